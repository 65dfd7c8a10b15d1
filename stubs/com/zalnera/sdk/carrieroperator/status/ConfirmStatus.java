package com.zalnera.sdk.carrieroperator.status;

/**
 * Part of the stand-in for the carrier free-data SDK (see CarrierSDK): the answer of a carrier
 * confirmation. Without the carrier service every answer is NOT_CARRIER_USER.
 */
public class ConfirmStatus {

    public static final int NOT_CARRIER_USER = 0;
    public static final int FREE_DATA = 1;

    private final int status;
    private final boolean live;

    public ConfirmStatus(int status, boolean live) {
        this.status = status;
        this.live = live;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isFreeData() {
        return status == FREE_DATA;
    }

    @Override
    public String toString() {
        return "ConfirmStatus{status=" + status + ", live=" + live + "}";
    }
}
