package com.albenex.activity;

import static com.albenex.activity.ScreenServer.findText;
import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.albenex.R;
import com.albenex.db.dao.SearchRecordDao;
import com.albenex.dex_second.activity.SearchResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The search page: the server's hot words (a tap opens the details page), and a typed search that is kept in the
 * search history and goes on to the results; a typed word's suggestions stand below the search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentActivityTest {
    private ScreenServer server;
    private ActivityController<SearchFragmentActivity> controller;
    private SearchFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer().answer("searchHot/hotword", "{'status':'200','info':{'list':["
                + "{'title':'长河落日','media':'dy','id':'101'},{'title':'山海之间','media':'tv','id':'102'}]}}");
        controller = Robolectric.buildActivity(SearchFragmentActivity.class).setup();
        activity = controller.get();
        waitUntil(() -> texts(activity).contains("长河落日"));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void hotWordOpensItsDetailsPage() throws Exception {
        assertTrue(texts(activity).contains("山海之间"));
        android.view.View word = findText(activity.getWindow().getDecorView(), "山海之间");
        while (!word.hasOnClickListeners()) word = (android.view.View) word.getParent();
        word.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("TvId", 0));
        assertEquals("tv", next.getStringExtra("TvType"));
    }

    @Test
    public void typedSearchIsKeptAndOpensTheResults() throws Exception {
        ((EditText) activity.findViewById(R.id.et_search_edit)).setText("星辰");
        activity.findViewById(R.id.topSearch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("星辰", next.getStringExtra("content"));
        assertEquals("星辰", new SearchRecordDao(activity).getSearchRecords().get(0).getContent());
    }

    @Test
    public void typedWordShowsItsSuggestionsBelowTheBar() throws Exception {
        server.answer("search/think", "{'status':'200','info':{'list':["
                + "{'title':'追风少年','media':'dy','id':'201','pic':''},{'title':'星河少年','media':'tv','id':'202'}]}}");
        EditText edit = (EditText) activity.findViewById(R.id.et_search_edit);
        edit.setText("少年");
        waitUntil(() -> texts(activity).contains("星河少年"));
        View decor = activity.getWindow().getDecorView();
        int barBottom = bottomOf(activity.findViewById(R.id.topSearch));
        View first = findText(decor, "追风少年");
        View second = findText(decor, "星河少年");
        assertTrue(topOf(first) >= barBottom && topOf(second) >= bottomOf(first));
        assertTrue(edit.isShown() && edit.getGlobalVisibleRect(new Rect()) && edit.getWidth() > 200);
        while (!(second.getParent() instanceof ListView)) second = (View) second.getParent();
        ListView list = (ListView) second.getParent();
        list.performItemClick(second, list.getPositionForView(second), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("TvId", 0));
    }

    private static int topOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private static int bottomOf(View view) {
        return topOf(view) + view.getHeight();
    }
}
