package com.tencent.qqlive.mediaplayer.vr.drawer;

import com.tencent.qqlive.mediaplayer.vr.context.VRContext;
import com.tencent.qqlive.mediaplayer.vr.render.TextureRender;
import com.tencent.qqlive.mediaplayer.vr.vrlib.Projection;

/**
 * Stand-in for the Tencent player SDK's projection drawer (com.tencent.qqlive.mediaplayer.vr.drawer.ProjectionDrawer):
 * a renderer, not rebuilt here. It keeps its size, tells the listener the width, and draws nothing.
 */
public class ProjectionDrawer {

    private final TextureRender.SizeListener listener;
    private int width;
    private int height;

    public ProjectionDrawer(float scale, TextureRender.SizeListener listener, VRContext vrContext) {
        this.listener = listener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (listener != null) {
            listener.onSizeChanged(width);
        }
    }

    public void draw() {
    }

    public void draw(Projection model, int width, int height, int eye) {
    }
}
