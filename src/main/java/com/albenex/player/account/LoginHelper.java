/*
 * Starts an SDK login with a pass id and relays its outcome through one static callback slot,
 * while resetState turns off two AppConfig flags. The result goes to whichever callback is stored
 * when it arrives, and the slot is then cleared, so each stored callback hears at most one result.
 */
package com.albenex.player.account;

import com.albenex.config.AppConfig;
import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.request.PpSdk;

public class LoginHelper {

    public static void resetState() {
        AppConfig.IS_DEBUG_LOG = false;
        AppConfig.IS_TEST_MODE = false;
    }


    public static void login3(final String passId, final LoginCallback callback) {
        listener = callback;
        UserInfoManager.getInstance().login(new PpSdk.GetLoginInterface() {
            @Override
            public void onSuccess(boolean b) {
                if (listener != null) {
                    listener.onSuccess2(b);
                    clearListener();
                }
            }

            @Override
            public void onFail(String s) {
                if (listener != null) {
                    listener.onFail2(s);
                    clearListener();
                }
            }
        }, "YOUR_PP_APP_KEY", passId);
    }

    /**
     * Shared by all calls; each login3 call replaces whatever callback an earlier call stored.
     */
    private static LoginCallback listener;

    public static void clearListener() {
        listener = null;
    }

    public interface LoginCallback {
        void onSuccess2(boolean isSuccess);

        void onFail2(String msg);
    }

}
