package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.Button;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.download.DownloadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The episode choosers of the download: the series' episodes from the episode server (one without an address
 * can't be had), a chosen one queued for download on wifi and the download list opened; a variety show's issues
 * by year, asked for once as the screen opens and another year's when its tab is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeChooserTest {
    private ScreenServer server;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void seriesEpisodesListedAndAChosenOneQueued() throws Exception {
        server.answer("phaseList", "{'status':200,'info':{'title':'长河落日','source':'cdn','total':2,'is_over':1,'aid':0,"
                + "'list':[{'name':'1','url':'" + AppConfig.HOST + "/v1.mp4','filesize':1000},{'name':'2','url':''}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TvPhaseLoadlistActivity.class)
                .putExtra("tvId", 5).putExtra("tvType", "tv").putExtra("tvTitle", "长河落日").putExtra("tvPic", "")
                .putExtra("tvLoadSource", "cdn");
        controller = Robolectric.buildActivity(TvPhaseLoadlistActivity.class, intent).setup();
        final Activity activity = controller.get();
        waitUntil(() -> texts(activity).contains("第1集"));
        assertTrue(texts(activity).toString(), texts(activity).contains("缺第2集"));
        assertTrue(server.asked("id", "5") && server.asked("media", "tv"));

        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.tv_dm_phase_load_gv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Button sure = (Button) activity.findViewById(R.id.tvordm_sure_load_btn);
        assertEquals("开始离线(共1集)", sure.getText().toString());
        sure.performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLoadFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(DownloadUtils.getInstance().queryVideo(VideoDbHelper.fileDownTable, "长河落日第1集"));
    }

    @Test
    public void varietyIssuesByYear() throws Exception {
        server.answer("phaseList", "{'status':200,'info':{'title':'周末歌会','source':'cdn','is_over':0,'aid':0,'page_total':1,"
                + "'year_list':['2019','2018'],'list':[{'issue':'20190105','title':'新年场','url':'u1'}]}}")
                .answer("phaseList/getZyEpisodeList", "{'status':200,'info':{'source':'cdn','aid':0,'page_total':1,"
                        + "'list':[{'issue':'20181229','title':'年终场','url':'u2'}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZyLoadlistActivity.class)
                .putExtra("tvId", 8).putExtra("tvType", "zy").putExtra("tvTitle", "周末歌会").putExtra("tvPic", "")
                .putExtra("tvLoadSource", "cdn");
        controller = Robolectric.buildActivity(ZyLoadlistActivity.class, intent).setup();
        final Activity activity = controller.get();
        waitUntil(() -> texts(activity).contains("新年场"));
        assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList("第20190105期", "2019年", "2018年")));
        // asked once: coming on screen doesn't load the list again
        assertEquals(1, server.requests.size());

        ((android.widget.RadioGroup) activity.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
        waitUntil(() -> texts(activity).contains("年终场"));
        assertTrue(!texts(activity).contains("新年场"));
        assertTrue(server.asked("year", "2018") && server.asked("source", "cdn"));
    }
}
