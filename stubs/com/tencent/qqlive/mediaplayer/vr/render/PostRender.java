package com.tencent.qqlive.mediaplayer.vr.render;

import com.tencent.qqlive.mediaplayer.vr.context.VRContext;

/**
 * Stand-in for the Tencent player SDK's VR post-processing pass (com.tencent.qqlive.mediaplayer.vr.render.PostRender):
 * a renderer, not rebuilt here; the frame passes through as drawn.
 */
public class PostRender {

    public PostRender(VRContext vrContext) {
    }

    public void beginFrame() {
    }

    public void prepare(int width, int height, int splitCount) {
    }

    public void endFrame(int splitCount) {
    }
}
