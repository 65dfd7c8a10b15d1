/*
 * Buffers decoded YUV frames and draws them with a YuvDrawer. Decoder-side callers copy frames
 * into a CircleBuffer through three entry points (separate byte arrays, one packed ByteBuffer, or
 * three plane buffers), each setting hasData. Each onDrawFrame call then polls at most one frame,
 * draws it and releases it. The drawer is created lazily on the first draw after data arrives and
 * dropped by reset, so it is built in the draw call with the size recorded by onSurfaceChanged.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.os.Build;

import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.vr.context.VRContext;
import com.tencent.qqlive.mediaplayer.vr.drawer.YuvDrawer;
import com.tencent.qqlive.mediaplayer.vr.tools.CircleBuffer;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YuvRender extends BaseVRRender {

    /**
     * Shared by the copy methods, which add frames, and onDrawFrame, which polls them.
     */
    CircleBuffer frameBuffer = new CircleBuffer();
    private YuvDrawer renderer;
    /**
     * Becomes true on the first copied frame and stays true until reset; until then draws build no
     * drawer.
     */
    private boolean hasData = false;

    public YuvRender(VRContext vrContext) {
        super(vrContext);
    }

    public void copyYuvData(byte[] y, byte[] u, byte[] v, int format, int width, int height, int stride) {
        long t1 = System.currentTimeMillis();
        frameBuffer.copyYuvData(y, u, v, format, width, height, stride);
        hasData = true;
        long t2 = System.currentTimeMillis();
    }

    public void copyData(ByteBuffer buffer, int format, int width, int height, int stride, int sliceHeight) throws Exception {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        LogUtil.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr",
                "device info, manufacturer: " + manufacturer +
                        ", model " + model +
                        ", hardware: " + Build.HARDWARE);
        // Zero or negative layout values are rejected before the buffer is read, with a
        // RuntimeException that reaches the caller.
        if (stride <= 0 || sliceHeight <= 0) {
            LogUtil.log("VRYUVRender.java", 0, 10, "MediaPlayerMgr",
                    model + " stride or slice height error, is " + stride + "x" + sliceHeight);
            throw new RuntimeException("Cannot get stride and slice height");
        }
        long t1 = System.currentTimeMillis();
        frameBuffer.copyData(buffer, format, width, height, stride, sliceHeight);
        hasData = true;
        long t2 = System.currentTimeMillis();
        LogUtil.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr",
                "copyData2Render from MediaCodec Decoder, size " + width + "x" + height +
                        ", stride " + stride +
                        ", sliceHeight " + sliceHeight +
                        ", format " + format +
                        ", takes " + (t2 - t1) + " ms");
    }

    /**
     * The last parameter goes to the buffer as the plane offset and is logged under the
     * slice-height label.
     */
    public void copyPlanes(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int width, int height, int stride, int offset) throws Exception {
        long t1 = System.currentTimeMillis();
        frameBuffer.copyPlanes(y, u, v, format, width, height, stride, offset);
        hasData = true;
        long t2 = System.currentTimeMillis();
        LogUtil.log("VRYUVRender.java", 0, 40, "MediaPlayerMgr",
                "copyData2Render from MediaCodec Decoder, size " + width + "x" + height +
                        ", stride " + stride +
                        ", sliceHeight " + offset +
                        ", format " + format +
                        ", takes " + (t2 - t1) + " ms");
    }

    @Override
    public void reset() {
        super.reset();
        hasData = false;
        // Dropping the drawer makes the next draw with data build a fresh one at the current size.
        renderer = null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long t1 = System.currentTimeMillis();
        super.onDrawFrame(gl);

        if (hasData) {
            if (renderer == null) {
                renderer = new YuvDrawer(1f, vrContext);
                renderer.setSize(width, height);
            }
            CircleBuffer.FrameData data = frameBuffer.poll();
            // poll returns null when no frame is waiting, and then the drawer is not called this
            // time.
            if (data != null) {
                // The last flag is the negation of isDecoderFrame; release is called only after
                // the frame has been drawn.
                renderer.draw(data.y, data.u, data.v, data.width, data.height, !data.isDecoderFrame());
                data.release();
            }
        }
        long t2 = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // If the drawer does not exist yet these fields are only recorded; it reads them when it
        // is created.
        this.width = width;
        this.height = height;
        if (renderer != null)
            renderer.setSize(width, height);
    }
}
