package com.albenex.dex_second.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.qq.e.ads.ContentAdType;
import com.qq.e.ads.contentad.ContentAdData;
import com.qq.e.ads.contentad.ContentData;
import com.qq.e.ads.contentad.ContentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The news list's rows (the content-feed holders): a big picture, a picture on the right for a video or an
 * article, three pictures, each with its title and tags; a tap reports the item to the feed and to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewsAdapterTest {
    private final List<String> events = new ArrayList<>();

    private ContentData item(final String title, final boolean big, final ContentType type, final int images) {
        return new ContentData() {
            public ContentAdType getType() { return ContentAdType.INFORMATION; }
            public ContentType getContentType() { return type; }
            public boolean isBigPic() { return big; }
            public List<String> getImages() {
                List<String> urls = new ArrayList<>();
                for (int i = 0; i < images; i++) {
                    urls.add("http://img.example/" + title + i + ".jpg");
                }
                return urls;
            }
            public String getTitle() { return title; }
            public String getFrom() { return "来源"; }
            public String getLabel() { return "标签"; }
            public String getElapseTime() { return "1小时前"; }
            public int getcommentNum() { return 12; }
            public void onExpouse(View view) { events.add("shown " + title); }
            public void onClick(View view) { events.add("clicked " + title); }
        };
    }

    @Test
    public void eachItemGetsTheRowOfItsKindWithItsTitleAndTags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        MainNewsAdapter adapter = new MainNewsAdapter(activity, list);
        adapter.setOnItemClickListener(() -> events.add("list"));
        List<ContentAdData> items = Arrays.asList(item("大图", true, ContentType.ARTICLE, 1),
                item("视频", false, ContentType.VIDEO, 1), item("三图", false, ContentType.ARTICLE, 3),
                item("文章", false, ContentType.ARTICLE, 1));
        adapter.setData(items);

        assertEquals(MainNewsAdapter.TYPE_LARGE_POSTER, adapter.getItemViewType(0));
        assertEquals(MainNewsAdapter.TYPE_POSTER_RIGHT, adapter.getItemViewType(1));
        assertEquals(MainNewsAdapter.TYPE_THREE_POSTER, adapter.getItemViewType(2));
        assertEquals(MainNewsAdapter.TYPE_POSTER_RIGHT, adapter.getItemViewType(3));

        View big = adapter.getView(0, null, list);
        assertEquals("大图", ((TextView) big.findViewById(R.id.bigPosterTitle)).getText().toString());
        // the first row has no line above it
        assertEquals(View.GONE, big.findViewById(R.id.bigPosterSpace).getVisibility());

        View video = adapter.getView(1, null, list);
        assertEquals("视频", ((TextView) video.findViewById(R.id.rightPosterTitle)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rightPosterPlayBtn).getVisibility());
        assertEquals("标签:标签", ((TextView) video.findViewById(R.id.newsTagTv2)).getText().toString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rightPosterSpace).getVisibility());

        View three = adapter.getView(2, null, list);
        assertEquals("三图", ((TextView) three.findViewById(R.id.threeNewsTitle)).getText().toString());
        assertEquals("12评论", ((TextView) three.findViewById(R.id.newsTagTv2)).getText().toString());
        assertNotNull(three.findViewById(R.id.threeNewsImage3));

        View article = adapter.getView(3, null, list);
        assertEquals(View.GONE, article.findViewById(R.id.rightPosterPlayBtn).getVisibility());
        assertEquals("文章发表时间:1小时前", ((TextView) article.findViewById(R.id.newsTagTv2)).getText().toString());

        events.clear();
        three.performClick();
        assertEquals("[clicked 三图, list]", events.toString());
    }
}
