package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.bean.details.CooAppEntity;
import com.albenex.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The partner apps a details page shows in place of its player: a tap downloads the app's package (on a mobile network
 * only once the user chooses to go on) and then hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailAppCooperationViewTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onAMobileNetworkThePackageDownloadsOnlyAfterTheUserGoesOn() throws Exception {
        server = new LocalServer().answer("apk", "PK-package-bytes").start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        DetailAppCooperationView partners = new DetailAppCooperationView(activity);
        activity.setContentView(partners);
        ArrayList<CooAppEntity> apps = JsonUtils.fromJsonList("[{\"apiname\":\"partner\",\"package_name\":\"com.partner.video\","
                + "\"apiname_value\":\"合作视频\",\"description_tips\":\"用合作视频观看\",\"not_download_tips\":\"立即加载\","
                + "\"download_tips\":\"立即安装\",\"install_tips\":\"立即打开\",\"download_url\":\"" + com.albenex.config.AppConfig.HOST
                + "/?ctl=apk\"}]", CooAppEntity.class);
        partners.bindApps(apps, false, 1, "detail", "tv");
        TextView button = (TextView) partners.findViewById(R.id.cooperation_app_download);
        assertEquals("立即加载", button.getText().toString());

        // the tap guard keeps the time of the last tap taken, maybe in an earlier test, for the whole process
        java.lang.reflect.Field lastTap = com.albenex.util.AppUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        partners.findViewById(R.id.cooperation_app_hover).performClick();
        // on a mobile network the page asks first
        assertEquals(View.VISIBLE, partners.findViewById(R.id.cooperation_app_network_container).getVisibility());
        assertTrue(server.queries.isEmpty());

        partners.findViewById(R.id.cooperation_app_continue_load).performClick();
        for (int i = 0; i < 100 && !"立即安装".contentEquals(button.getText()); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        assertEquals(1, server.queries.size());
        assertEquals("立即安装", button.getText().toString());
        assertEquals(View.VISIBLE, partners.findViewById(R.id.cooperation_app_container).getVisibility());
    }
}
