package com.tencent.qqlive.mediaplayer.vr.drawer;

import com.tencent.qqlive.mediaplayer.vr.context.VRContext;

/**
 * Stand-in for the Tencent player SDK's YUV drawer (com.tencent.qqlive.mediaplayer.vr.drawer.YuvDrawer): a
 * renderer, not rebuilt here. It keeps its size and draws nothing.
 */
public class YuvDrawer {

    private int width;
    private int height;

    public YuvDrawer(float scale, VRContext vrContext) {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(byte[] y, byte[] u, byte[] v, int frameWidth, int frameHeight, boolean planar) {
    }
}
