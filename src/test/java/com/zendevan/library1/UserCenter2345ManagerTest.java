package com.zendevan.library1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zendevan.R;
import com.zendevan.UcTestServer;
import com.zendevan.UserCenterSDK;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.BaseCallback;
import com.zendevan.library1.network.callback.ImageCallback;
import com.zendevan.library1.network.exception.UserCenterException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The user centre SDK's calls (UserCenter2345Manager, UserCenterAPI, UserCenterRequest) against a
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenter2345ManagerTest {
    private UcTestServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new UcTestServer();
        UserCenterSDK.getInstance().init(RuntimeEnvironment.getApplication(), "ys");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BaseCallback<User> record() {
        return new BaseCallback<User>() {
            @Override
            public void preConnect() {
                events.add("pre");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onFailure(Throwable error) {
                events.add("failure " + ((UserCenterException) error).getCode());
            }

            @Override
            public void onSuccess(User user, int code) {
                events.add(code + " " + user.getMessage() + " " + user.mobileTicket + " " + user.isShowCaptcha());
            }
        };
    }

    @Test
    public void smsLoginPostsTheFormWithTheCookieAndHandsBackTheParsedAnswer() throws Exception {
        server.answer("ctl=doPhone&act=login", "{\"code\":200,\"msg\":\"ok\",\"mobileTicket\":\"t1\",\"showCaptcha\":true}");

        UserCenter2345Manager.getInstance().loginPhoneMsg("PHPSESSID=s0", UserCenterConfig.MID, "13812345678", "123456").execute(record());
        server.awaitRequests(1);

        String sent = server.request("ctl=doPhone&act=login");
        assertTrue(sent, sent.contains("|PHPSESSID=s0|"));
        assertTrue(sent, sent.contains("mid=ys") && sent.contains("phone=13812345678") && sent.contains("verify_code=123456")
                && sent.contains("sdk_version=and_2.0.0"));
        assertEquals("[pre, 200 ok t1 true, finish]", events.toString());
    }

    @Test
    public void badInputSendsNothingAndAFailedAnswerReachesOnFailure() throws Exception {
        UserCenter2345Manager manager = UserCenter2345Manager.getInstance();
        assertNull(manager.phoneSendLoginCode(null, "ys", "12345", null, false));
        assertNull(manager.login(null, "user", "", null, false));
        assertNull(manager.phoneSendLoginCode(null, "ys", "13812345678", null, true)); // captcha asked, none given
        assertNull(manager.setPassword("I=abc", "ys", "111111")); // all one character: weak

        manager.phoneSendRegCode("c", "ys", "13812345678", null, false).execute(record()); // no answer: 404
        server.awaitRequests(1);
        assertEquals("[pre, failure 404, finish]", events.toString());
    }

    @Test
    public void theCaptchaImageIsShownAndTheErrorImageWhenItFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.answer("ctl=doCaptcha", png.toByteArray());
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());

        UserCenter2345Manager.getInstance().captcha("c", image, R.drawable.login_refresh_img_belongto_uc2345).execute(new ImageCallback());
        server.awaitRequests(1);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        server.stop();
        server = new UcTestServer(); // answers nothing: 404
        UserCenter2345Manager.getInstance().captcha("c", image, R.drawable.login_refresh_img_belongto_uc2345).execute(new ImageCallback());
        server.awaitRequests(1);
        assertEquals(R.drawable.login_refresh_img_belongto_uc2345, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
