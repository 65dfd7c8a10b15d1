package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;
import android.widget.EditText;

import com.albenex.net.SignUtils;
import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.UcTestServer;
import com.zendevan.UserCenterManager;
import com.zendevan.UserCenterSDK;
import com.zendevan.itf.LoginListener;
import com.zendevan.model.User;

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
 * Fast login, registration by SMS code, login by password and finding a lost password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndRegisterTest {
    private Application app;
    private UcTestServer server;
    private final List<String> logins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UcTestServer();
        UserCenterManager.getInstance().init(app, "ys");
        UserCenterSDK.getInstance().init(app, "ys");
        UserCenterManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLogin(boolean isSuccess, User user, String responseStr) {
                logins.add(isSuccess + " " + user.getPhone() + " " + responseStr);
            }

            @Override
            public void onUpdateUserInfo(boolean isSuccess, User user, String responseStr) {
            }

            @Override
            public void onUpdateSetPwdForRegister(String msg) {
            }
        });
        server.answer("ctl=doUser&act=info", "{\"code\":200,\"data\":{\"phone\":\"13812345678\"}}");
    }

    @After
    public void tearDown() {
        server.stop();
        UserCenterManager.getInstance().setLoginListener(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) throws Exception {
        UcTestServer.forgetLastTap();
        activity.findViewById(id).performClick();
    }

    @Test
    public void fastLoginRegistersAnUnknownPhoneAndAsksForAPassword() throws Exception {
        server.answer("act=phoneStatus", "{\"code\":200,\"data\":{\"status\":\"0\"}}");
        server.answer("act=isEnableShowCaptcha", "{\"code\":200,\"showCaptcha\":false}");
        server.answer("act=sendRegCode&method=quick", "{\"code\":200}");
        server.answer("act=quickReg", "{\"code\":200,\"data\":{\"I\":\"q1\"}}");
        Activity page = Robolectric.buildActivity(FastFixedLoginActivity.class).setup().get();
        type(page, R.id.etPhone, "13812345678");
        click(page, R.id.btn_get_msg_code);
        server.awaitRequests(3);
        assertEquals("60S", ((Button) page.findViewById(R.id.btn_get_msg_code)).getText().toString());

        type(page, R.id.et_msg_code, "135790");
        click(page, R.id.btn_done);
        server.awaitRequests(5);

        String reg = server.request("ctl=doPhone&act=quickReg");
        assertTrue(reg, reg.contains("mid=ys") && reg.contains("phone=13812345678") && reg.contains("verify_code=135790"));
        assertEquals("I=q1", DataUtil.getSharePreData(app, "Cookie"));
        assertEquals("[true 13812345678 I=q1]", logins.toString());
        assertEquals(PwdFirstSetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void colouringTheFastLoginButtonsLeavesTheSharedButtonDrawableBlue() {
        Activity page = Robolectric.buildActivity(FastFixedLoginActivity.class).setup().get();
        type(page, R.id.etPhone, "13812345678");
        GradientDrawable shared = (GradientDrawable) app.getResources().getDrawable(R.drawable.login_btn_enable_belongto_uc2345);
        assertEquals(0xff1b9dff, shared.getColor().getDefaultColor());
    }

    @Test
    public void registeringByCodeThenSettingAPasswordLogsIn() throws Exception {
        server.answer("act=phoneStatus", "{\"code\":200}");
        server.answer("act=isEnableShowCaptcha", "{\"code\":200,\"showCaptcha\":false}");
        server.answer("act=sendRegCode", "{\"code\":200}");
        server.answer("act=checkRegCode", "{\"code\":200,\"mobileTicket\":\"t9\",\"passwordrequired\":true}");
        server.answer("ctl=doReg&act=phone", "{\"code\":200,\"data\":{\"I\":\"r1\"}}");
        Activity register = Robolectric.buildActivity(RegisterByMsgActivity.class).setup().get();
        type(register, R.id.register_msg_phone_et, "13812345678");
        click(register, R.id.register_msg_phone_vercode);
        server.awaitRequests(3);
        assertEquals("60秒后重发", ((Button) register.findViewById(R.id.register_msg_phone_vercode)).getText().toString());

        type(register, R.id.register_msg_vercode_et, "112233");
        click(register, R.id.register_msg_login);
        server.awaitRequests(4);
        Intent setPassword = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(UserCenterSDK.USER_CENTER_REGISTERBYMSGSCUTTLEPWDACTIVITY, setPassword.getAction());
        assertEquals("t9", setPassword.getStringExtra(UserCenterSDK.USER_CENTER_MOBILETICKET));

        Activity password = Robolectric.buildActivity(SetPassWordActivity.class, setPassword).setup().get();
        type(password, R.id.et_new_password, "pa55word");
        click(password, R.id.btn_next);
        server.awaitRequests(6);

        String reg = server.request("ctl=doReg&act=phone");
        assertTrue(reg, reg.contains("mid=ys") && reg.contains("phone=13812345678") && reg.contains("verify_code=112233"));
        assertEquals("[true 13812345678 I=r1]", logins.toString());
        assertTrue(password.isFinishing());
    }

    @Test
    public void aNewPhoneGoesToTheCodeStepWhichSendsTheCodeAndRegistersWithIt() throws Exception {
        server.answer("act=phoneStatus", "{\"code\":200,\"data\":{\"status\":\"0\"}}");
        server.answer("act=isEnableShowCaptcha", "{\"code\":201}");
        server.answer("act=sendRegCode&method=quick", "{\"code\":200}");
        server.answer("act=quickReg", "{\"code\":200,\"data\":{\"I\":\"s2\"}}");
        Activity step1 = Robolectric.buildActivity(LoginOrRegByMsgStep1Activity.class,
                new Intent(app, LoginOrRegByMsgStep1Activity.class).putExtra("type", "reg")).setup().get();
        type(step1, R.id.et_phone, "13812345678");
        click(step1, R.id.btn_next);
        server.awaitRequests(1);
        Intent next = shadowOf(step1).getNextStartedActivityForResult().intent;
        assertEquals("reg", next.getStringExtra("fromType"));

        Activity step2 = Robolectric.buildActivity(LoginOrRegByMsgStep2Activity.class, next).setup().get();
        server.awaitRequests(3);
        assertTrue(server.request("act=sendRegCode&method=quick").contains("phone=13812345678"));
        type(step2, R.id.et_msg_code, "909090");
        click(step2, R.id.btn_done);
        server.awaitRequests(5);

        assertTrue(server.request("ctl=doPhone&act=quickReg").contains("verify_code=909090"));
        assertEquals("[true 13812345678 I=s2]", logins.toString());
        assertTrue(step2.isFinishing());
    }

    @Test
    public void theCommonRegistrationCodeStepOnlyChecksTheCodeThenAsksForAPassword() throws Exception {
        server.answer("act=isEnableShowCaptcha", "{\"code\":201}");
        server.answer("act=sendRegCode", "{\"code\":200}");
        server.answer("act=checkRegCode", "{\"code\":200}");
        Activity step2 = Robolectric.buildActivity(LoginOrRegByMsgStep2Activity.class, new Intent(app, LoginOrRegByMsgStep2Activity.class)
                .putExtra("phone", "13812345678").putExtra("fromType", "commonReg")).setup().get();
        server.awaitRequests(2);
        type(step2, R.id.et_msg_code, "246810");
        click(step2, R.id.btn_done);
        server.awaitRequests(3);

        String check = server.request("ctl=doPhone&act=checkRegCode");
        assertTrue(String.valueOf(server.requests), check != null && check.contains("verify_code=246810"));
        assertEquals(SetPassWordActivity.class.getName(), shadowOf(step2).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void passwordLoginSendsTheHashedPasswordAndLogsIn() throws Exception {
        server.answer("ctl=doLogin", "{\"code\":200,\"data\":{\"I\":\"p1\"}}");
        Activity page = Robolectric.buildActivity(LoginWithoutRegisterActivity.class,
                new Intent(app, LoginWithoutRegisterActivity.class).putExtra("type", 1)).setup().get();
        type(page, R.id.et_login_account, "13812345678");
        type(page, R.id.et_login_password, "pa55word");
        click(page, R.id.bt_login);
        server.awaitRequests(2);

        String login = server.request("ctl=doLogin");
        assertTrue(login, login.contains("password=" + SignUtils.md5("pa55word")) && login.contains("username=13812345678"));
        assertEquals("13812345678", DataUtil.getSharePreData(app, "usercenter_phone"));
        assertEquals("[true 13812345678 I=p1]", logins.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLostPasswordIsFoundByTheBoundPhoneAndTheResetLeadsToLogin() throws Exception {
        server.answer("ctl=doFind&act=type", "{\"code\":200,\"data\":{\"phone\":\"13812345678\"}}");
        server.answer("ctl=doFind&act=find", "{\"code\":200}");
        Activity find = Robolectric.buildActivity(PwdGetByLocalActivity.class).setup().get();
        server.awaitRequests(1); // the captcha image
        type(find, R.id.et_username, "13812345678");
        type(find, R.id.et_verify_code, "ab12");
        click(find, R.id.btn_next);
        server.awaitRequests(2);
        Intent byPhone = shadowOf(find).getNextStartedActivity();
        assertEquals(PwdGetByPhone.class.getName(), byPhone.getComponent().getClassName());
        assertEquals("13812345678", byPhone.getStringExtra("phone"));

        server.answer("ctl=doFind&act=sendcode", "{\"code\":200}");
        server.answer("ctl=doFind&act=checkcode", "{\"code\":200}");
        Activity phonePage = Robolectric.buildActivity(PwdGetByPhone.class, byPhone).setup().get();
        click(phonePage, R.id.btn_get_msg_code);
        type(phonePage, R.id.et_msg_code, "5566");
        click(phonePage, R.id.btn_next);
        server.awaitRequests(4);
        assertTrue(server.request("ctl=doFind&act=checkcode").contains("|PHPSESSID=s1|"));
        Intent resetIntent = shadowOf(phonePage).getNextStartedActivity();
        assertEquals("5566", resetIntent.getStringExtra("code"));

        Activity reset = Robolectric.buildActivity(PwdResetActivity.class, resetIntent).setup().get();
        type(reset, R.id.et_new_password, "pa55word");
        click(reset, R.id.btn_next);
        server.awaitRequests(5);
        assertTrue(server.request("ctl=doFind&act=find").contains("|PHPSESSID=s1|"));
        Intent login = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginWithoutRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("type", 0));
    }
}
