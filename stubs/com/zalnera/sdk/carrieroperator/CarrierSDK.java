package com.zalnera.sdk.carrieroperator;

import android.content.Context;

import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the carrier free-data SDK, which asks the mobile carriers' servers whether the
 * user streams without data charges. Those servers can't be had: every user counts as no carrier
 * user, and a play or download request gets no carrier parameters.
 */
public class CarrierSDK {

    private static CarrierSDK sInstance;

    public static synchronized CarrierSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CarrierSDK();
        }
        return sInstance;
    }

    public Map<String, String> getPlayOrDownloadParams(boolean isLive, SourceType sourceType) {
        return new HashMap<>();
    }

    public ConfirmStatus confirm(SourceType sourceType, boolean isLive) {
        return new ConfirmStatus(ConfirmStatus.NOT_CARRIER_USER, isLive);
    }
}
