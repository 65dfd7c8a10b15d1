package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.zendevan.R;
import com.zendevan.UcTestServer;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.LoginListener;
import com.zendevan.model.User;
import com.zendevan.tools.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Login by SMS code: phone status, captcha check, code sent, login, then the user centre is told.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByMsgActivityTest {
    private UcTestServer server;
    private User loggedIn;
    private String loginCookie;

    @Before
    public void setUp() throws Exception {
        server = new UcTestServer();
        UserCenterManager.getInstance().init(RuntimeEnvironment.getApplication(), "ys");
        UserCenterManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLogin(boolean isSuccess, User user, String responseStr) {
                loggedIn = user;
                loginCookie = responseStr;
            }

            @Override
            public void onUpdateUserInfo(boolean isSuccess, User user, String responseStr) {
            }

            @Override
            public void onUpdateSetPwdForRegister(String msg) {
            }
        });
        server.answer("act=phoneStatus", "{\"code\":200,\"data\":{\"status\":\"1\"}}");
        server.answer("act=isEnableShowCaptcha", "{\"code\":201}");
        server.answer("act=sendLoginCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=login", "{\"code\":200,\"data\":{\"I\":\"abc\"}}");
        server.answer("ctl=doUser&act=info", "{\"code\":200,\"data\":{\"phone\":\"13812345678\",\"bindPhone\":true}}");
    }

    @After
    public void tearDown() {
        server.stop();
        UserCenterManager.getInstance().setLoginListener(null);
    }

    private static void click(Activity activity, int id) throws Exception {
        UcTestServer.forgetLastTap();
        activity.findViewById(id).performClick();
    }

    @Test
    public void loginBySmsCodeSavesTheCookieAndTellsTheUserCentre() throws Exception {
        ActivityController<LoginByMsgActivity> controller = Robolectric.buildActivity(LoginByMsgActivity.class).setup();
        LoginByMsgActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_msg_phone_et)).setText("13812345678");

        click(activity, R.id.login_msg_phone_vercode);
        server.awaitRequests(3);

        assertNotNull(server.request("ctl=doPhone&act=sendLoginCode"));
        Button send = (Button) activity.findViewById(R.id.login_msg_phone_vercode);
        assertFalse(send.isEnabled());
        assertEquals("60秒后重发", send.getText().toString());

        ((EditText) activity.findViewById(R.id.login_msg_vercode_et)).setText("123456");
        click(activity, R.id.login_msg_login);
        server.awaitRequests(5);

        String login = server.request("ctl=doPhone&act=login");
        assertTrue(login, login.contains("mid=ys") && login.contains("phone=13812345678") && login.contains("verify_code=123456"));
        assertEquals("I=abc", SPUtil.getSharePreData(activity, "Cookie"));
        assertEquals("I=abc", server.request("ctl=doUser&act=info").split("\\|")[1]);
        assertEquals("13812345678", loggedIn.getPhone());
        assertEquals("I=abc", loginCookie);
        assertTrue(activity.isFinishing());
        assertEquals(2345, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFeedbackPageLogsInBySmsCodeOrLetsAGuestGoOn() throws Exception {
        LoginByMsgFromFeedbackActivity activity = Robolectric.buildActivity(LoginByMsgFromFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_dlg_phone_et)).setText("13812345678");
        click(activity, R.id.feedback_dlg_phone_vercode);
        server.awaitRequests(3);
        ((EditText) activity.findViewById(R.id.feedback_dlg_phone_vercode_et)).setText("123456");
        click(activity, R.id.commit_by_user);
        server.awaitRequests(5);

        assertTrue(server.request("ctl=doPhone&act=login").contains("verify_code=123456"));
        assertEquals("13812345678", loggedIn.getPhone());
        assertTrue(activity.isFinishing());

        LoginByMsgFromFeedbackActivity guest = Robolectric.buildActivity(LoginByMsgFromFeedbackActivity.class).setup().get();
        click(guest, R.id.commit_by_guest);
        assertTrue(guest.isFinishing());
    }

    @Test
    public void anUnknownPhoneIsNotSentAndAWrongCodeKeepsThePageOpen() throws Exception {
        server.answer("ctl=doPhone&act=login", "{\"code\":500,\"msg\":\"验证码错误\"}");
        LoginByMsgActivity activity = Robolectric.buildActivity(LoginByMsgActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_msg_phone_et)).setText("2381234567");
        click(activity, R.id.login_msg_phone_vercode);
        server.awaitRequests(0);
        assertTrue(server.requests.toString(), server.requests.isEmpty());

        ((EditText) activity.findViewById(R.id.login_msg_phone_et)).setText("13812345678");
        click(activity, R.id.login_msg_phone_vercode);
        server.awaitRequests(3);
        ((EditText) activity.findViewById(R.id.login_msg_vercode_et)).setText("000000");
        click(activity, R.id.login_msg_login);
        server.awaitRequests(4);

        assertNull(server.request("ctl=doUser&act=info"));
        assertNull(loggedIn);
        assertFalse(activity.isFinishing());
    }
}
