package com.albenex.dex_second.activity;

import static com.albenex.dex_second.activity.ScreenTests.start;
import static com.albenex.dex_second.activity.ScreenTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.albenex.R;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.dex_second.widget.MyInputView;
import com.albenex.net.SignUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The account's login and registration screens against a server on this machine: the input checks, the server's
 * answers, the user kept, the move from login to registration and back, and QQ sign-in (there is no QQ: it answers
 * cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String USER = "{\"status\":\"200\",\"info\":{\"passid\":\"88\",\"username\":\"reader01\","
            + "\"avatar\":\"a.png\",\"validate\":\"v1\",\"token\":\"t1\"}}";
    private ScreenTests screens;

    @Before
    public void setUp() throws Exception {
        screens = new ScreenTests().serve();
    }

    @After
    public void tearDown() throws Exception {
        screens.stop();
    }

    private static void type(Activity activity, int id, String text) {
        MyInputView input = (MyInputView) activity.findViewById(id);
        input.getEditText().setText(text);
        input.getEditText().requestFocus();
        shadowOf(activity).setCurrentFocus(input.getEditText());
    }

    private static UserInfo user() {
        return UserInfoDao.getInstance(RuntimeEnvironment.getApplication()).queryUserInfo();
    }

    @Test
    public void loginSendsTheNameAndHashedPasswordKeepsTheUserAndCloses() throws Exception {
        screens.answers.put("user", USER);
        UserLoginActivity login = start(UserLoginActivity.class);
        type(login, R.id.uname, "reader01");
        type(login, R.id.upwd, "secret12");
        login.findViewById(R.id.btnlogin).performClick();
        waitUntil(login::isFinishing);
        String sent = screens.requestsWith("ctl=user");
        assertTrue(sent, sent.contains("username=reader01") && sent.contains("password=" + SignUtils.md5("secret12")));
        ShadowActivity shadow = shadowOf(login);
        assertEquals(3, shadow.getResultCode());
        assertEquals("success", shadow.getResultIntent().getStringExtra("login"));
        assertEquals("reader01", user().getUserName());
    }

    @Test
    public void loginChecksTheInputAndShowsTheServersRefusal() throws Exception {
        screens.answers.put("user", "{\"status\":\"500\",\"notice\":\"密码错误\"}");
        UserLoginActivity login = start(UserLoginActivity.class);
        type(login, R.id.uname, "r");
        type(login, R.id.upwd, "secret12");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("用户名长度至少2个字符", ShadowToast.getTextOfLatestToast());
        type(login, R.id.uname, "reader01");
        type(login, R.id.upwd, "abc");
        login.findViewById(R.id.btnlogin).performClick();
        assertEquals("密码长度为6-16个字符，且区分大小写", ShadowToast.getTextOfLatestToast());
        assertEquals("", screens.requestsWith("ctl=user"));

        // a simple password is still taken at login (registration refuses it)
        type(login, R.id.upwd, "123456");
        login.findViewById(R.id.btnlogin).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btnlogin).isClickable());
        assertNull(user());
    }

    @Test
    public void qqLoginAnswersCancelledAndLeavesTheScreenAsItWas() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class);
        login.findViewById(R.id.QQloginbtn).performClick();
        waitUntil(() -> login.findViewById(R.id.user_login_wait_portrait_view).getVisibility() != View.VISIBLE);
        assertTrue(login.findViewById(R.id.btnlogin).isClickable());
        assertTrue(login.findViewById(R.id.QQloginbtn).isClickable());
        assertFalse(login.isFinishing());
        assertNull(user());
    }

    @Test
    public void registrationFromLoginChecksTheFormKeepsTheUserAndClosesBoth() throws Exception {
        screens.answers.put("user", USER);
        UserLoginActivity login = start(UserLoginActivity.class);
        ((CommTitle) login.findViewById(R.id.user_login_comment_title)).getChooseTv().performClick();
        ShadowActivity.IntentForResult opened = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(UserRegActivity.class.getName(), opened.intent.getComponent().getClassName());

        UserRegActivity reg = start(UserRegActivity.class, opened.intent);
        type(reg, R.id.uname, "reader01");
        type(reg, R.id.upwd, "reader01");
        reg.findViewById(R.id.btnlogin).performClick();
        assertEquals("密码不能与帐号一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.upwd, "123456");
        reg.findViewById(R.id.btnlogin).performClick();
        assertEquals("您的密码过于简单，请重新输入", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.upwd, "secret12");
        type(reg, R.id.comupwd, "secret13");
        reg.findViewById(R.id.btnlogin).performClick();
        assertEquals("2次密码输入不一致，请重输！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.comupwd, "secret12");
        reg.findViewById(R.id.btnlogin).performClick();
        assertEquals("EMAIL不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.uemail, "reader@example.com");
        reg.findViewById(R.id.isAgreed).performClick();
        reg.findViewById(R.id.btnlogin).performClick();
        assertEquals("您必须同意注册协议 方能注册", ShadowToast.getTextOfLatestToast());
        assertEquals("", screens.requestsWith("ctl=user"));

        reg.findViewById(R.id.isAgreed).performClick();
        reg.findViewById(R.id.btnlogin).performClick();
        waitUntil(reg::isFinishing);
        String sent = screens.requestsWith("act=register");
        assertTrue(sent, sent.contains("repassword=secret12") && sent.contains("email=reader@example.com"));
        assertEquals(3, shadowOf(reg).getResultCode());
        assertEquals("reader01", user().getUserName());

        // the login screen takes the registration's result and closes as signed in
        shadowOf(login).receiveResult(opened.intent, 3, null);
        waitUntil(login::isFinishing);
        assertEquals(3, shadowOf(login).getResultCode());
    }

    @Test
    public void registrationFromTheEmailKeyWithoutTheAgreementHidesTheLoading() throws Exception {
        UserRegActivity reg = start(UserRegActivity.class);
        type(reg, R.id.uname, "reader01");
        type(reg, R.id.upwd, "secret12");
        type(reg, R.id.comupwd, "secret12");
        type(reg, R.id.uemail, "reader@example.com");
        reg.findViewById(R.id.isAgreed).performClick();
        ((MyInputView) reg.findViewById(R.id.uemail)).getEditText()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("您必须同意注册协议 方能注册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reg.findViewById(R.id.user_reg_wait_portrait_view).getVisibility());
        assertEquals("", screens.requestsWith("ctl=user"));
    }

    @Test
    public void registrationRefusedByTheServerShowsItsNotice() throws Exception {
        screens.answers.put("user", "{\"status\":\"300\",\"notice\":\"用户名已存在\"}");
        UserRegActivity reg = start(UserRegActivity.class);
        type(reg, R.id.uname, "reader01");
        type(reg, R.id.upwd, "secret12");
        type(reg, R.id.comupwd, "secret12");
        type(reg, R.id.uemail, "reader@example.com");
        reg.findViewById(R.id.btnlogin).performClick();
        waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
        assertNull(user());
    }
}
