package com.albenex.activity;

import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.wxapi.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The topics list: the channel server's answer lists the topics of its "custom" sections (the other sections are
 * channels); the answer holds every topic, so loading more, like a refresh, lists them anew, each once.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectsListActivityTest {
    private ScreenServer server;
    private ActivityController<SubjectsListActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void pagesOfTopicsLoadMoreAndRefresh() throws Exception {
        String twoTopics = "{'status':200,'info':{'list':["
                + "{'name':'电影','channel':'dy','list':[{'name':'动作','num':'30'}]},"
                + "{'name':'专题','channel':'custom','list':[{'name':'动作片合集','description':'好看','num':'12'},"
                + "{'name':'喜剧片合集','description':'好笑','num':'8'}]}]}}";
        server = new ScreenServer().answer("channel", twoTopics);
        controller = Robolectric.buildActivity(SubjectsListActivity.class).setup();
        final SubjectsListActivity activity = controller.get();
        waitUntil(() -> activity.subjects.size() == 2);
        ListView list = (ListView) activity.findViewById(R.id.subjects_list);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals("喜剧片合集", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("好笑", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals("8", ((TextView) row.findViewById(R.id.num)).getText().toString());

        // the server now holds a third topic: loading more lists the three, each once
        server.answer("channel", "{'status':200,'info':{'list':["
                + "{'name':'专题','channel':'custom','list':[{'name':'动作片合集','description':'好看','num':'12'},"
                + "{'name':'喜剧片合集','description':'好笑','num':'8'},{'name':'纪录片合集','description':'真实','num':'5'}]}]}}");
        activity.onLoadMore();
        waitUntil(() -> activity.subjects.size() >= 3 && "纪录片合集".equals(activity.subjects.get(activity.subjects.size() - 1).title));
        assertEquals(3, activity.subjects.size());

        server.answer("channel", twoTopics);
        activity.onRefresh();
        waitUntil(() -> activity.subjects.size() == 2);
        assertEquals(3, server.requests.size());
    }

    @Test
    public void loadingMoreWithoutANetworkLeavesARunningRefreshGoing() throws Exception {
        server = new ScreenServer().answer("channel", "{'status':200,'info':{'list':["
                + "{'name':'专题','channel':'custom','list':[{'name':'动作片合集','description':'好看','num':'12'}]}]}}");
        controller = Robolectric.buildActivity(SubjectsListActivity.class).setup();
        final SubjectsListActivity activity = controller.get();
        waitUntil(() -> activity.subjects.size() == 1);
        XListView list = (XListView) activity.findViewById(R.id.subjects_list);
        list.startRefresh();
        // the network drops before the refresh is answered, and the list, at its end, asks for more
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        activity.onLoadMore();
        assertTrue((Boolean) ReflectionHelpers.getField(list, "refreshing"));
    }
}
