package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The episode brief page: it asks the drama server for the episode list, keeps the "new" mark only on the latest
 * episodes of a running series, and then shows the brief page for the video.
 */
@RunWith(RobolectricTestRunner.class)
public class TvBriefActivityTest {
    private ScreenServer server;
    private ActivityController<TvBriefActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private TvBriefActivity open(String answer, int isOver) throws Exception {
        server = new ScreenServer().answer("drama/dramaInfo", answer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvBriefActivity.class)
                .putExtra("videoId", 5).putExtra("title", "长河落日").putExtra("isOver", isOver);
        controller = Robolectric.buildActivity(TvBriefActivity.class, intent).setup();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void runningSeriesKeepsNewOnTheLatestEpisodesThenShowsTheBrief() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 6; i++) list.append(i > 1 ? "," : "").append("{'episode':").append(i).append(",'is_new':1}");
        final TvBriefActivity activity = open("{'status':200,'info':{'list':[" + list + "]}}", 0);
        final WebView web = (WebView) activity.findViewById(R.id.vd_jq_webview);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppConfig.DRAMA_URL + "5&vcode="));
        assertTrue(texts(activity).contains("长河落日"));

        Field field = TvBriefActivity.class.getDeclaredField("episodes");
        field.setAccessible(true);
        StringBuilder marks = new StringBuilder();
        for (JqPhaseBean e : (List<JqPhaseBean>) field.get(activity)) marks.append(e.getIs_new());
        // six episodes: 1 and 2 lose the mark, 3 to 6 keep it
        assertEquals("001111", marks.toString());
    }

    @Test
    public void unreadableAnswerShowsTheRetryPage() throws Exception {
        final TvBriefActivity activity = open("not json", 1);
        waitUntil(() -> texts(activity).contains("轻触屏幕重试"));
    }
}
