/*
 * Keeps a process-wide ppi string. init first loads the value last saved through WayPreference,
 * then requests a fresh one. When the reply reports success, it replaces both the in-memory copy
 * and the stored copy. getCachePpi returns null until init has run and a value was stored or
 * fetched.
 */
package com.zalnera.sdk.pplibrary.initdata;

import android.content.Context;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.WayPpiObj;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;
import com.zalnera.sdk.pplibrary.utils.DeviceUtils;
import com.zalnera.sdk.pplibrary.utils.TLog;

public class WayPpiInfo {

    private static String mPpi;

    public static void init(final Context mContext) {

        mPpi = WayPreference.getPpi(mContext);

        String token = "";

        // Only a logged-in user's token is sent; otherwise the request carries an empty string.
        if (UserInfoManager.getInstance(mContext).isLogined()) {
            token = UserInfoManager.getInstance(mContext).getToken();
        }

        SenderManager.getTvSportsSender().getPpi(new HttpSenderCallback<WayPpiObj>() {
            @Override
            public boolean onSuccess(WayPpiObj o) {

                TLog.d("getLocalCode : " + o);

                // A null or unsuccessful reply leaves the cached value untouched.
                if (o != null && o.isErrorIdSuccess()) {

                    WayPpiInfo.mPpi = o.getPpi();

                    WayPreference.put(mContext, o);

                }

                return false;
            }

            @Override
            public void onFail(ErrorResponseModel error) {
                TLog.e("getLocalCode error : " + error.getMessage().toString());
            }

        }, "aph", "pptv.atv.cibnphone", "1.0.0", token, DeviceUtils.getDeviceId());

    }

    /**
     * 获取缓存的ppi
     * 使用前必须先初始化
     */
    public static String getCachePpi() {
        return mPpi;
    }

}
