package com.zendevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zendevan.activity.LoginByMsgActivity;
import com.zendevan.tools.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * UserCenterSDK's entries: the login page it starts, authorizing a cookie, signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterSDKTest {
    private UcTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new UcTestServer();
        UserCenterSDK.getInstance().init(RuntimeEnvironment.getApplication(), "ys");
        UserCenterManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStartsTheSmsLoginPageWithTheCodesToAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterSDK.getInstance().login(activity, null, 234, 2345);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginByMsgActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(234, login.getIntExtra("requestCode", 0));
        assertEquals(2345, login.getIntExtra("resultCode", 0));
    }

    @Test
    public void authorizeReportsTheServersAnswerAndAFailure() throws Exception {
        final List<String> results = new ArrayList<>();
        server.answer("ctl=doAuthorize", "{\"code\":200}");
        UserCenterSDK.getInstance().authorize("I=abc", (ok, message) -> results.add(ok + ""));
        server.awaitRequests(1);
        server.stop();
        server = new UcTestServer(); // answers nothing
        UserCenterSDK.getInstance().authorize("I=abc", (ok, message) -> results.add(ok + ""));
        server.awaitRequests(1);
        assertEquals("[true, false]", results.toString());
        assertEquals("I=abc", server.requests.get(0).split("\\|")[1]);
    }

    @Test
    public void forceSignOutForgetsTheCookie() {
        SPUtil.setStringToSharedPre(RuntimeEnvironment.getApplication(), "Cookie", "I=abc");
        UserCenterSDK.getInstance().forceSignOut();
        assertEquals("", SPUtil.getSharePreData(RuntimeEnvironment.getApplication(), "Cookie"));
    }
}
