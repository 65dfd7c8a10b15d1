package com.zendevan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevan.R;
import com.zendevan.UcTestServer;
import com.zendevan.UserCenterManager;
import com.zendevan.itf.UserInfoListener;
import com.zendevan.tools.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The user centre's plain pages: protocol and privacy texts, the web page, the avatar change, and
 * the password entry that UserCenterManager picks.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterPagesTest {
    private Application app;
    private UcTestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UcTestServer();
        UserCenterManager.getInstance().init(app, "ys");
    }

    @After
    public void tearDown() {
        server.stop();
        UserCenterManager.getInstance().setUserInfoListener(null);
    }

    @Test
    public void protocolAndPrivacyPagesShowTheirTexts() {
        Activity protocol = Robolectric.buildActivity(UserprotocolActivity.class).setup().get();
        assertTrue(((TextView) protocol.findViewById(R.id.tv_protocol)).getText().toString().startsWith("用户使用协议"));
        assertTrue(((TextView) protocol.findViewById(R.id.tv_protocol)).getText().toString().endsWith("以中华人民共和国法律为准。\n"));
        Activity privacy = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_protocol)).getText().toString().startsWith("隐私声明"));
        assertTrue(((TextView) privacy.findViewById(R.id.tv_protocol)).getText().toString().endsWith("也可以申请注销账号。\n"));
    }

    @Test
    public void webPageLoadsTheGivenAddressUnderItsTitle() {
        Intent intent = new Intent(app, CommWebActivity.class)
                .putExtra(CommWebActivity.EXTRA_TITLE, "客户服务中心")
                .putExtra(CommWebActivity.EXTRA_URL, "http://help.example/faq.html");
        Activity page = Robolectric.buildActivity(CommWebActivity.class, intent).setup().get();
        assertEquals("http://help.example/faq.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("客户服务中心", ((TextView) page.findViewById(R.id.title_btn_left)).getText().toString());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndReported() throws Exception {
        final String[] uploaded = new String[1];
        UserCenterManager.getInstance().setUserInfoListener(new UserInfoListener() {
            @Override
            public void onChangePwd(boolean isChangePwd) {
            }

            @Override
            public void onUpdateUserInfo(boolean isSuccess) {
            }

            @Override
            public void onUploadAvator(boolean isSuccess, String errMsg) {
                uploaded[0] = isSuccess + " " + errMsg;
            }
        });
        SPUtil.setStringToSharedPre(app, "Cookie", "I=abc");
        server.answer("ctl=doAvatar&act=upload", "{\"code\":200,\"data\":{\"url\":\"http://img.example/a.jpg\"}}");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ChangeAvatorActivity page = Robolectric.buildActivity(ChangeAvatorActivity.class).setup().get();
        page.findViewById(R.id.tv_pick_belongto_uc2345).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        server.awaitRequests(1);

        String upload = server.request("ctl=doAvatar&act=upload");
        assertTrue(upload.contains("|I=abc|") && upload.contains("JFIF")); // the cropped photo, as JPEG
        assertEquals("true http://img.example/a.jpg", uploaded[0]);
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom_belongto_uc2345).getVisibility());
        assertTrue(page.isFinishing());
    }

    @Test
    public void setPasswordOpensFirstSetForAccountsWithoutOneAndChangeOtherwise() {
        SPUtil.setStringToSharedPre(app, "Cookie", "I=u=1&m=300&t=9");
        UserCenterManager.getInstance().setPassword();
        assertEquals(PwdFirstSetActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        SPUtil.setStringToSharedPre(app, "Cookie", "I=u=1&m=200&t=9");
        UserCenterManager.getInstance().setPassword();
        assertEquals(PassWordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setPasswordAfterSignOutOpensChangePassword() {
        UserCenterManager.getInstance().forceSignOut();
        UserCenterManager.getInstance().setPassword();
        assertEquals(PassWordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
