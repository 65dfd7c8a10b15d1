package com.tencent.qqlive.mediaplayer.vr.vrlib;

/** Stand-in for the Tencent player SDK's VR projection (com.tencent.qqlive.mediaplayer.vr.vrlib.Projection): the kind and the viewing angles. */
public class Projection {

    private final int type;
    private float angle;
    private float elevation;

    public Projection(int type) {
        this.type = type;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }
}
