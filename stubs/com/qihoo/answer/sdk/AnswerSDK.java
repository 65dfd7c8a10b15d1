package com.qihoo.answer.sdk;

import com.qihoo.answer.sdk.export.IInviteCodeReceiver;
import com.qihoo.answer.sdk.export.ILoginInterface;
import com.qihoo.answer.sdk.export.ILoginWithExtraInterface;
import com.qihoo.answer.sdk.export.IShareInterface;
import com.qihoo.answer.sdk.export.LogInterceptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stand-in for the live quiz SDK's entry class (com.qihoo.answer.sdk.AnswerSDK): it holds what the host app
 * hands the SDK. This app hands it nothing, so the quiz pages run with no login, share, invite-code or log
 * hooks of the host, and unmuted.
 */
public class AnswerSDK {

    public static final int ANSWER_SDK_VERSION_CODE = 1;

    private static ILoginInterface loginInterface;
    private static ILoginWithExtraInterface loginWithExtraInterface;
    private static IShareInterface shareInterface;
    private static IInviteCodeReceiver inviteCodeReceiver;
    private static LogInterceptor logInterceptor;
    private static List<String> supportLoginType;
    private static List<String> supportShareType;
    private static String hostM2;
    private static String hostCh;
    private static boolean mute;

    public static ILoginInterface getLoginInterface() {
        return loginInterface;
    }

    public static ILoginWithExtraInterface getLoginWithExtraInterface() {
        return loginWithExtraInterface;
    }

    public static IShareInterface getShareInterface() {
        return shareInterface;
    }

    public static IInviteCodeReceiver getInviteCodeReceiver() {
        return inviteCodeReceiver;
    }

    public static LogInterceptor getLogInterceptor() {
        return logInterceptor;
    }

    public static List<String> getSupportLoginType() {
        return supportLoginType;
    }

    public static List<String> getSupportShareType() {
        return supportShareType;
    }

    public static String getHostM2() {
        return hostM2;
    }

    public static String getHostCh() {
        return hostCh;
    }

    public static boolean shouldMute() {
        return mute;
    }

    /** URL-encodes in UTF-8; null becomes "". */
    public static String safeEncode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
