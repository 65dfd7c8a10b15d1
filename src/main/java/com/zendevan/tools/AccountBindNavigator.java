/*
 * Static helpers that build Intents for the login, registration, password, phone-binding, avatar
 * and help screens and start them, plus a QQ login that stores the returned cookie. Methods taking
 * an Activity or Fragment start the screen for a result keyed by requestCode. Most methods taking
 * a plain Context add FLAG_ACTIVITY_NEW_TASK so they can be called outside an Activity. No state
 * is kept between calls, and each screen gets its inputs only through Intent extras.
 */
package com.zendevan.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.albenex.net.callback.SimpleCallback;
import com.zendevan.UserCenterManager;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.CommWebActivity;
import com.zendevan.activity.LoginByMsgActivity;
import com.zendevan.activity.LoginByMsgFromFeedbackActivity;
import com.zendevan.activity.LoginWithoutRegisterActivity;
import com.zendevan.activity.ModifyBindedPhoneStep2Activity;
import com.zendevan.activity.PassWordActivity;
import com.zendevan.activity.PwdFirstSetActivity;
import com.zendevan.activity.SetPassWordActivity;
import com.zendevan.model.KmResponse;
import com.zendevan.qq.QqLoginHelper;

import okhttp3.Call;

/**
 * 登录及账号相关页面跳转
 */
public class AccountBindNavigator {

    public static void startLoginByPhone(Activity activity, int requestCode, int resultCode) {
        Intent intent = new Intent(activity, LoginWithoutRegisterActivity.class);
        // Both codes travel as extras so the opened screen can read them, and the requestCode is
        // also what later arrives in the caller's onActivityResult.
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginByMsg(Activity activity, int requestCode, int resultCode) {
        Intent intent = new Intent(activity, LoginByMsgActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginByMsgFromFragment(Activity activity, Fragment fragment, int requestCode, int resultCode) {
        // Starting through the Fragment rather than the Activity sends the result to the
        // fragment's onActivityResult; the Activity only supplies the Context for the Intent.
        Intent intent = new Intent(activity, LoginByMsgActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startLoginByUserOrEmail(Activity activity, int requestCode, int resultCode) {
        Intent intent = new Intent(activity, LoginWithoutRegisterActivity.class);
        // This opens the same screen as startLoginByPhone, and the extra type set to 1 is the only
        // difference between the two launches.
        intent.putExtra("type", 1);
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("resultCode",resultCode);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void loginWithQq(final Activity activity) {
        // The App ID is read from the UserCenterManager singleton, so it must be configured before
        // this is called.
        String qqAppId = UserCenterManager.getInstance().getQqAppId();
        QqLoginHelper.login(qqAppId, activity, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int responseCode, Object data) {
                try {
                    // If data is not a KmResponse, the cast throws and the empty catch below
                    // swallows it, so no toast is shown.
                    KmResponse response = (KmResponse) data;
                    // Only a non-null response whose code is exactly 200 counts as success; any
                    // other code shows the failure toast.
                    if (response != null && 200 == response.getCode()) {
                        // The cookie is saved under the key Cookie in the application's shared
                        // preferences before success is announced, so code reacting to the login
                        // can already read it.
                        SPUtil.setStringToSharedPre(activity.getApplication(), "Cookie", response.getCookie());
                        ToastUtil.showLong("登录成功");
                        UserCenterAccounts.notifyLoginSuccess(activity);
                    } else {
                        ToastUtil.showLong("登录失败");
                    }
                } catch (Exception e) {}
            }

            // Transport failures are ignored here, with no toast and no notification.
            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

    public static void startRegister(Activity activity, int requestCode, int resultCode){
        // Registration reuses the message-login screen, and the login_register extra set to
        // register is what separates it from startLoginByMsg.
        Intent intent = new Intent(activity, LoginByMsgActivity.class);
        intent.putExtra("requestCode",requestCode);
        intent.putExtra("resultCode",resultCode);
        intent.putExtra("login_register","register");//用来区分登录与注册的panel
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 客户服务中心页面
     */
    public static void startCustomerService(Context context) {
        // The title and page address are passed under the keys key_title and key_url. No task flag
        // is added, so callers pass a Context that can start activities directly.
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra("key_title", "客户服务中心");
        intent.putExtra("key_url", "http://help.example/html/question/coinHelpCenter.html");
        context.startActivity(intent);
    }


    /**
     * 首次设置密码
     */
    public static void startPwdFirstSet(Context context) {
        Intent intent = new Intent(context, PwdFirstSetActivity.class);
        // NEW_TASK lets a non-Activity Context, such as the application, start this screen; the
        // same flag is added in the Context-based starters that follow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 密码管理入口
     */
    public static void startPassWord(Context context) {
        Intent intent = new Intent(context, PassWordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 绑定手机号
     */
    public static void startBindPhone(Context context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("bindType", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 更换绑定手机号第二步
     */
    public static void startModifyBindedPhoneStep2(Context context, String phone) {
        Intent intent = new Intent(context, ModifyBindedPhoneStep2Activity.class);
        // The current phone number is handed to the second step under the key phone.
        intent.putExtra("phone", phone);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 去设置头像
     */
    public static void startChangeAvator(Context context) {
        Intent intent = new Intent(context, ChangeAvatorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置密码
     */
    public static void startSetPassWord(Context context, String phone, String msgCode, int requestCode) {
        // The context must really be an Activity, because the launch below casts it to one for
        // startActivityForResult; any other Context throws ClassCastException.
        Intent intent = new Intent(context, SetPassWordActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("msgCode", msgCode);
        intent.putExtra("requestCode", requestCode);
        ((Activity)context).startActivityForResult(intent, requestCode);
    }

    public static void startLoginByMsgFromFeedback(Activity activity,int requestCode){
        // Unlike the other login starters, this puts no request or result codes in the extras, and
        // the requestCode only tags the returned result.
        Intent intent = new Intent(activity, LoginByMsgFromFeedbackActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
