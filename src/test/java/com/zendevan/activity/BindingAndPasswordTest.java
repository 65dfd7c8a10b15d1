package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zendevan.DataUtil;
import com.zendevan.R;
import com.zendevan.UcTestServer;
import com.zendevan.UserCenterManager;
import com.zendevan.UserCenterSDK;
import com.zendevan.itf.MyCoinH5Listener;
import com.zendevan.itf.UserInfoListener;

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
 * Binding and changing the phone and the email, setting and changing the password.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingAndPasswordTest {
    private Application app;
    private UcTestServer server;
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UcTestServer();
        UserCenterManager.getInstance().init(app, "ys");
        UserCenterSDK.getInstance().init(app, "ys");
        DataUtil.setStringToSharedPre(app, "Cookie", "I=abc");
        UserCenterManager.getInstance().setMyCoinH5Listener(new MyCoinH5Listener() {
            @Override
            public void onBindPhone(boolean isFreshMemberInfo) {
                told.add("bindPhone " + isFreshMemberInfo);
            }
        });
        UserCenterManager.getInstance().setUserInfoListener(new UserInfoListener() {
            @Override
            public void onChangePwd(boolean isChangePwd) {
                told.add("changePwd " + isChangePwd);
            }

            @Override
            public void onUpdateUserInfo(boolean isSuccess) {
                told.add("updateUserInfo " + isSuccess);
            }

            @Override
            public void onUploadAvator(boolean isSuccess, String errMsg) {
            }
        });
        server.answer("ctl=doUser&act=info", "{\"code\":200,\"data\":{\"phone\":\"13812345678\",\"bindPhone\":true}}");
    }

    @After
    public void tearDown() {
        server.stop();
        UserCenterManager.getInstance().setMyCoinH5Listener(null);
        UserCenterManager.getInstance().setUserInfoListener(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) throws Exception {
        UcTestServer.forgetLastTap();
        activity.findViewById(id).performClick();
    }

    @Test
    public void bindingAPhoneSendsTheCodeThenBindsAndClosesThePage() throws Exception {
        server.answer("act=sendBindCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=bind", "{\"code\":200}");
        Activity page = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("bindType", 1)).setup().get();
        type(page, R.id.etPhone, "13812345678");
        click(page, R.id.btnPhoneSendBindCode);
        server.awaitRequests(1);
        assertFalse(page.findViewById(R.id.btnPhoneSendBindCode).isEnabled());

        type(page, R.id.etVerifyCode, "654321");
        click(page, R.id.btnBinding);
        server.awaitRequests(3);

        String bind = server.request("ctl=doPhone&act=bind");
        assertTrue(bind, bind.contains("|I=abc|") && bind.contains("phone=13812345678") && bind.contains("verify_code=654321"));
        assertEquals("[bindPhone true, updateUserInfo true]", told.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void changingThePhoneChecksTheOldOneThenEditsWithItsCode() throws Exception {
        server.answer("ctl=doPhone&act=sendVerifyCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=checkVerifyCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=sendEditCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=edit", "{\"code\":200}");
        Activity verify = Robolectric.buildActivity(ModifyBindedPhoneStep2Activity.class,
                new Intent(app, ModifyBindedPhoneStep2Activity.class).putExtra("phone", "13812345678")).setup().get();
        assertEquals("已绑定手机：138****5678", ((android.widget.TextView) verify.findViewById(R.id.tvPhone)).getText().toString());
        click(verify, R.id.btnPhoneSendBindCode);
        type(verify, R.id.etVerifyCode, "111222");
        click(verify, R.id.btnNext);
        server.awaitRequests(2);
        Intent edit = shadowOf(verify).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("bindType", 0));

        Activity page = Robolectric.buildActivity(BindPhoneActivity.class, edit).setup().get();
        type(page, R.id.etPhone, "13912345678");
        click(page, R.id.btnPhoneSendBindCode);
        type(page, R.id.etVerifyCode, "333444");
        click(page, R.id.btnBinding);
        server.awaitRequests(5);

        assertTrue(server.request("act=sendEditCode").contains("verify_code=111222"));
        String change = server.request("ctl=doPhone&act=edit");
        assertTrue(change, change.contains("phone=13912345678") && change.contains("verify_code=333444"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePhoneChangeCodeStepStopsListeningForSms() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        Robolectric.buildActivity(ModifyBindedPhoneStep2Activity.class,
                new Intent(app, ModifyBindedPhoneStep2Activity.class).putExtra("phone", "13812345678")).setup().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(sms));
    }

    @Test
    public void bindingAnEmailSendsTheCodeThenBindsAndClosesThePage() throws Exception {
        server.answer("ctl=doEmail&act=sendBindCode", "{\"code\":200}");
        server.answer("ctl=doEmail&act=bind", "{\"code\":200}");
        Activity page = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(page, R.id.etEmail, "me@mail.example");
        click(page, R.id.btnPhoneSendBindCode);
        server.awaitRequests(1);
        assertEquals("60秒后重发", ((Button) page.findViewById(R.id.btnPhoneSendBindCode)).getText().toString());

        type(page, R.id.etVerifyCode, "777");
        click(page, R.id.btnBinding);
        server.awaitRequests(3);

        String bind = server.request("ctl=doEmail&act=bind");
        assertTrue(bind, bind.contains("|I=abc|") && bind.contains("email=me%40mail.example") && bind.contains("verify_code=777") && bind.contains("mid=ys"));
        assertEquals("[updateUserInfo true]", told.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void changingTheEmailByPhoneHandsTheCheckedCodeAndItsRouteToTheNewEmailPage() throws Exception {
        server.answer("ctl=doPhone&act=sendVerifyCode", "{\"code\":200}");
        server.answer("ctl=doPhone&act=checkVerifyCode", "{\"code\":200}");
        server.answer("ctl=doEmail&act=sendEditCode", "{\"code\":200}");
        Activity verify = Robolectric.buildActivity(ModifyBindedEmailByPhoneActivity.class,
                new Intent(app, ModifyBindedEmailByPhoneActivity.class).putExtra("extra_mobile", "13812345678")).setup().get();
        click(verify, R.id.btnPhoneSendBindCode);
        type(verify, R.id.etVerifyCode, "246810");
        click(verify, R.id.btnNext);
        server.awaitRequests(2);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(ModifyBindedEmailByEmailModifyActivity.class.getName(), next.getComponent().getClassName());

        Activity modify = Robolectric.buildActivity(ModifyBindedEmailByEmailModifyActivity.class, next).setup().get();
        type(modify, R.id.etEmail, "new@mail.example");
        click(modify, R.id.btnPhoneSendBindCode);
        server.awaitRequests(3);

        String send = server.request("ctl=doEmail&act=sendEditCode");
        assertTrue(send, send.contains("verify_code=246810") && send.contains("from=phone") && send.contains("email=new%40mail.example"));
    }

    @Test
    public void changingTheEmailByTheOldEmailOffersBothRoutesAndChecksTheEmailedCode() throws Exception {
        server.answer("ctl=doEmail&act=sendVerifyCode", "{\"code\":200}");
        server.answer("ctl=doEmail&act=checkVerifyCode", "{\"code\":200}");
        com.zendevan.library1.model.User user = new com.google.gson.Gson().fromJson(
                "{\"phone\":\"13812345678\",\"email\":\"old@mail.example\"}", com.zendevan.library1.model.User.class);
        Activity bound = Robolectric.buildActivity(ModifyBindedEmailActivity.class,
                new Intent(app, ModifyBindedEmailActivity.class).putExtra("userInfo", user)).setup().get();
        click(bound, R.id.btnModifyEmail);
        Intent ways = shadowOf(bound).getNextStartedActivity();
        assertEquals(ModifyBindedEmailSelectWaysActivity.class.getName(), ways.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(ModifyBindedEmailSelectWaysActivity.class, ways).setup().get();
        click(select, R.id.btnModifyBindedByEmail);
        Intent byEmail = shadowOf(select).getNextStartedActivity();
        assertEquals("old@mail.example", byEmail.getStringExtra("extra_email"));

        Activity verify = Robolectric.buildActivity(ModifyBindedEmailByEmailActivity.class, byEmail).setup().get();
        click(verify, R.id.btnSendVerifyCode);
        type(verify, R.id.etVerifyCode, "8080");
        click(verify, R.id.btnNext);
        server.awaitRequests(2);
        assertTrue(server.request("ctl=doEmail&act=checkVerifyCode").contains("verify_code=8080"));
        Intent modify = shadowOf(verify).getNextStartedActivity();
        assertEquals(ModifyBindedEmailByEmailModifyActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("email", modify.getStringExtra("from"));
    }

    @Test
    public void aFirstPasswordIsSetWithTheStoredCookieAndAWeakOneIsNotSent() throws Exception {
        server.answer("act=setPassword", "{\"code\":200,\"data\":{\"I\":\"new\"}}");
        Activity page = Robolectric.buildActivity(PwdFirstSetActivity.class).setup().get();
        type(page, R.id.et_new_password, "123456");
        click(page, R.id.btn_next);
        server.awaitRequests(0);
        assertTrue(server.requests.toString(), server.requests.isEmpty()); // sequential digits

        type(page, R.id.et_new_password, "pa55word");
        click(page, R.id.btn_next);
        server.awaitRequests(1);
        assertTrue(server.request("act=setPassword").contains("|I=abc|"));
        assertEquals("I=new", DataUtil.getSharePreData(app, "Cookie"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void changingThePasswordTellsTheUserCentreAndForgetsTheCookie() throws Exception {
        server.answer("ctl=doPassword", "{\"code\":200}");
        Activity page = Robolectric.buildActivity(PassWordActivity.class).setup().get();
        type(page, R.id.etOldPwd, "oldpass1");
        type(page, R.id.etNewPwd, "newpass2");
        click(page, R.id.btnModifyPwd);
        server.awaitRequests(1);

        assertTrue(server.request("ctl=doPassword").contains("|I=abc|"));
        assertEquals("[changePwd true]", told.toString());
        assertEquals("", DataUtil.getSharePreData(app, "Cookie"));
        assertTrue(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
