/*
 * Draws frames that a producer pushes into a SurfaceTexture, using a ProjectionDrawer.
 * markFrameReady and setSurfaceTexture may be called from another thread; they and both draw paths
 * lock on this object to share updateSurface and surfaceTexture. A draw latches the pending image
 * with updateTexImage only when a frame was marked ready, then renders either with the drawer's
 * own projection (onDrawFrame) or with a projection model and viewport size given by the caller
 * (drawFrame).
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.vr.context.VRContext;
import com.tencent.qqlive.mediaplayer.vr.drawer.ProjectionDrawer;
import com.tencent.qqlive.mediaplayer.vr.vrlib.Projection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureRender extends BaseVRRender {

    public TextureRender(SizeListener listener, VRContext vrContext) {
        super(vrContext);
        this.listener = listener;
        renderer = new ProjectionDrawer(1f, listener, vrContext);
        updateSurface = false;
    }

    private SurfaceTexture surfaceTexture;
    private ProjectionDrawer renderer = null;
    /**
     * Set by markFrameReady and cleared only after a successful updateTexImage, so each marked
     * frame is latched at most once.
     */
    private boolean updateSurface = false;

    private float[] transformMatrix = new float[16];


    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (renderer != null)
            renderer.setSize(width, height);
    }

    private SizeListener listener;

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        synchronized (this) {
            if (updateSurface && surfaceTexture != null) {
                try {
                    LogUtil.log("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "really draw it");
                    surfaceTexture.updateTexImage();
                    updateSurface = false;
                } catch (IllegalStateException e) {
                    LogUtil.log("VRTextureRender.java", 0, 10, "MediaPlayerMgr", "onDrawFrame, IllegalStateException in updateTextureImage");
                }
            }
        }
        if (renderer == null) {
            renderer = new ProjectionDrawer(1f, listener, vrContext);
        }
        renderer.draw();
    }
    public void drawFrame(Projection model, int width, int height, int eye) {

        synchronized (this) {
            if (updateSurface && surfaceTexture != null) {
                try {
                    LogUtil.log("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "really draw it");
                    surfaceTexture.updateTexImage();
                    updateSurface = false;
                } catch (IllegalStateException e) {
                    LogUtil.log("VRTextureRender.java", 0, 10, "MediaPlayerMgr", "onDrawFrame, IllegalStateException in updateTextureImage");
                }
            }
        }
        // A null drawer is rebuilt before use so a draw always has one.
        if (renderer == null) {
            renderer = new ProjectionDrawer(1f, listener, vrContext);
        }


        // Copies the inherited angle fields into the caller's projection before drawing.
        model.setAngle(angleX);
        model.setElevation(angleY);
        model.setAngle(angleZ);
        renderer.draw(model, width, height, eye);
    }


    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        LogUtil.log("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "setSurfaceTexture, " + surfaceTexture);
        synchronized (this) {
            this.surfaceTexture = surfaceTexture;
        }
    }

    public void markFrameReady() {
        synchronized (this) {
            LogUtil.log("VRTextureRender.java", 0, 50, "MediaPlayerMgr", "drawFrame, updateSurface true");
            updateSurface = true;
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Set after super.reset so this starting angle of -180 overrides whatever the base reset
        // leaves; any pending frame flag is dropped too.
        angleX = -180.0F;
        synchronized (this) {
            updateSurface = false;
        }
    }

    public interface SizeListener {
        /**
         * Handed to every ProjectionDrawer this class builds.
         */
        void onSizeChanged(int width);
    }

}
