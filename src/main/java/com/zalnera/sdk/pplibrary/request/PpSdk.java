/*
 * Client entry points that send asynchronous requests through SenderManager's sender and reduce
 * each response to a simple callback: VIP status, login, goods list and purchase validity. Each
 * public call first checks PpSdkConfig.getProhibit(); when that returns false, it reports failure
 * with a fixed message and sends no request. VIP requests carry an MD5 signature built from the
 * user name, a fixed platform string, the token and SIGN_KEY. Login chains into the private
 * getVipInfo overload and passes it the fresh login response, so those credentials come from the
 * response rather than from UserInfoManager.
 */
package com.zalnera.sdk.pplibrary.request;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.GoodsListResponse;
import com.zalnera.sdk.pplibrary.bean.IsPlay;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.bean.VipInfoBean;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;
import com.zalnera.sdk.pplibrary.sender.ErrorResponseModel;
import com.zalnera.sdk.pplibrary.sender.HttpSenderCallback;
import com.zalnera.sdk.pplibrary.sender.SenderManager;
import com.zalnera.sdk.pplibrary.sender.UrlValue;
import com.zalnera.sdk.pplibrary.utils.Utils;
import com.mivaro.oneplayer.utils.encryptutils.MD5;

public class PpSdk {


    /**
     * Secret appended last to the string that is hashed into the VIP request signature.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Uses the user name and token currently stored in UserInfoManager, and leaves the VIP
     * decision to Utils.getVipInfo on the response.
     */
    public static void getVipInfo (final GetVipInterface getVipInterface){
        if(!PpSdkConfig.getProhibit()){
            getVipInterface.onFail("渠道被禁用!");
            return;
        }
        String userName = UserInfoManager.getInstance().getUserName();
        String token = UserInfoManager.getInstance().getToken();

        // The hashed input is a plain concatenation in this fixed order. The same platform string
        // is also sent as its own request parameter, so the two must stay identical. Example: user
        // "a" and token "t" sign "a" + platform + "t" + SIGN_KEY.
        String strSign = userName+"pptv.aphone"+token+SIGN_KEY;
        String sign = MD5.md5(strSign);
        SenderManager.getTvSportsSender().getVipInfo(new HttpSenderCallback<VipInfoBean>() {
            @Override
            public boolean onSuccess(VipInfoBean response) {
                // A null body is reported as a failure with a null message, not as "not VIP".
                if(response != null){
                    boolean isVip =  Utils.getVipInfo(response);
                    if(getVipInterface != null){
                        getVipInterface.onSuccess(isVip);
                    }
                }else {
                    if(getVipInterface != null){
                        getVipInterface.onFail(null);
                    }
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                if(getVipInterface != null){
                    getVipInterface.onFail(errorResponseModel.getMessage());
                }
            }
        },userName,token,"pptv.aphone",sign);

    }

    /**
     * Sends the same signed request, but takes the credentials from the given UserInfo instead of
     * UserInfoManager. The response is judged by Utils.getVipInfoNoCheck together with that
     * UserInfo. userInfo and its getData() must be non-null, because both are dereferenced before
     * any request is sent.
     */
    private static void getVipInfo(final GetVipInterface getVipInterface, final UserInfo userInfo){
        if(!PpSdkConfig.getProhibit()){
            getVipInterface.onFail("渠道被禁用!");
            return;
        }
        String userName = userInfo.getData().getUserName();
        String token = userInfo.getData().getToken();

        String strSign = userName+"pptv.aphone"+token+SIGN_KEY;
        String sign = MD5.md5(strSign);
        SenderManager.getTvSportsSender().getVipInfo(new HttpSenderCallback<VipInfoBean>() {
            @Override
            public boolean onSuccess(VipInfoBean response) {
                if(response != null){
                    boolean isVip =  Utils.getVipInfoNoCheck(response,userInfo);
                    if(getVipInterface != null){
                        getVipInterface.onSuccess(isVip);
                    }
                }else {
                    if(getVipInterface != null){
                        getVipInterface.onFail(null);
                    }
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                if(getVipInterface != null){
                    getVipInterface.onFail(errorResponseModel.getMessage());
                }
            }
        },userName,token,"pptv.aphone",sign);

    }

    /**
     * Sends the credentials first. On a usable response it runs a second VIP request with the
     * returned token, and the caller hears the outcome only after that second request finishes.
     */
    public static void login(final GetLoginInterface getLoginInterface,String userName,String password){
        if(!PpSdkConfig.getProhibit()){
            getLoginInterface.onFail("渠道被禁用!");
            return;
        }
        SenderManager.getTvSportsSender().userLogin(new HttpSenderCallback<UserInfo>() {
            @Override
            public boolean onSuccess(final UserInfo response) {
                // A response counts as usable only when it is non-null, has data and carries a
                // non-zero error code. Anything else goes to onFail with a null message.
                if(response != null && response.getErrCode() != 0 && response.getData() != null){
                    PpSdk.getVipInfo(new GetVipInterface() {
                        @Override
                        public void onSuccess(boolean isVip) {
                            if(getLoginInterface != null){
                                getLoginInterface.onSuccess(true);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // On this path the login response is saved to UserInfoManager, and
                            // then the caller is told that the VIP lookup failed.
                            UserInfoManager.getInstance().setUserInfo(response);
                            if(getLoginInterface != null){
                                getLoginInterface.onFail("get vip flied!");
                            }
                        }
                    },response);
                }else {
                    if(getLoginInterface != null){
                        getLoginInterface.onFail(null);
                    }
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                if(getLoginInterface != null){
                    getLoginInterface.onFail(errorResponseModel.getMessage());
                }
            }
        },userName,password);
    }

    /**
     * Unlike the other calls, a null callback ends this method before the prohibit check, so no
     * request is sent and nothing is reported.
     */
    public static void getGoodList(final GetGoodListInterface getGoodListInterface){
        if(getGoodListInterface == null){
            return;
        }
        if(!PpSdkConfig.getProhibit()){
            getGoodListInterface.onFail("渠道被禁用!");
            return;
        }
        // Requests goods for a fixed product code and the UrlValue.CHNNNEL channel.
        SenderManager.getTvSportsSender().getGoodsList("SVIP_JJC_VST", UrlValue.CHNNNEL, new HttpSenderCallback<GoodsListResponse>() {
            @Override
            public boolean onSuccess(GoodsListResponse response) {
                // The response is passed on unchecked, so the caller may receive null.
                getGoodListInterface.onSuccess(response);
                // After the caller is notified, the return value is left to the base
                // HttpSenderCallback.
                return super.onSuccess(response);
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                // The base failure handling runs before the caller is notified.
                super.onFail(errorResponseModel);
                getGoodListInterface.onFail(errorResponseModel.getMessage());
            }
        });
    }


    /**
     * Asks whether the stored user holds a purchase for vipId. The request sends the user name and
     * token from UserInfoManager and a fixed version string.
     */
    public static void getValid(final GetValidInterface getValidInterface,String vipId){
        if(!PpSdkConfig.getProhibit()){
            getValidInterface.onFail("渠道被禁用!");
            return;
        }
        String userName = UserInfoManager.getInstance().getUserName();
        String token = UserInfoManager.getInstance().getToken();
        SenderManager.getTvSportsSender().sendGetValid(new HttpSenderCallback<IsPlay>() {
            @Override
            public boolean onSuccess(IsPlay response) {
                if(response != null){
                    // Reports true only when the purchase is both bought and not expired. Every
                    // other combination gives onSuccess(false), not onFail.
                    if(response.isBuyedExpired()== false && response.isUserBuyed() == true && getValidInterface != null){
                        getValidInterface.onSuccess(true);
                    }else {
                        getValidInterface.onSuccess(false);
                    }
                }else {
                    getValidInterface.onFail(null);
                }
                return false;
            }

            @Override
            public void onFail(ErrorResponseModel errorResponseModel) {
                if(getValidInterface != null){
                    // A null error model is accepted here and becomes a null message.
                    if(errorResponseModel != null){
                        getValidInterface.onFail(errorResponseModel.getMessage());
                    }else {
                        getValidInterface.onFail(null);
                    }
                }

            }
        },vipId,userName,token,"1.0");
    }


    /**
     * VIP lookup result: true when the user is judged VIP. The failure message may be null.
     */
    public interface GetVipInterface{
        void onSuccess(boolean result);
        void onFail(String msg);
    }

    /**
     * Login result: onSuccess is only reached after both the login and the follow-up VIP request
     * succeed.
     */
    public interface GetLoginInterface{
        void onSuccess(boolean result);
        void onFail(String msg);
    }

    /**
     * Receives the goods list response as the sender delivered it.
     */
    public interface GetGoodListInterface{
        void onSuccess(GoodsListResponse response);
        void onFail(String msg);
    }

    /**
     * Purchase check result: true only for a bought, unexpired purchase. The failure message may
     * be null.
     */
    public interface GetValidInterface{
        void onSuccess(boolean result);
        void onFail(String msg);
    }

}
