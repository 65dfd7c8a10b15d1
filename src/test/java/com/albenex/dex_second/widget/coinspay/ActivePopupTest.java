package com.albenex.dex_second.widget.coinspay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.albenex.R;
import com.albenex.activity.CiWebShowActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's activity popup: its picture opens the activity's page, a popup without one says so. */
@RunWith(RobolectricTestRunner.class)
public class ActivePopupTest {

    @Test
    public void thePictureOpensTheActivityPageAndClosesThePopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivePopup popup = new ActivePopup(activity)
                .bind(new JSONObject("{\"url\":\"http://act.example/coins\",\"code\":\"a1\"}"), "", null);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        popup.getContentView().findViewById(R.id.ys_main_active_bg).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CiWebShowActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://act.example/coins", page.getStringExtra("web_url"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutAnAddressThePictureOnlySaysSo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivePopup popup = new ActivePopup(activity).bind(new JSONObject("{\"code\":\"a2\"}"), "", null);
        popup.getContentView().findViewById(R.id.ys_main_active_bg).performClick();
        assertEquals("链接地址无效!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
