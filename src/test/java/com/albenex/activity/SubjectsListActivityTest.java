package com.albenex.activity;

import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The topics list: each answer of the channel server adds a page of five numbered topics (the answer itself is not
 * read); loading more goes on numbering, a refresh starts again from the first page.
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
        server = new ScreenServer().answer("channel", "{'status':'200'}");
        controller = Robolectric.buildActivity(SubjectsListActivity.class).setup();
        final SubjectsListActivity activity = controller.get();
        waitUntil(() -> activity.subjects.size() == 5);
        assertEquals("0", activity.subjects.get(0).title);

        activity.onLoadMore();
        waitUntil(() -> activity.subjects.size() == 10);
        assertEquals("9", activity.subjects.get(9).title);

        activity.onRefresh();
        waitUntil(() -> activity.subjects.size() == 5 && "0".equals(activity.subjects.get(0).title));
        assertEquals(3, server.requests.size());
    }
}
