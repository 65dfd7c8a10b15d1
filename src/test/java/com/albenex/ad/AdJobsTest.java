package com.albenex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.AdListEntity;
import com.albenex.bean.ItemEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.AdDataEntity;
import com.albenex.player.ad.PlayerAdManager;
import com.albenex.util.AdViews;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.prinomex.yingshigame.glide.KmGlide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The ad views as the app builds them from its ad configuration, with the ad server on this machine and
 * every ad SDK answering "no ad": each view goes on to the next entry of its list, shows the app's own
 * ad, or tells its host that there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /** the ad server's answer for each entry of the configuration, by the entry's sort */
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private String base;
    private Activity activity;

    private final com.albenex.dex_second.ad.AdListener2 host = new com.albenex.dex_second.ad.AdListener2() {
        @Override
        public void onAdFailed() {
            events.add("failed");
        }

        @Override
        public void onFinishAd() {
            events.add("finished");
        }

        @Override
        public void onAdDataReceived(AdDataEntity adInfo, View adView) {
            events.add("data " + adInfo.getTitle() + " " + adInfo.getUrl().replace(base, ""));
        }
    };

    private final PlayerAdManager.AdEventListener player = new PlayerAdManager.AdEventListener() {
        @Override
        public void onFrontAdShown() {
            events.add("front shown");
        }

        @Override
        public void onFrontAdDone() {
            events.add("front done");
        }

        @Override
        public void onFullWindowClick() {
        }

        @Override
        public void onAdRemoved() {
        }

        @Override
        public void onBehindAdDone(boolean hasFilmChanged) {
        }
    };

    @Before
    public void startServer() throws Exception {
        Bitmap picture = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = image;
            if (!exchange.getRequestURI().getPath().endsWith(".png")) {
                String sort = "";
                for (String pair : read(exchange.getRequestBody()).split("&")) {
                    if (pair.startsWith("sort=")) {
                        sort = URLDecoder.decode(pair.substring(5), "UTF-8");
                    }
                }
                String answer = answers.get(sort);
                body = (answer == null ? "{\"status\":404}" : answer).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.setHost(base);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Glide's loads are app-wide: a page of an earlier test may have paused them
        KmGlide.resumeRequest(activity.getApplicationContext());
    }

    @After
    public void stopServer() {
        AdListEntity.getInstance().setInstance(null);
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static List<ItemEntity.AdEntity> ads(String json) {
        return new Gson().fromJson("{\"adList\":" + json + "}", ItemEntity.class).getAdList();
    }

    private static void configure(String info) {
        AdListEntity.getInstance().setInstance(new Gson().fromJson("{\"status\":200,\"info\":" + info + "}",
                AdListEntity.class));
    }

    /** lets the ad requests, the SDKs' answers, the image loads and the views' posts run until done */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsPicture(View view) {
        return view instanceof ImageView && ((ImageView) view).getDrawable() instanceof GlideDrawable;
    }

    /** on screen, so that the image loads know the size they load for */
    private <T extends View> T shown(T view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(720, 405));
        return view;
    }

    private static final String SDK = "{\"status\":200,\"info\":{\"is_video\":\"0\",\"adstaytime\":5,\"show_num\":1}}";
    private static final String OWN_PAGE = "{\"status\":200,\"info\":{\"type\":0,\"url\":\"http://127.0.0.1/landing\","
            + "\"btnDesc\":\"own ad\",\"html\":\"&lt;p&gt;own ad&lt;/p&gt;\"}}";
    private static final String NO_AD_SDKS = "{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"},"
            + "{\"name\":\"manis\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"8\"},"
            + "{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}";
    /** Baidu's native failure is only logged by the pre-roll, which then waits: its lists here leave Baidu out */
    private static final String FRONT_SDKS = "{\"name\":\"manis\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"8\"},"
            + "{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}";
    private static final String OWN = "{\"name\":\"own\",\"type\":\"custom\",\"sort\":\"2\"}";

    private String ownPicture(String title) {
        return "{\"status\":200,\"info\":{\"type\":0,\"url\":\"http://127.0.0.1/landing\",\"adstaytime\":2,"
                + "\"img\":\"" + base + "/own.png\",\"title\":\"" + title + "\"}}";
    }

    private static WebView webViewIn(ViewGroup group) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            WebView inner = child instanceof ViewGroup ? webViewIn((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void splashShowsTheAppsOwnPageWhenBaiduHasNoAd() throws Exception {
        answers.put("1", SDK);
        answers.put("2", OWN_PAGE);
        final View root = LayoutInflater.from(activity).inflate(R.layout.ys_activity_launcher, null);
        final RelativeLayout container = root.findViewById(R.id.launcher_ad_container);
        new AdManager(activity, 2, "splash", "splash").setAdView(root)
                .setAdList(ads("[{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"}," + OWN + "]"))
                .setFilmListener(host).createAd();
        await(() -> webViewIn(container) != null);
        assertNotNull(webViewIn(container));
        assertEquals("own ad", ((TextView) root.findViewById(R.id.ad_click_to_detail)).getText().toString());
        assertEquals("[]", events.toString());
    }

    @Test
    public void splashWithNoAdAnywhereTellsTheLauncher() throws Exception {
        answers.put("1", SDK);
        View root = LayoutInflater.from(activity).inflate(R.layout.ys_activity_launcher, null);
        new AdManager(activity, 2, "splash", "splash").setAdView(root)
                .setAdList(ads("[" + NO_AD_SDKS + "]")).setFilmListener(host).createAd();
        await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void bannerShowsTheAppsOwnPageWhenGdtHasNoAd() throws Exception {
        bannerShowsTheAppsOwnPageWhenTheSdkHasNoAd("qq_gdt");
    }

    @Test
    public void bannerShowsTheAppsOwnPageWhenBaiduHasNoAd() throws Exception {
        bannerShowsTheAppsOwnPageWhenTheSdkHasNoAd("baidu");
    }

    private void bannerShowsTheAppsOwnPageWhenTheSdkHasNoAd(String sdk) throws Exception {
        answers.put("1", SDK);
        answers.put("2", OWN_PAGE);
        final ViewGroup banner = (ViewGroup) AdViews.createSimpleAdView(activity,
                ads("[{\"name\":\"" + sdk + "\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"}," + OWN + "]"),
                host, "recommend", "floor1");
        await(() -> webViewIn(banner) != null);
        assertNotNull(webViewIn((ViewGroup) banner.findViewById(R.id.ys_ad_new_container)));
        assertEquals("[]", events.toString());
    }

    @Test
    public void bannerWhosePictureFailsToLoadTellsItsHost() throws Exception {
        answers.put("2", ownPicture("banner").replace(base, "http://127.0.0.1:1"));
        shown((ViewGroup) AdViews.createSimpleAdView(activity, ads("[" + OWN + "]"), host, "recommend", "floor1"));
        await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void floatAdShowsTheConfiguredPictureAndItsCloseButtonHidesIt() throws Exception {
        answers.put("2", ownPicture("float"));
        configure("{\"recommend\":{\"floatAd\":{\"adList\":[" + OWN + "]}}}");
        RelativeLayout corner = new RelativeLayout(activity);
        final ImageView picture = new ImageView(activity);
        picture.setId(R.id.float_ad_iv);
        picture.layout(0, 0, 72, 72);
        final ImageView close = new ImageView(activity);
        close.setId(R.id.float_ad_iv_close);
        close.setVisibility(View.GONE);
        corner.addView(picture);
        corner.addView(close);
        shown(corner);
        assertNotNull(AdViews.createFloatAd(activity, corner, "recommend", host, null));
        await(() -> close.getVisibility() == View.VISIBLE);
        assertTrue(showsPicture(picture));
        close.performClick();
        assertEquals(View.GONE, corner.getVisibility());
    }

    @Test
    public void floatAdWithNoContainerTellsItsHostThereIsNoAd() throws Exception {
        answers.put("2", ownPicture("float"));
        assertFloatAdFails(null);
    }

    /** a float ad in this corner, with the app's own ad as its list, tells its host it has failed */
    private void assertFloatAdFails(View corner) throws Exception {
        FloatAdView ad = new FloatAdView(activity, corner, "recommend", "floatAd", "");
        ad.setFilmListener(host);
        ad.setAdList(ads("[" + OWN + "]"));
        ad.setProgress(10);
        await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void floatAdWhosePictureFailsToLoadTellsItsHost() throws Exception {
        answers.put("2", ownPicture("float").replace(base, "http://127.0.0.1:1"));
        RelativeLayout corner = new RelativeLayout(activity);
        ImageView picture = new ImageView(activity);
        picture.setId(R.id.float_ad_iv);
        corner.addView(picture, 72, 72);
        ImageView close = new ImageView(activity);
        close.setId(R.id.float_ad_iv_close);
        corner.addView(close);
        assertFloatAdFails(shown(corner));
    }

    @Test
    public void replacingTheAdListLeavesTheListItReplacedAsItWas() {
        List<ItemEntity.AdEntity> first = ads("[" + OWN + "]");
        AdManager manager = new AdManager(activity);
        manager.replaceAdList(first);
        manager.replaceAdList(ads("[" + NO_AD_SDKS + "]"));
        assertEquals(1, first.size());
        assertEquals(3, manager.getAdList().size());
    }

    @Test
    public void focusAdShowsTheAppsOwnPictureWhenGdtHasNoAd() throws Exception {
        answers.put("1", SDK);
        answers.put("2", ownPicture("focus"));
        final ViewGroup focus = shown((ViewGroup) AdViews.createAdBuilder(activity, host,
                ads("[{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"}," + OWN + "]"),
                "channel", "focus").getAdView());
        await(() -> events.contains("finished"));
        assertEquals("focus", ((TextView) focus.findViewById(R.id.ad_focus_title)).getText().toString());
        assertTrue(showsPicture(focus.findViewById(R.id.ad_focus_logo)));
        assertEquals("[finished]", events.toString());
    }

    @Test
    public void focusAdWhosePictureFailsToLoadTellsItsHost() throws Exception {
        answers.put("2", ownPicture("focus").replace(base, "http://127.0.0.1:1"));
        shown((ViewGroup) AdViews.createAdBuilder(activity, host, ads("[" + OWN + "]"), "channel", "focus").getAdView());
        await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void nativeAdInAListHandsTheAppsOwnAdToTheRow() throws Exception {
        answers.put("1", SDK);
        answers.put("2", ownPicture("native"));
        View row = LayoutInflater.from(activity).inflate(R.layout.ys_item_headline_ad_1_child_nativeview, null);
        AdViews.createConfiguredAdView(activity, 11, row, host,
                ads("[{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"}," + OWN + "]"),
                8, 2, "channel", "floor1", true);
        await(() -> !events.isEmpty());
        assertEquals("[data native /own.png, finished]", events.toString());
    }

    @Test
    public void sectionAdWithNoAdTellsItsList() throws Exception {
        answers.put("1", SDK);
        View row = LayoutInflater.from(activity).inflate(R.layout.ys_item_ad_for_nativeview, null);
        AdViews.createConfiguredAdView(activity, 12, row, host,
                ads("[{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"7\"}]"),
                6, 2, "channel", "floor1", false);
        await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void preRollShowsTheAppsOwnPictureThenLetsTheFilmStart() throws Exception {
        answers.put("1", SDK);
        answers.put("2", ownPicture("front"));
        configure("{\"player\":{\"front\":{\"adList\":[" + FRONT_SDKS + "," + OWN + "]}}}");
        final RelativeLayout container = shown(new RelativeLayout(activity));
        PlayerAdManager ads = new PlayerAdManager(activity, container);
        ads.setAdEnabled(true);
        ads.setListener(player);
        ads.showFrontAd();
        await(() -> showsPicture(container.findViewById(R.id.ad_video_entity)));
        assertTrue(showsPicture(container.findViewById(R.id.ad_video_entity)));
        assertTrue(events.toString(), events.contains("front shown") && !events.contains("front done"));
        // the picture's 2 seconds run out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("front done", events.get(events.size() - 1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void preRollPictureWaitsWhileThePlayerIsPausedAndEndsAfterItResumes() throws Exception {
        answers.put("2", ownPicture("front"));
        configure("{\"player\":{\"front\":{\"adList\":[" + OWN + "]}}}");
        final RelativeLayout container = shown(new RelativeLayout(activity));
        PlayerAdManager ads = new PlayerAdManager(activity, container);
        ads.setAdEnabled(true);
        ads.setListener(player);
        ads.showFrontAd();
        await(() -> showsPicture(container.findViewById(R.id.ad_video_entity)));
        // the player's screen goes to the background: the picture's 2 seconds stand still
        ads.pauseAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.toString(), !events.contains("front done"));
        assertTrue(showsPicture(container.findViewById(R.id.ad_video_entity)));
        // and run out once it is back
        ads.resumeAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("front done", events.get(events.size() - 1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void preRollWithNoAdLetsTheFilmStart() throws Exception {
        answers.put("1", SDK);
        configure("{\"player\":{\"front\":{\"adList\":[" + FRONT_SDKS + "]}}}");
        PlayerAdManager ads = new PlayerAdManager(activity, new RelativeLayout(activity));
        ads.setAdEnabled(true);
        ads.setListener(player);
        ads.showFrontAd();
        await(() -> events.contains("front done"));
        assertEquals("front done", events.get(events.size() - 1));
    }

    @Test
    public void preRollWhoseAnswerHoldsNoAdIsNotReportedShown() throws Exception {
        // no answer for sort 2: the server says {"status":404}
        configure("{\"player\":{\"front\":{\"adList\":[" + OWN + "]}}}");
        PlayerAdManager ads = new PlayerAdManager(activity, new RelativeLayout(activity));
        ads.setAdEnabled(true);
        ads.setListener(player);
        ads.showFrontAd();
        await(() -> events.contains("front done"));
        assertEquals("[front done]", events.toString());
    }

    @Test
    public void pauseAdShowsTheAppsOwnPictureWhenBaiduAndGdtHaveNone() throws Exception {
        answers.put("1", SDK);
        answers.put("2", ownPicture("pause"));
        configure("{\"player\":{\"pause\":{\"adList\":[{\"name\":\"baidu\",\"type\":\"sdk\",\"sort\":\"1\","
                + "\"api_ad_id\":\"7\"},{\"name\":\"qq_gdt\",\"type\":\"sdk\",\"sort\":\"1\",\"api_ad_id\":\"9\"}," + OWN + "]}}}");
        final RelativeLayout container = shown(new RelativeLayout(activity));
        PlayerAdManager ads = new PlayerAdManager(activity, container);
        ads.setAdEnabled(true);
        ads.showPauseAd();
        await(() -> showsPicture(container.findViewById(R.id.ad_entity)));
        assertTrue(ads.isPauseAd());
        assertTrue(showsPicture(container.findViewById(R.id.ad_entity)));
        // playing again closes it
        ads.pauseAd();
        assertEquals(0, container.getChildCount());
    }
}
