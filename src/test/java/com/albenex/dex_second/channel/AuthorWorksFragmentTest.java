package com.albenex.dex_second.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.albenex.R;
import com.albenex.bean.CiResponseEntity;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.activity.AuthorSmallVideoActivity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/**
 * An author's works (the author page's grid): the first page comes with the page, the next one from the server when
 * the grid reaches its end, and a tapped work opens the small-video player from it with the page still to fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorWorksFragmentTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static String works(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            list.append(i == from ? "" : ",").append("{\"id\":\"").append(i).append("\",\"vid\":\"v").append(i)
                    .append("\",\"thumbup_count\":\"").append(i).append("\",\"cloud_image_path\":\"http://127.0.0.1:1/")
                    .append(i).append(".jpg\"}");
        }
        return "[" + list + "]";
    }

    private void settle(RecyclerView grid, int items) throws Exception {
        for (int i = 0; i < 100 && grid.getAdapter().getItemCount() < items; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theNextPageComesAtTheEndAndATappedWorkOpensThePlayer() throws Exception {
        // page 2 has two more works, page 3 none
        server = new LocalServer().answer("smallVideo", "{\"status\":\"200\",\"info\":{\"lists\":[]}}")
                .answer("smallVideo&act=author&aid=a9&page=2", "{\"status\":\"200\",\"info\":{\"lists\":" + works(4, 2) + "}}")
                .start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<SmallVideoListEntity.InfoBean.ListsBean> first = JsonUtils.fromJsonList(works(1, 3),
                SmallVideoListEntity.InfoBean.ListsBean.class);
        AuthorWorksFragment grid = AuthorWorksFragment.newInstance("a9", first);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        RecyclerView list = (RecyclerView) grid.getView().findViewById(R.id.recyclerView);
        settle(list, 5);
        // the third page's empty answer must have reached the grid (the server counting the query is not enough)
        android.arch.lifecycle.MutableLiveData<CiResponseEntity<SmallVideoListEntity.InfoBean.ListsBean>> answers =
                grid.getViewModel().getListLiveData();
        for (int i = 0; i < 100 && (answers.getValue() == null || answers.getValue().getList() == null
                || !answers.getValue().getList().isEmpty()); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(server.queries.get(0), server.queries.get(0).contains("act=author&aid=a9&page=2"));
        assertEquals(2, server.queries.size());

        list.getChildAt(1).performClick();
        Intent player = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorSmallVideoActivity.class.getName(), player.getComponent().getClassName());
        SmallVideoListEntity.InfoBean author = player.getParcelableExtra("author");
        assertEquals("a9", author.getAid());
        assertEquals(1, author.getPosition());
        assertEquals(4, author.getPage());
        assertEquals(5, author.getLists().size());
    }
}
