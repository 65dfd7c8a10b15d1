package com.zendevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.albenex.net.SignUtils;
import com.zendevan.activity.CaptchaDialog;
import com.zendevan.activity.LoginByMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The captcha dialog of the SMS pages and the image-code dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private UcTestServer server;
    private final ByteArrayOutputStream png = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        server = new UcTestServer();
        UserCenterManager.getInstance().init(RuntimeEnvironment.getApplication(), "ys");
        Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.answer("ctl=doCaptcha", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void whenTheServerAsksForACaptchaTheCodeIsSentWithTheTypedCaptcha() throws Exception {
        server.answer("act=phoneStatus", "{\"code\":200,\"data\":{\"status\":\"1\"}}");
        server.answer("act=isEnableShowCaptcha", "{\"code\":200}");
        server.answer("act=sendLoginCode", "{\"code\":200}");
        Activity page = Robolectric.buildActivity(LoginByMsgActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.login_msg_phone_et)).setText("13812345678");
        UcTestServer.forgetLastTap();
        page.findViewById(R.id.login_msg_phone_vercode).performClick();
        server.awaitRequests(3);

        CaptchaDialog dialog = (CaptchaDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((BitmapDrawable) dialog.getCaptchaImage().getDrawable()).getBitmap());
        dialog.getCodeEdit().setText("x7k2");
        dialog.getSureButton().performClick();
        server.awaitRequests(4);

        assertTrue(server.request("act=sendLoginCode").contains("captcha_code=x7k2"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theImageCodeDialogConfirmsOnlyTheCodeTheServerSigned() throws Exception {
        server.answer("randCaptcha.php", png.toByteArray());
        server.headers.put("value", SignUtils.md5("ab12"));
        final List<String> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCodeDialog dialog = new ImageCodeDialog(activity);
        dialog.setListener(new ImageCodeDialog.VerifyCallback() {
            @Override
            public void onConfirm() {
                results.add("confirm");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        dialog.show();
        server.awaitRequests(1);

        EditText code = (EditText) dialog.view.findViewById(R.id.img_code_edit);
        code.setText("wrong");
        dialog.view.findViewById(R.id.img_code_sure_tv).performClick();
        assertTrue(dialog.dialog.isShowing());
        code.setText("ab12");
        dialog.view.findViewById(R.id.img_code_sure_tv).performClick();
        assertEquals("[confirm]", results.toString());
        assertFalse(dialog.dialog.isShowing());
    }
}
