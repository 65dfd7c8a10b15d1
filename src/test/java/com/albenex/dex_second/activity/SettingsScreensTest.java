package com.albenex.dex_second.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.ScreenServer;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.download.DownloadManager2;
import com.albenex.service.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The settings screens: about (version, update row, the statement page, policies), the statement page itself, the
 * number of downloads at once (handed to the download manager), where downloads are kept, and the settings list that
 * leads to them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @org.junit.Before
    public void setUp() throws Exception {
        MyApplicationLike.mContext = RuntimeEnvironment.getApplication();
        ScreenTests.clearSingletons();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        ScreenTests.clearSingletons();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionAndLeadsToTheStatementAndThePolicies() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("版本 : " + version, ((TextView) about.findViewById(R.id.appVersoin)).getText().toString());
        // no newer version known: the check-for-update text shows, the new-version row does not
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_us_check_update).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.about_us_new_version).getVisibility());

        about.findViewById(R.id.voiceBtn).performClick();
        assertEquals(AboutVoiceActivity.class.getName(), next(about).getComponent().getClassName());

        about.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = next(about);
        assertEquals(CiWebShowActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(AppConfig.PRIVACY_POLICY_URL, privacy.getStringExtra("web_url"));

        about.findViewById(R.id.tv_user_policy).performClick();
        assertEquals(AppConfig.USER_AGREEMENT_URL, next(about).getStringExtra("web_url"));

        about.findViewById(R.id.about_us_guan_wang).performClick();
        Intent site = next(about);
        // with a browser on the device the site opens in it, without one a toast says so
        if (site != null) {
            assertEquals(Intent.ACTION_VIEW, site.getAction());
            assertEquals("http://www.video-app.example/download.html", site.getDataString());
        }
    }

    @Test
    public void aboutShowsTheNewVersionRowWhenAnUpdateIsKnown() {
        new PreferenceStore(RuntimeEnvironment.getApplication()).putValue("needupdate", "yes");
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals(View.GONE, about.findViewById(R.id.about_us_check_update).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_us_new_version).getVisibility());
    }

    @Test
    public void statementPageShowsTheStatementText() {
        AboutVoiceActivity voice = start(AboutVoiceActivity.class);
        WebView web = (WebView) voice.findViewById(R.id.about_voice_webview);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("免责声明"));

        voice.findViewById(R.id.about_voice_commtitle).findViewById(R.id.comm_title_back).performClick();
        assertTrue(voice.isFinishing());
    }

    @Test
    public void downloadsAtOnceAreChosenKeptAndHandedToTheDownloads() throws Exception {
        // three downloads queued on wifi, from a file server that holds each one it is asked for
        ScreenServer.forgetDatabases();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> asked = new CopyOnWriteArrayList<>();
        CountDownLatch held = new CountDownLatch(1);
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        files.start();
        DownloadManager2 downloads = DownloadManager2.getInstance();
        downloads.clearAll();
        try {
            for (int i = 1; i <= 3; i++) {
                VideoInfo video = new VideoInfo();
                video.setVideoId("" + i);
                video.setType("dy");
                video.setVideoName("片" + i);
                video.setSourceall("cdn");
                video.setLoadSource("cdn");
                video.setVideoLocalUrl("");
                video.setVideoLoadUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/v" + i + ".mp4");
                video.setLoadInfo(new CiDownloadInfo());
                downloads.addTask(video);
            }
            ScreenServer.waitUntil(() -> asked.size() == 1);
            // nothing chosen yet: one at a time
            assertEquals(1, downloads.getRunningTasks().size());

            SettingCacheNumActivity screen = start(SettingCacheNumActivity.class);
            CheckBox one = (CheckBox) screen.findViewById(R.id.setting_cache_num_one_cb);
            CheckBox two = (CheckBox) screen.findViewById(R.id.setting_cache_num_two_cb);
            CheckBox three = (CheckBox) screen.findViewById(R.id.setting_cache_num_three_cb);
            assertTrue(one.isChecked());
            assertFalse(two.isChecked() || three.isChecked());

            screen.findViewById(R.id.setting_cache_num_three_rl).performClick();
            assertTrue(three.isChecked());
            assertFalse(one.isChecked() || two.isChecked());
            assertEquals("3", new PreferenceStore(screen).getValue("cachenumber"));
            // the waiting two start at once
            ScreenServer.waitUntil(() -> asked.size() == 3);

            SettingCacheNumActivity again = start(SettingCacheNumActivity.class);
            assertTrue(((CheckBox) again.findViewById(R.id.setting_cache_num_three_cb)).isChecked());
            assertFalse(((CheckBox) again.findViewById(R.id.setting_cache_num_one_cb)).isChecked());
        } finally {
            downloads.clearAll();
            held.countDown();
            files.stop(0);
        }
    }

    @Test
    public void downloadPlaceIsChosenBetweenThePhoneAndTheCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = ShadowEnvironment.addExternalDir("card");
        new File(card, "Android/data").mkdirs();
        SettingCacheLocationActivity screen = start(SettingCacheLocationActivity.class);
        TextView phoneSize = (TextView) screen.findViewById(R.id.cache_phone_size_tv);
        TextView cardSize = (TextView) screen.findViewById(R.id.cache_sd_size_tv);
        CheckBox phone = (CheckBox) screen.findViewById(R.id.cache_phone_cb);
        CheckBox sd = (CheckBox) screen.findViewById(R.id.cache_sd_cb);
        // each place shows its sizes as "free/total"
        assertTrue(phoneSize.getText().toString(), phoneSize.getText().toString().contains("/"));
        assertTrue(cardSize.getText().toString(), cardSize.getText().toString().contains("/"));

        screen.findViewById(R.id.cache_sd_rl).performClick();
        assertTrue(sd.isChecked());
        assertFalse(phone.isChecked());
        assertEquals("sdcard", new PreferenceStore(screen).getValue("cacheSetting"));
        String cardDir = MyApplicationLike.VideoCacheDir;

        screen.findViewById(R.id.cache_phone_rl).performClick();
        assertTrue(phone.isChecked());
        assertFalse(sd.isChecked());
        assertEquals("memory", new PreferenceStore(screen).getValue("cacheSetting"));
        assertFalse(cardDir.equals(MyApplicationLike.VideoCacheDir));

        // shown again, the screen ticks the stored choice
        SettingCacheLocationActivity again = start(SettingCacheLocationActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.cache_phone_cb)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cache_sd_cb)).isChecked());
    }

    @Test
    public void settingsListLeadsToEachSettingAndHandsTheServiceQqToFeedback() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingFragmentActivity.class);
        intent.putExtra("qq", "800123");
        intent.putExtra("wx", "videoapp");
        SettingFragmentActivity settings = start(SettingFragmentActivity.class, intent);
        TextView wx = (TextView) settings.findViewById(R.id.setting_wx);
        assertEquals(View.VISIBLE, wx.getVisibility());
        assertTrue(wx.getText().toString().contains("videoapp"));

        settings.findViewById(R.id.setting_cache_location).performClick();
        assertEquals(SettingCacheLocationActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_cache_number).performClick();
        assertEquals(SettingCacheNumActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_suggest).performClick();
        Intent suggest = next(settings);
        assertEquals(SuggestFragmentActivity.class.getName(), suggest.getComponent().getClassName());
        assertEquals("800123", suggest.getStringExtra("qq"));
        settings.findViewById(R.id.setting_faq).performClick();
        assertEquals(FAQActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), next(settings).getComponent().getClassName());
        assertNull(next(settings));

        // without a WeChat account the row stays hidden
        SettingFragmentActivity plain = start(SettingFragmentActivity.class);
        assertEquals(View.GONE, plain.findViewById(R.id.setting_wx).getVisibility());
    }
}
