package com.sohu.player;

import android.view.Surface;

/**
 * Stand-in for the Sohu player SDK's GL video renderer (com.sohu.player.ValsaRoRender): a renderer, not rebuilt
 * here. It keeps its settings (player handle, 360° model and angle, hardware surface, recording) and draws nothing;
 * it has no surface of its own to offer.
 */
public class ValsaRoRender {

    public int handle;

    private SohuRenderThread renderCallback;
    private boolean model360;
    private float[] angle;
    private boolean hardwareSurface;
    private boolean renderEnabled;
    private boolean screenShotPending;
    private boolean recording;

    public void setRenderCallback(SohuRenderThread callback) {
        renderCallback = callback;
    }

    public void set360Model(boolean on) {
        model360 = on;
    }

    public void setAngleXYZ(float[] matrix) {
        angle = matrix;
    }

    public void enableHardwareSurface(boolean on) {
        hardwareSurface = on;
    }

    public boolean isHardwareSurface() {
        return hardwareSurface;
    }

    /** the renderer's input surface: none here */
    public Surface getSurface() {
        return null;
    }

    public void enableRender(boolean on) {
        renderEnabled = on;
    }

    public void reset() {
        model360 = false;
        angle = null;
        hardwareSurface = false;
        renderEnabled = false;
        recording = false;
    }

    /** takes a picture of the next frame: there is none to take */
    public void setScreenShot() {
        screenShotPending = true;
    }

    public void starScreenRecord(SohuMediaPlayer player, int format, int fps, int index) {
        recording = true;
    }

    public void stopScreenRecord(int playerHandle) {
        recording = false;
    }
}
