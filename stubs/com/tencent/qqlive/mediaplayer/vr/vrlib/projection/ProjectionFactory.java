package com.tencent.qqlive.mediaplayer.vr.vrlib.projection;

import com.tencent.qqlive.mediaplayer.vr.vrlib.Projection;

/** Stand-in for the Tencent player SDK's projection factory (com.tencent.qqlive.mediaplayer.vr.vrlib.projection.ProjectionFactory). */
public class ProjectionFactory {

    public Projection create(int type) {
        return new Projection(type);
    }
}
