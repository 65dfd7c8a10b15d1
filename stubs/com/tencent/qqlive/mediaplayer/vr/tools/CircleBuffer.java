package com.tencent.qqlive.mediaplayer.vr.tools;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/**
 * Stand-in for the Tencent player SDK's frame ring (com.tencent.qqlive.mediaplayer.vr.tools.CircleBuffer): keeps
 * copies of the last CAPACITY decoded frames, oldest first; a full ring drops its oldest frame. A frame from the
 * decoder's single buffer keeps the whole buffer as its y plane.
 */
public class CircleBuffer {

    public static final int CAPACITY = 3;

    public static class FrameData {
        public byte[] y;
        public byte[] u;
        public byte[] v;
        public int format;
        public int width;
        public int height;
        public int stride;
        private boolean decoderFrame;

        public boolean isDecoderFrame() {
            return decoderFrame;
        }

        /** done with the frame: its planes are dropped */
        public void release() {
            y = null;
            u = null;
            v = null;
        }
    }

    private final ArrayDeque<FrameData> frames = new ArrayDeque<FrameData>();

    public synchronized void copyYuvData(byte[] y, byte[] u, byte[] v, int format, int width, int height, int stride) {
        add(copy(y), copy(u), copy(v), format, width, height, stride, false);
    }

    public synchronized void copyData(ByteBuffer buffer, int format, int width, int height, int stride, int sliceHeight) {
        add(copy(buffer), null, null, format, width, height, stride, true);
    }

    public synchronized void copyPlanes(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int width, int height,
                                        int stride, int sliceHeight) {
        add(copy(y), copy(u), copy(v), format, width, height, stride, true);
    }

    /** the oldest frame, or null when none is queued */
    public synchronized FrameData poll() {
        return frames.poll();
    }

    private void add(byte[] y, byte[] u, byte[] v, int format, int width, int height, int stride, boolean decoder) {
        if (frames.size() >= CAPACITY) {
            frames.poll();
        }
        FrameData data = new FrameData();
        data.y = y;
        data.u = u;
        data.v = v;
        data.format = format;
        data.width = width;
        data.height = height;
        data.stride = stride;
        data.decoderFrame = decoder;
        frames.add(data);
    }

    private static byte[] copy(byte[] src) {
        return src == null ? null : src.clone();
    }

    private static byte[] copy(ByteBuffer src) {
        if (src == null) {
            return null;
        }
        ByteBuffer b = src.duplicate();
        b.rewind();
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }
}
