/*
 * Builds UserCenterRequest objects for account operations: password and SMS login, sending and
 * checking SMS or email codes, binding and changing phone or email, setting, changing and
 * recovering passwords, captcha images, avatar upload and user info. getInstance hands out one
 * shared instance, and init stores the Context, sets the debug flag and sets the OkHttp connect
 * timeout, so init must run before getCookie, which reads preferences through that Context. Most
 * builder methods follow one path. When UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS is set,
 * they run their checks in a fixed order and return null at the first failure. Otherwise they get
 * a parameter map from UserCenterAPI and pass it to UserCenterRequest.Builder, adding the caller's
 * session string as a Cookie header where the endpoint takes one.
 */
package com.zendevan.library1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zendevan.DataUtil;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.RequestURL;
import com.zendevan.library1.network.UserCenterAPI;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.albenex.net.SignUtils;
import com.zendevan.InputValidator;
import com.zendevan.library1.util.StringUtils;
import com.zendevan.library1.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SDK 核心类
 */
public class UserCenter2345Manager {
    /**
     * Created lazily by getInstance on its first call and never replaced, so every caller shares
     * the same mContext.
     */
    private static UserCenter2345Manager sInstance = null;
    /**
     * Guards the null check and the assignment in getInstance, so two threads making the first
     * call at once still end up with a single instance.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();


    /**
     * Holds whatever Context init received. It is null until init runs, so getApplicationContext
     * returns null and getCookie has no Context before then.
     */
    private Context mContext;


    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private UserCenter2345Manager() {

    }

    public static UserCenter2345Manager getInstance() {
        try {
            // The lock is taken on every call, not only the first, so the read of sInstance after
            // creation also happens under the lock.
            LOCK.lock();
            if (sInstance == null) {
                sInstance = new UserCenter2345Manager();
            }
            return sInstance;
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Returns the Context exactly as it was handed to init, with no conversion to an application
     * context, or null if init has not run yet.
     */
    public Context getApplicationContext() {
        return mContext;
    }

    /**
     * 初始化
     *
     * @param pContext        上下文
     * @param pConnectTimeout OKHttpClient连接超时的时间
     * @param pDebug          是否开启调试模式
     */
    public final void init(Context pContext, long pConnectTimeout, boolean pDebug) {
        // Stores the reference as it was passed in. A later call to init replaces both this and
        // the timeout.
        mContext = pContext;

        // Any value of zero or below falls back to 30000 ms. For example, init(ctx, 0, false)
        // gives a 30 s connect timeout, while init(ctx, 5000, false) keeps 5 s.
        if (pConnectTimeout <= 0) {
            pConnectTimeout = 30 * 1000;
        }
        long linkTimeOut = pConnectTimeout;
        // A static flag, so setting it here changes debug behaviour for everything that reads
        // UserCenterConfig.DEBUG, not just this instance.
        UserCenterConfig.DEBUG = pDebug;

        // The value is read as milliseconds and applied to the shared builder that
        // OKHttpClientManager exposes.
        OKHttpClientManager.getInstance().getBuilder().connectTimeout(linkTimeOut,
                TimeUnit.MILLISECONDS);
    }

    /**
     * 取消当前的网络请求
     *
     * @param pTag
     */
    public final void cancelRequest(String pTag) {
        // pTag is never read. The call cancelled is whichever one OKHttpClientManager.getCall
        // returns at that moment.
        OKHttpClientManager.getInstance().getCall().cancel();
    }


    /****************************************************************************
     * 登录模块-Start
     *************************************************************************************
     * 登陆
     *
     * @param pCookie      接口会话cookie Key
     * @param pUsername    用户名/手机号/邮箱
     * @param pPwd         登录密码
     * @param pCaptchaCode 图片验证码
     * @param pHasCaptcha  是否有验证码
     * @return
     */
    public final UserCenterRequest login(String pCookie, String pUsername, String pPwd,
                                         String pCaptchaCode, boolean pHasCaptcha) {
        // Stays null on every early return, so callers must check the result for null before using
        // it.
        UserCenterRequest request = null;
        // When the global flag is off, none of the checks below run, and the request is built from
        // the raw arguments even if they are empty.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验是否输入用户名
            if (StringUtils.isEmpty(pUsername, "账号不能为空!")) {return request;}
            //校验是否输入密码
            if (StringUtils.isEmpty(pPwd, "密码不能为空!")) {return request;}
            //校验图片验证码
            if (pHasCaptcha) {
                if (StringUtils.isEmpty(pCaptchaCode, "图片验证码不能为空!")) {return request;}
                //校验图片验证码是否输入正确
                if (!StringUtils.isCaptchaCodeAvailiabled(pCaptchaCode, "图片验证码不合法，请重新输入!")) {return request;}
                if (StringUtils.isEmpty(pCookie, "请重新获取图片验证码!")) {return request;}
            }
        }

        // Only this method hashes the password with SignUtils.md5 before handing it to
        // UserCenterAPI. regPhone, setPassword, password and findPwd pass their password arguments
        // unchanged. pCaptchaCode is passed even when pHasCaptcha is false.
        Map<String, String> params = UserCenterAPI.login(pUsername, SignUtils.md5(pPwd),
                pCaptchaCode);
        // An empty cookie builds the request with no Cookie header. A non-empty one is sent
        // unchanged as the header value.
        if (StringUtils.isEmpty(pCookie)) {//没有Cookie
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.LOGIN)
                    .params(params)
                    .buildPost();
        } else {//带上Cookie
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.LOGIN)
                    .addHeader("Cookie", pCookie)
                    .params(params)
                    .buildPost();
        }
        return request;
    }

    /**
     * 手机号短信验证码登录
     *
     * @param pCookie    接口会话cookie Key
     * @param pPhone     手机号
     * @param pProjectId 项目标识
     * @param pCode      短信验证码
     * @return
     */
    public final UserCenterRequest loginPhoneMsg(String pCookie, String pPhone, String pProjectId,
                                                 String pCode) {
        // Null is returned only when the SMS-code check fails.
        UserCenterRequest request = null;
        // Only the SMS code is checked here. The phone number, project id and cookie go to
        // UserCenterAPI without any check.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验是否输入短信验证码
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
        }

        Map<String, String> params = UserCenterAPI.loginPhoneMsg(pPhone, pProjectId, pCode);

        // Same cookie rule as login: an empty string means no Cookie header is added.
        if (StringUtils.isEmpty(pCookie)) {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.LOGIN_PHONE_MSG)
                    .params(params)
                    .buildPost();
        } else {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.LOGIN_PHONE_MSG)
                    .addHeader("Cookie", pCookie)
                    .params(params)
                    .buildPost();
        }
        return request;
    }


    /**
     * 发送手机号登录验证码
     *
     * @param pCookie      接口会话cookie Key
     * @param pProjectId   项目标识
     * @param pPhone       手机号
     * @param pCaptchaCode 图片验证码
     * @param pHasCaptcha  是否有验证码
     * @return
     */
    public final UserCenterRequest phoneSendLoginCode(String pCookie, String pProjectId,
                                                      String pPhone, String pCaptchaCode,
                                                      boolean pHasCaptcha) {

        // The three public code senders share phoneSendCode and differ only in the endpoint URL,
        // so any change to validation or parameters there affects all three.
        return phoneSendCode(RequestURL.PHONE_SEND_LOGIN_CODE, pCookie, pProjectId,
                pPhone, pCaptchaCode, pHasCaptcha);
    }

    /**
     * 发送手机号快捷注册验证码
     *
     * @param pCookie      接口会话cookie Key
     * @param pProjectId   项目标识
     * @param pPhone       手机号
     * @param pCaptchaCode 图片验证码
     * @param pHasCaptcha  是否有验证码
     * @return
     */
    public final UserCenterRequest phoneSendRegCodeQuick(String pCookie, String pProjectId,
                                                         String pPhone, String pCaptchaCode,
                                                         boolean pHasCaptcha) {

        // Same checks and parameters as phoneSendLoginCode, sent to the quick-registration code
        // endpoint.
        return phoneSendCode(RequestURL.REGCODE_QUICK_URL, pCookie, pProjectId, pPhone,
                pCaptchaCode, pHasCaptcha);
    }


    /**
     * 发送手机号注册验证码
     *
     * @param pCookie      接口会话cookie Key
     * @param pProjectId   项目标识
     * @param pPhone       手机号
     * @param pCaptchaCode 图片验证码
     * @param pHasCaptcha  是否有验证码
     * @return
     */
    public final UserCenterRequest phoneSendRegCode(String pCookie, String pProjectId,
                                                    String pPhone, String pCaptchaCode,
                                                    boolean pHasCaptcha) {

        // Same checks and parameters as phoneSendLoginCode, sent to the registration code
        // endpoint.
        return phoneSendCode(RequestURL.PHONE_SEND_REGCODE, pCookie, pProjectId,
                pPhone, pCaptchaCode, pHasCaptcha);
    }


    /**
     * 发送手机验证码  公用方法
     *
     * @param pUrl         url地址
     * @param pCookie      接口会话cookie Key
     * @param pProjectId   项目标识
     * @param pPhone       手机号
     * @param pCaptchaCode 图片验证码
     * @param pHasCaptcha  是否有验证码
     * @return
     */
    private UserCenterRequest phoneSendCode(String pUrl, String pCookie, String pProjectId,
                                            String pPhone, String pCaptchaCode,
                                            boolean pHasCaptcha) {
        // The checks run in this order: phone empty, phone format, the captcha checks if
        // pHasCaptcha is true, then project id. The first one that fails decides the message and
        // returns null.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return request;
            }
            //校验图片验证码
            if (pHasCaptcha) {
                //校验图片验证码是否为空
                if (StringUtils.isEmpty(pCaptchaCode, "图片验证码不能为空!")) {return request;}
                //校验图片验证码是否输入正确
                if (!StringUtils.isCaptchaCodeAvailiabled(pCaptchaCode, "图片验证码不合法，请重新输入!")) {return request;}
                if (StringUtils.isEmpty(pCookie, "请重新获取图片验证码!")) {return request;}
            }
            // Unlike login, the project id is required here even when there is no captcha.
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
        }
        // All three code senders build their parameters with UserCenterAPI.phoneSendRegCode,
        // whichever URL they were given.
        Map<String, String> params = UserCenterAPI.phoneSendRegCode(pProjectId, pPhone, pCaptchaCode);
        // The cookie is optional unless the captcha checks required it. When empty, no Cookie
        // header is added.
        if (StringUtils.isEmpty(pCookie)) {//没有Cookie
            request = new UserCenterRequest.Builder()
                    .url(pUrl)
                    .params(params)
                    .buildPost();
        } else {//带上Cookie
            request = new UserCenterRequest.Builder()
                    .url(pUrl)
                    .addHeader("Cookie", pCookie)
                    .params(params)
                    .buildPost();
        }

        return request;
    }


    /**
     * 校验手机验证码是否正确
     *
     * @param pProjectId 项目标识
     * @param pPhone     手机号
     * @param pCode      短信验证码
     * @return
     */
    public final UserCenterRequest phoneCheckRegCode(String pProjectId, String pPhone, String
            pCode) {
        // This request never carries a Cookie header, whatever session the caller holds.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return request;
            }
            // Checked only after the phone has passed both its checks, so a bad phone number is
            // reported ahead of a missing code.
            if (StringUtils.isEmpty(pCode, " 短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
        }
        // The parameter map is built inline, since nothing else uses it.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_CHECK_REGCODE)
                .params(UserCenterAPI.phoneCheckRegCode(pProjectId, pPhone, pCode))
                .buildPost();
        return request;
    }


    /**
     * 手机注册
     *
     * @param pProjectId 项目id
     * @param pPhone     手机号
     * @param pPwd       密码
     * @param pPhoneCode 短信验证码
     * @return
     */
    public final UserCenterRequest regPhone(String pProjectId, String pPhone, String pPwd,
                                            String pPhoneCode) {
        // Password validity is checked by the one-argument StringUtils.isPwdAvailiabled, which is
        // given no message text, before the SMS code and project id.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return request;
            }
            //校验密码简单校验
            if (!StringUtils.isPwdAvailiabled(pPwd)) {return request;}
            if (StringUtils.isEmpty(pPhoneCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
        }


        // pPwd reaches UserCenterAPI.regPhone unchanged.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.REG_PHONE)
                .params(UserCenterAPI.regPhone(pProjectId, pPhone, pPwd, pPhoneCode))
                .buildPost();
        return request;
    }

    /**
     * 手机快捷注册
     *
     * @param pCookie    带有cookie的请求
     * @param pProjectId 项目id
     * @param pPhone     手机号
     * @param pPhoneCode 短信验证码
     * @return
     */
    public final UserCenterRequest regPhoneQuick(String pCookie, String pProjectId, String
            pPhone, String pPhoneCode) {
        // The cookie is not among the checks, even with the global flag on.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pPhoneCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
        }

        // The Cookie header is added unconditionally, with whatever pCookie holds, including an
        // empty string or null.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.REG_QUICK)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.regPhoneQuick(pProjectId, pPhone, pPhoneCode))
                .buildPost();
        return request;
    }

    /*****************************************************************************************
     **********************
     * 登录模块-End
     ****************************************************************************************
     ****************************************************************************************/

    /****************************************************************************
     * 绑定手机模块-Start
     *************************************************************************************/

    /**
     * 发送手机验证码
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @return
     */
    public final UserCenterRequest phoneSendVerifyCode(String pCookie, String pProjectId) {
        // The project id is checked before the cookie. A missing cookie is reported as a need to
        // log in again, since this endpoint acts on the logged-in account.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验项目标识是否为空
            if (StringUtils.isEmpty(pProjectId, "请输入项目标识!")) {return request;}

            //校验请求cookie是否为空
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The only parameter is the project id; the account itself is identified by the cookie
        // header.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_SEND_VERIFY_CODE)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.phoneSendVerifyCode(pProjectId))
                .buildPost();
        return request;
    }

    /**
     * 发送绑定手机号验证码
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pPhone     手机号
     * @return
     */
    public final UserCenterRequest phoneSendBindCode(String pCookie, String pProjectId, String
            pPhone) {
        // The checks run in this order: phone empty, phone format, project id, cookie.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return request;
            }
            //校验项目标识是否为空
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}

            //校验请求cookie是否为空
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The cookie header is always present here, because it was required above when checks are
        // enabled.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_SEND_BIND_CODE)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.phoneSendBindCode(pProjectId, pPhone))
                .buildPost();
        return request;

    }

    /**
     * 发送修改绑定手机号验证码
     *
     * @param pCookie     接口会话cookie Key
     * @param pProjectId  项目标识
     * @param pPhone      新绑定手机号
     * @param pVerifyCode 验证码
     * @return
     */
    public final UserCenterRequest phoneSendEditCode(String pCookie, String pProjectId, String
            pPhone, String pVerifyCode) {
        // The same order as phoneSendBindCode, with the verification code checked between the
        // phone and the project id.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pVerifyCode, "短信验证码不能为空!")) {return request;}
            //校验项目标识是否为空
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}

            //校验请求cookie是否为空
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The new phone number, the verification code and the project id all go into one map for
        // the edit-code endpoint.
        Map<String, String> params = UserCenterAPI.phoneSendEditCode(pProjectId, pPhone,
                pVerifyCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_SEND_EDIT_CODE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /**
     * 绑定新手机
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pPhone     绑定手机号
     * @param pCode      验证码
     * @return
     */
    public final UserCenterRequest phoneBind(String pCookie, String pProjectId, String
            pPhone, String pCode) {
        // The checks run in this order: phone, code, project id, cookie, the same as phoneEdit,
        // which differs only in endpoint and parameter builder.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            //校验项目标识是否为空
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}

            //校验请求cookie是否为空
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Sent with the session cookie, so the binding applies to the account that cookie
        // identifies.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_BIND)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.phoneBind(pProjectId, pPhone, pCode))
                .buildPost();
        return request;
    }

    /**
     * 修改绑定的手机号
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pPhone     绑定手机号
     * @param pCode      验证码
     * @return
     */
    public final UserCenterRequest phoneEdit(String pCookie, String pProjectId, String
            pPhone, String pCode) {
        // Mirrors phoneBind's checks.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            //校验手机号是否输入
            if (StringUtils.isEmpty(pPhone, "手机号码不能为空!")) {return request;}
            //校验手机号码格式
            if (!InputValidator.isPhoneNumber(pPhone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            //校验项目标识是否为空
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            //校验请求cookie是否为空
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Built by UserCenterAPI.phoneEdit and posted to PHONE_EDIT.
        Map<String, String> params = UserCenterAPI.phoneEdit(pProjectId, pPhone, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_EDIT)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }

    /**
     * 发送邮箱绑定验证码
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @return
     */
    public final UserCenterRequest emailSendVerifyCode(String pCookie, String pProjectId) {
        // Email counterpart of phoneSendVerifyCode, with the same two checks and the same
        // parameter shape.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The RequestURL constant name is used exactly as declared.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_SEND_VERIFT_CODE)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.emailSendVerifyCode(pProjectId))
                .buildPost();
        return request;
    }

    /**
     * 发送绑定新邮箱验证码
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pEmail     填入新邮箱
     * @return
     */
    public final UserCenterRequest emailSendBindCode(String pCookie, String pProjectId, String
            pEmail) {
        // The email format is checked right after emptiness, so a malformed address is rejected
        // before the project id or cookie are looked at.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pEmail, "邮箱不能为空!")) {return request;}
            // isEmail returns only a boolean, so the toast is shown here, as with the phone-format
            // checks.
            if (!InputValidator.isEmail(pEmail)) {
                ToastUtils.showLongToast("邮箱格式不正确，请重新输入");
                return request;
            }
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_SEND_BIND_CODE)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.emailSendBindCode(pProjectId, pEmail))
                .buildPost();
        return request;
    }

    /**
     * 发送换绑邮箱验证码
     *
     * @param pCookie     接口会话cookie Key
     * @param pProjectId  项目标识
     * @param pEmail      填入新邮箱
     * @param pVerifyCode 验证码
     * @param pSource     验证环节邮箱来源
     * @return
     */
    public final UserCenterRequest emailSendEditCode(String pCookie, String pProjectId, String
            pEmail, String pVerifyCode, String pSource) {
        // This method also checks pSource, which the other email methods do not take.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pEmail, "邮箱不能为空!")) {return request;}
            if (!InputValidator.isEmail(pEmail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pVerifyCode, "短信验证码不能为空!")) {return request;}
            // An empty source stops the request before the project id and cookie are checked.
            if (StringUtils.isEmpty(pSource, "来源不能为空！")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The source is passed to UserCenterAPI together with the new email and the verification
        // code.
        Map<String, String> params = UserCenterAPI.emailSendEditCode(pProjectId, pEmail, pVerifyCode,
                pSource);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_SEND_EDIT_CODE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }

    /**
     *  邮箱绑定
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pEmail     填入新邮箱
     * @param pCode      验证码
     * @return
     */
    public final UserCenterRequest emailBind(String pCookie, String pProjectId, String
            pEmail, String pCode) {
        // The checks run in this order: email empty, email format, code, project id, cookie.
        // emailEdit uses the same order.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pEmail, "邮箱不能为空!")) {return request;}
            if (!InputValidator.isEmail(pEmail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }

        // Built by UserCenterAPI.emailBind from the project id, email and code.
        Map<String, String> params = UserCenterAPI.emailBind(pProjectId, pEmail, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_BIND)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }

    /**
     * 邮箱换绑
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识
     * @param pEmail     填入新邮箱
     * @param pCode      验证码
     * @return
     */
    public final UserCenterRequest emailEdit(String pCookie, String pProjectId, String
            pEmail, String pCode) {
        // Differs from emailBind only in endpoint and parameter builder.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pEmail, "邮箱不能为空!")) {return request;}
            if (!InputValidator.isEmail(pEmail)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return request;
            }
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(pProjectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Built by UserCenterAPI.emailEdit.
        Map<String, String> params = UserCenterAPI.emailEdit(pProjectId, pEmail, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_EDIT)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /****************************************************************************
     * 个人中心-密码修改-Start
     *************************************************************************************/

    /**
     * 设置密码
     *
     * @param pCookie    接口会话cookie Key
     * @param pProjectId 项目标识（未使用）
     * @param pPwd       设置密码
     * @return
     */
    public final UserCenterRequest setPassword(String pCookie, String pProjectId, String pPwd) {
        // pProjectId is accepted but never read. Only the password and the cookie reach the
        // request.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pPwd, "请输入密码")) {
                return request;
            }

            // isPwdAvailiabled runs before the length checks, so whatever it rejects never reaches
            // the 6 to 16 character bounds below.
            if (!StringUtils.isPwdAvailiabled(pPwd)) {return request;}

            // Length is measured after trim but the untrimmed pPwd is sent. For example, "  abc12
            // " trims to 5 characters and is rejected, while "abc123" at 6 passes. The upper check
            // rejects 17 or more.
            if (pPwd.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return request;
            }
            if (pPwd.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return request;
            }
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The map holds only the password; the cookie identifies the account.
        Map<String, String> params = UserCenterAPI.setPassword(pPwd);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.SETPASSWORD)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /**
     * 密码修改
     *
     * @param pOldPwd    旧密码
     * @param pNewPwd    新密码
     * @return
     */
    public final UserCenterRequest password(String pCookie, String pOldPwd, String pNewPwd) {
        // The length bounds apply to the old password. The new password is checked only for
        // inequality with the old one and by isPwdAvailiabled.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pOldPwd, "请输入旧密码")) {return request;}
            if (pOldPwd.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return request;
            }
            if (pOldPwd.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return request;
            }
            // The comparison uses trimmed strings, so "abc123 " as the new password counts as
            // equal to "abc123" as the old one and is rejected.
            if (pOldPwd.trim().equals(pNewPwd.trim())) {
                ToastUtils.showLongToast("新密码不能和旧密码相同！");
                return request;
            }

            if (!StringUtils.isPwdAvailiabled(pNewPwd)) {return request;}


            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Both passwords go to UserCenterAPI.password as given, without trimming or hashing here.
        Map<String, String> params = UserCenterAPI.password(pOldPwd, pNewPwd);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PASSWORD)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /****************************************************************************
     * 获取用户授权信息
     *************************************************************************************/
    public final UserCenterRequest authorize(String pCookie) {
        // With checks on, an empty cookie returns null through the one-argument isEmpty, which is
        // given no message text.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {if (StringUtils.isEmpty(pCookie)) {return request;}}
        // A POST with no parameter map; the cookie is the only input.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.AUTHORIZE)
                .addHeader("Cookie", pCookie)
                .buildPost();
        return request;
    }

    /****************************************************************************
     * 验证码
     *************************************************************************************/
    public final UserCenterRequest captcha(String pCookie, ImageView pIv, int pErrId) {
        // No checks and no global flag: this method always returns a request. The cookie only
        // decides whether a Cookie header is added.
        if (StringUtils.isEmpty(pCookie)) {//没有Cookie时不带Cookie请求
            return new UserCenterRequest.Builder()
                    .url(RequestURL.CAPTCHA)
                    .imageView(pIv)
                    .errResId(pErrId)
                    .buildImage();
        }

        // The ImageView and the error resource id go into the builder, and buildImage is used
        // instead of buildPost.
        return new UserCenterRequest.Builder()
                .url(RequestURL.CAPTCHA)
                .addHeader("Cookie", pCookie)
                .imageView(pIv)
                .errResId(pErrId)
                .buildImage();
    }

    /****************************************************************************
     * 获取用户信息
     *************************************************************************************/
    public final UserCenterRequest userInfo(String pCookie) {
        // With checks on, an empty cookie yields null.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // The only builder method here that uses buildGet; all the others except captcha use
        // buildPost.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.USER_INFO)
                .addHeader("Cookie", pCookie)
                .buildGet();
        return request;
    }

    /**
     * Convenience form for certificate streams alone: no keystore stream and no password are
     * passed on.
     */
    public void setCertificate(InputStream... certificates) {
        setCertificates(certificates, null, null);
    }

    /**
     * Forwards all three arguments unchanged to the shared OKHttpClientManager, so the setting is
     * not kept on this instance.
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile,
                                String password) {
        OKHttpClientManager.getInstance().setCertificates(certificates, bksFile, password);
    }

    /****************************************************************************
     * 校验手机验证码
     *************************************************************************************/
    public final UserCenterRequest phoneCheckVerifyCode(String pCookie, String projectId, String pCode) {
        // The checks run in this order: code, project id, cookie. emailCheckVerifyCode repeats
        // this order.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Only the project id and code go into the map; the cookie carries the session.
        Map<String, String> params = UserCenterAPI.phoneCheckVerifyCode(projectId, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PHONE_CHECK_VERIFY_CODE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }

    /****************************************************************************
     * 校验邮件验证码
     *************************************************************************************/
    public final UserCenterRequest emailCheckVerifyCode(String pCookie, String projectId, String pCode) {
        // Same check order and request shape as phoneCheckVerifyCode, aimed at the email endpoint.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCode, "短信验证码不能为空!")) {return request;}
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新登录!")) {return request;}
        }
        // Built by UserCenterAPI.emailCheckVerifyCode.
        Map<String, String> params = UserCenterAPI.emailCheckVerifyCode(projectId, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.EMAIL_CHECK_VERIFY_CODE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /****************************************************************************
     * 授权升级
     *************************************************************************************/

    public final UserCenterRequest authorizeUpGrade(String pKey, String pTp) {
        // There is no cookie parameter: the request is identified only by pKey and pTp, and
        // neither empty-check is given message text.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pKey)) {return request;}//校验key
            if (StringUtils.isEmpty(pTp)) {return request;}//校验tp
        }

        // Both values go straight into the map for AUTHORIZE_UPGRADE.
        Map<String, String> params = UserCenterAPI.authorizeUpGrade(pKey, pTp);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.AUTHORIZE_UPGRADE)
                .params(params)
                .buildPost();
        return request;
    }



    /****************************************************************************
     * 忘记密码
     *************************************************************************************/
    public final String getFindPwdUrl() {
        // Returns a fixed string and builds no request.
        return "http://login.example/find";
    }

    /**
     * 忘记密码：查询找回方式
     *
     * @param pCookie       接口会话cookie
     * @param pUsername     用户名（手机号、邮箱、用户名）
     * @param pCaptchaCode  验证码
     * @return
     */
    public final UserCenterRequest findPwdType(String pCookie, String pUsername, String
            pCaptchaCode) {
        // The checks run in this order: username, captcha empty, captcha format, cookie. The
        // cookie is required because it travels with the captcha answer.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pUsername, "用户名不能为空")) {return request;}
            if (StringUtils.isEmpty(pCaptchaCode, "图片验证码不能为空")) {return request;}
            if (!StringUtils.isCaptchaCodeAvailiabled(pCaptchaCode, "图片验证码不合法，请重新输入!")) {return request;}
            if (StringUtils.isEmpty(pCookie, "请重新获取图片验证码!")) {return request;}
        }

        // The cookie is kept out of the map; it travels only as a header.
        Map<String, String> params = UserCenterAPI.findPwdType(pUsername, pCaptchaCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PWD_FIND_TYPE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }


    /**
     * 忘记密码：重设密码
     *
     * @param pSessionId  会话id
     * @param pSource     来源
     * @param pVerifyCode 验证码
     * @param pPwd        密码
     * @return
     */
    public final UserCenterRequest findPwd(String pSessionId, String pSource, String pVerifyCode,
                                           String pPwd) {
        // pSessionId is checked first but is not part of the parameter map.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pSessionId, "会话id不能为空")) {return request;}
            if (StringUtils.isEmpty(pSource, "来源不能为空")) {return request;}
            if (StringUtils.isEmpty(pVerifyCode, "验证码不能为空")) {return request;}
            // The new password is checked only by isPwdAvailiabled, with no length bounds here.
            if (!StringUtils.isPwdAvailiabled(pPwd)) {return request;}
        }

        // The parameter builder is named pwdFind, not findPwd.
        Map<String, String> params = UserCenterAPI.pwdFind(pSource, pVerifyCode, pPwd);

        // The session id is sent as the entire Cookie header value, in the same place the other
        // methods put pCookie.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PWD_FIND)
                .addHeader("Cookie", pSessionId)
                .params(params)
                .buildPost();

        return request;

    }

    /****************************************************************************
     * 个人中心-基本信息-Start
     *************************************************************************************/
    /**
     * 上传头像
     *
     * @param pCookie    接口会话cookie Key
     * @param pPicPath   图片路径
     * @return
     */
    public final UserCenterRequest uploadAvator(String pCookie, String pPicPath) {
        // The file checks run only when the global flag is on. With it off, any path, even one for
        // a missing file, reaches the builder.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCookie, "请登录")) {return request;}
            if (StringUtils.isEmpty(pPicPath, "头像路径不能为空")) {return request;}
            //判断文件是否存在
            File file = new File(pPicPath);
            if (file == null || !file.exists()) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return request;
            }
            //判断文件是否可以生成bitmap
            Bitmap bitmap = BitmapFactory.decodeFile(pPicPath);//生成bitmap
            if (bitmap == null) {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return request;
            }
            //获取图片的大小（KB），超过500就提示并返回
            long bitmapMax = file.length() / 1024;
            if (bitmapMax > 500) {
                ToastUtils.showLongToast("图片太大，请重新上传");
                return request;
            }
            // Frees the decoded pixels once all checks have passed.
            bitmap.recycle();
        }

        // Built again outside the check block, so this path runs whether or not the checks did.
        File file = new File(pPicPath);

        // Sends the file with an explicit multipart Content-Type header and the session cookie,
        // and no parameter map.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.AVATOR_UPLOAD)
                .addHeader("Content-Type", "multipart/form-data")
                .addHeader("Cookie", pCookie)
                .file(file)
                .buildPost();

        return request;
    }

    /**
     * 找回密码：发送验证码
     *
     * @param pCookie    接口会话cookie
     * @param pSource    找回方式来源（手机、邮箱）
     * @return
     */
    public final UserCenterRequest pwdFindSendCode(String pCookie, String pSource) {
        // Both checks are given message text; the cookie's message refers to it as a session id.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCookie, "会话id不能为空")) {return request;}
            if (StringUtils.isEmpty(pSource, "来源不能为空")) {return request;}
        }
        // Only the source goes into the parameters.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PWD_FIND_SENDCODE)
                .addHeader("Cookie", pCookie)
                .params(UserCenterAPI.pwdFindSendCode(pSource))
                .buildPost();
        return request;
    }

    /**
     * 找回密码：校验验证码
     *
     * @param pCookie    接口会话cookie
     * @param pSource    找回方式来源
     * @param pCode      验证码
     * @return
     */
    public final UserCenterRequest pwdFindCheckCode(String pCookie, String pSource, String
            pCode) {
        // The checks run in this order: cookie, source, code.
        UserCenterRequest request = null;

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCookie, "会话id不能为空")) {return request;}
            if (StringUtils.isEmpty(pSource, "来源不能为空")) {return request;}
            if (StringUtils.isEmpty(pCode, "验证码不能为空")) {return request;}
        }

        // Source and code are combined into one map by UserCenterAPI.pwdFindCheckCode.
        Map<String, String> params = UserCenterAPI.pwdFindCheckCode(pSource, pCode);
        request = new UserCenterRequest.Builder()
                .url(RequestURL.PWD_FIND_CHECKCODE)
                .addHeader("Cookie", pCookie)
                .params(params)
                .buildPost();
        return request;
    }

    /**
     * 获取已上传的头像
     *
     * @param pCookie  cookie
     * @return
     */
    public final UserCenterRequest getAvatorUrl(String pCookie) {
        // With checks on, an empty cookie yields null.
        UserCenterRequest request = null;
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(pCookie, "请登录")) {return request;}
        }

        // A POST with no parameters; the cookie alone selects whose avatar is returned.
        request = new UserCenterRequest.Builder()
                .url(RequestURL.AVATOR_URL)
                .addHeader("Cookie", pCookie)
                .buildPost();
        return request;

    }

    /**
     * 获取Cookie
     *
     * @return
     */
    public final String getCookie() {
        // Reads the preference key "Cookie" through DataUtil using the Context stored by init, so
        // it depends on init having run first.
        return DataUtil.getSharePreData(mContext, "Cookie");
    }



    /**
     * 获取手机号状态
     * @param pCookie  cookie
     * @param projectId 项目标识
     * @param phone 手机号码
     * @return
     */
    public UserCenterRequest getPhoneStatus(String pCookie, String projectId, String phone) {
        // These two checks run whatever the global flag says, so this method and
        // isEnableShowCaptcha always validate.
        if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {return null;}
        if (StringUtils.isEmpty(phone, "手机号不能为空")) {return null;}
        UserCenterRequest request = null;
        // The cookie test is against null rather than isEmpty, so an empty string still adds a
        // Cookie header; only null leaves it out.
        if (pCookie != null) {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.PHONE_STATUS_URL)
                    .addHeader("Cookie", pCookie)
                    .params(UserCenterAPI.phoneStatus(projectId, phone))
                    .buildPost();
        } else {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.PHONE_STATUS_URL)
                    .params(UserCenterAPI.phoneStatus(projectId, phone))
                    .buildPost();
        }
        return request;
    }


    /**
     * 查询是否需要显示图片验证码
     * @param pCookie cookie
     * @param projectId 项目标识
     * @param phone 电话号码
     * @return
     */
    public UserCenterRequest isEnableShowCaptcha(String pCookie, String projectId, String phone) {
        // Same checks as getPhoneStatus, run regardless of the global flag.
        if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {return null;}
        if (StringUtils.isEmpty(phone, "手机号不能为空")) {return null;}
        UserCenterRequest request = null;
        // As in getPhoneStatus, only a null cookie leaves out the header, and an empty string is
        // still sent.
        if (pCookie != null) {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL)
                    .addHeader("Cookie", pCookie)
                    .params(UserCenterAPI.isEnableShowCaptcha(projectId, phone))
                    .buildPost();
        } else {
            request = new UserCenterRequest.Builder()
                    .url(RequestURL.IS_ENABLE_SHOW_CAPTCHA_URL)
                    .params(UserCenterAPI.isEnableShowCaptcha(projectId, phone))
                    .buildPost();
        }
        return request;
    }

}
