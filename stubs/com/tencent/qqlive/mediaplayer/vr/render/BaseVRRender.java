package com.tencent.qqlive.mediaplayer.vr.render;

import android.opengl.GLSurfaceView;

import com.tencent.qqlive.mediaplayer.vr.context.VRContext;
import com.tencent.qqlive.mediaplayer.vr.vrlib.Projection;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Tencent player SDK's VR renderer base (com.tencent.qqlive.mediaplayer.vr.render.BaseVRRender):
 * the surface size and the viewing angles that rotate turns; it draws nothing itself.
 */
public class BaseVRRender implements GLSurfaceView.Renderer {

    protected final VRContext vrContext;
    protected int width;
    protected int height;
    protected float angleX;
    protected float angleY;
    protected float angleZ;
    protected float zoom = 1f;
    protected Projection projection;

    public BaseVRRender(VRContext vrContext) {
        this.vrContext = vrContext;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** turns the view by the given angles, scaled by the zoom */
    public void rotate(float dx, float dy, float dz) {
        angleX += dx * zoom;
        angleY += dy * zoom;
        angleZ += dz * zoom;
    }

    /** the projection to draw with next (needUpdate: the display configuration changed; nothing is drawn here) */
    public void updateModel(Projection projection, boolean needUpdate) {
        this.projection = projection;
    }

    public void reset() {
        angleX = 0;
        angleY = 0;
        angleZ = 0;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
