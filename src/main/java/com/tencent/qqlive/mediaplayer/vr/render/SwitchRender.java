/*
 * Picks one of two sub-renderers for each GL frame: in mode 0 it draws decoded YUV frames that the
 * decoder copies in through YuvRender, in mode 1 it draws frames arriving on a SurfaceTexture
 * through TextureRender, and any other mode falls back to the base renderer. The sub-renderers and
 * the PostRender are built in onSurfaceCreated, so the copy, update and draw calls only take
 * effect once the GL surface exists. Each frame it re-reads the display config and splits the
 * surface into splitCount side-by-side viewports, drawing once per viewport between PostRender
 * begin/prepare and end calls.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.vr.context.VRContext;
import com.tencent.qqlive.mediaplayer.vr.vrlib.Projection;
import com.tencent.qqlive.mediaplayer.vr.vrlib.projection.ProjectionFactory;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SwitchRender extends BaseVRRender {

    /**
     * Projection handed to TextureRender.drawFrame for every viewport in mode 1; built once from
     * factory type 0.
     */
    protected Projection model;

    public SwitchRender(TextureRender.SizeListener listener, VRContext vrContext) {
        super(vrContext);
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr", "VRRender construct, listener " + listener);
        // Runs before the sub-renderers exist, so here it only logs; later calls reset both
        // sub-renderers once onSurfaceCreated has made them.
        reset();
        this.listener = listener;
        model = new ProjectionFactory().create(0);
        // Starting value only; onDrawFrame re-reads it every frame so display-config changes apply
        // without rebuilding the renderer.
        splitCount = vrContext.getDisplayConfig().getSplitCount();
    }

    /**
     * Stays -1 until setRenderMode is called, which sends every rotate and draw to the base class;
     * 0 selects the YUV path and 1 the SurfaceTexture path.
     */
    private int renderMode = -1;
    private YuvRender yuvRender;
    private boolean needUpdate = false;
    private TextureRender textureRender;
    private TextureRender.SizeListener listener;
    private Projection projectionParams;
    private PostRender postRender;
    private int splitCount;

    public void setRenderMode(int mode) {
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr", "setRenderMode, " + mode);
        renderMode = mode;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr",
                "setSurfaceTexture, " + surfaceTexture);
        // Before onSurfaceCreated there is no TextureRender, so a texture passed this early is not
        // kept and must be set again later.
        if (textureRender != null) {
            LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr",
                    "setSurfaceTexture, set it");
            textureRender.setSurfaceTexture(surfaceTexture);
        }
    }

    public void copyData2Render(byte[] y, byte[] u, byte[] v, int format, int width, int height, int stride  ){
        // Frames are dropped without error unless mode 0 is active and onSurfaceCreated has
        // created the YUV renderer; the two ByteBuffer overloads below follow the same rule.
        if (yuvRender != null && renderMode == 0) {
            yuvRender.copyYuvData(y, u, v, format, width, height, stride);
        }
    }

    public void copyData2Render(ByteBuffer buffer, int format, int width,
                                       int height, int stride, int sliceHeight) throws Exception {
        if (yuvRender != null && renderMode == 0) {
            yuvRender.copyData(buffer, format, width, height, stride, sliceHeight);
        }
    }

    public void copyData2Render(ByteBuffer buffer1, ByteBuffer buffer2, ByteBuffer buffer3, int format, int width,
                                       int height, int stride, int sliceHeight) throws Exception {
        if (yuvRender != null && renderMode == 0) {
            yuvRender.copyPlanes(buffer1, buffer2, buffer3, format, width, height, stride, sliceHeight);
        }
    }

    public void requestUpdate() {
        // Tells the texture renderer a new frame is waiting in the SurfaceTexture, to be latched
        // on its next draw; ignored outside mode 1.
        if (textureRender != null && renderMode == 1) {
            textureRender.markFrameReady();
        }
    }

    @Override
    public void rotate(float dx, float dy, float dz) {
        switch (renderMode) {
            case 0:
                if (yuvRender != null) {
                    yuvRender.setZoom(1);
                    yuvRender.rotate(dx, dy, dz);
                }
                break;
            case 1:
                if (textureRender != null) {
                    // The texture path uses half zoom and negates the horizontal delta, while the
                    // YUV path uses zoom 1 and the deltas as given.
                    textureRender.setZoom(0.5f);
                    textureRender.rotate(-dx, dy, dz);
                }
                break;
            default:
                super.rotate(dx, dy, dz);
        }
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr", "reset");
        if (yuvRender != null) {
            yuvRender.reset();
        }
        if (textureRender != null) {
            textureRender.reset();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr", "onSurfaceCreated");
        super.onSurfaceCreated(gl10, eglConfig);
        // Created here, on the GL thread with a current context, replacing any earlier
        // sub-renderers when the surface is recreated.
        yuvRender = new YuvRender(vrContext);
        textureRender = new TextureRender(listener, vrContext);
        postRender = new PostRender(vrContext);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtil.log("VRRender.java", 0, 40, "MediaPlayerMgr", "onSurfaceChanged, size " + width + "x" + height);
        super.onSurfaceChanged(gl, width, height);
        if (textureRender != null)
            textureRender.onSurfaceChanged(gl, width, height);
        if (yuvRender != null)
            yuvRender.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        splitCount = vrContext.getDisplayConfig().getSplitCount();
        needUpdate = vrContext.getDisplayConfig().needUpdate();
        // Each viewport gets an equal share of the width: width 1920 with splitCount 2 gives two
        // 960-wide viewports at x 0 and 960. splitCount must be at least 1 or this divides by
        // zero.
        int w = width / splitCount;
        int h = height;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        postRender.beginFrame();
        postRender.prepare(width, height, splitCount);
        switch (renderMode) {
            case 0:
                if (yuvRender != null) {
                    yuvRender.updateModel(projectionParams, needUpdate);
                    for (int i = 0; i < splitCount; i++) {
                        GLES20.glViewport(w * i, 0, w, h);
                        // The scissor box matches the viewport so drawing for one viewport cannot
                        // spill into its neighbour.
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                        GLES20.glScissor(w * i, 0, w, h);
                        yuvRender.onDrawFrame(gl);
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    }
                }
                break;
            case 1:
                if (textureRender != null) {
                    textureRender.updateModel(projectionParams, needUpdate);

                    for (int i = 0; i < splitCount; i++) {
                        // glViewport (X,Y,W,H), 设置将OpenGL ES的坐标 转换到实际窗口坐标内（坐标映射变换)
                        GLES20.glViewport(w * i, 0, w, h);
                        // 启动剪裁测试，只有设置剪裁矩阵, 才能处理后续部分
                        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                        GLES20.glScissor(w * i, 0, w, h);
                        // The first viewport of a frame latches any pending SurfaceTexture image;
                        // later viewports reuse that texture because the ready flag is already
                        // cleared.
                        textureRender.drawFrame(model, w, h, 1);
                        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                    }


                }
                break;
            default:
                super.onDrawFrame(gl);
        }

        postRender.endFrame(splitCount);
    }
}
