package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Stand-in for the Sohu player SDK's GL render thread (com.sohu.player.SohuRenderThread): a renderer, not rebuilt
 * here. It keeps the surface state and render mode and tells its renderer; no GL thread runs and nothing is drawn.
 */
public class SohuRenderThread {

    private ValsaRoRender renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceReady;
    private int width;
    private int height;

    public SohuRenderThread(TextureView view, SurfaceTexture texture) {
    }

    public SohuRenderThread(SurfaceView view) {
    }

    public void setRenderer(ValsaRoRender renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** no GLES 2.0 context is made here */
    public boolean enableGLES20() {
        return false;
    }

    public void surfaceCreated() {
        surfaceReady = true;
    }

    public void surfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void surfaceDestroy() {
        surfaceReady = false;
    }

    public void requestExitAndWait() {
        surfaceReady = false;
        renderer = null;
    }
}
