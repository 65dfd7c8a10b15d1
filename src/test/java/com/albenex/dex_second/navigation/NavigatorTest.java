package com.albenex.dex_second.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.CiPayWebActivity;
import com.albenex.activity.CiWebBrowserActivity;
import com.albenex.activity.CiWebShowActivity;
import com.albenex.activity.CommentH5Activity;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.activity.SearchFragmentActivity;
import com.albenex.bean.ChannelInfo;
import com.albenex.config.AppConfig;
import com.albenex.db.DatabaseHelper;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.activity.AppListActivity;
import com.albenex.dex_second.activity.AuthorActivity;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.activity.CustomListActivity;
import com.albenex.dex_second.activity.HeadlinePersonalActivity;
import com.albenex.dex_second.activity.HeadlineWebActivity;
import com.albenex.dex_second.activity.MySuggestFragmentActivity;
import com.albenex.dex_second.activity.NickActivity;
import com.albenex.dex_second.activity.PlayRecordActivity;
import com.albenex.dex_second.activity.SearchResultActivity;
import com.albenex.dex_second.activity.SettingFragmentActivity;
import com.albenex.dex_second.activity.SignH5Activity;
import com.albenex.dex_second.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import v4.pay.PayOrderInfo;

/**
 * The app's moves from screen to screen: each Navigator method starts the screen its name says with the extras
 * that screen reads, and a few of the screens are started with them to show they read them.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    private Activity from;

    @Before
    public void setUp() throws Exception {
        MyApplicationLike.mContext = RuntimeEnvironment.getApplication();
        for (Class<?> type : new Class<?>[]{UserInfoDao.class, DatabaseHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @org.junit.After
    public void tearDown() throws Exception {
        // the databases opened here belong to this test's application
        for (Class<?> type : new Class<?>[]{UserInfoDao.class, DatabaseHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private Intent next() {
        return shadowOf(from).getNextStartedActivity();
    }

    private Intent nextOf(Class<?> screen) {
        Intent intent = next();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void webPagesOpenInTheAppsBrowsersWithTheirAddress() {
        Navigator.openWebPage(from, "http://page.example/a");
        assertEquals("http://page.example/a", nextOf(CiWebShowActivity.class).getStringExtra("web_url"));

        Navigator.openWebPageWithAction(from, AppConfig.MY_COIN_URL, CiWebShowActivity.ACT_MY_COIN);
        Intent coins = nextOf(CiWebShowActivity.class);
        assertEquals(CiWebShowActivity.ACT_MY_COIN, coins.getAction());
        assertEquals(AppConfig.MY_COIN_URL, coins.getStringExtra("web_url"));

        Navigator.openChargeCoins(from);
        assertEquals(AppConfig.PAY_COIN_URL, nextOf(CiWebShowActivity.class).getStringExtra("web_url"));

        Navigator.openWebUrl(from, "http://site.example/v/1");
        assertEquals("http://site.example/v/1", nextOf(CiWebBrowserActivity.class).getStringExtra("web_url"));
        Navigator.openWebWithStats(from, "http://site.example/v/2", "dy", "片名");
        assertEquals("http://site.example/v/2", nextOf(CiWebBrowserActivity.class).getStringExtra("web_url"));

        Navigator.openCommentPageReadOnly(from, "http://page.example/c", "短评");
        Intent comment = nextOf(CommentH5Activity.class);
        assertEquals("http://page.example/c", comment.getStringExtra("url"));
        assertEquals("短评", comment.getStringExtra("title"));
        assertEquals(0, comment.getIntExtra("type", -1));

        Navigator.openSignAction(from);
        nextOf(SignH5Activity.class);
    }

    @Test
    public void aContextThatIsNoActivityStartsTheScreenInANewTask() {
        Navigator.openAppList(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void mainSearchAndListsOpenWithWhatTheyRead() {
        Navigator.openMainWithCategory(from, "dy");
        Intent main = nextOf(MainActivity.class);
        assertEquals("dy", main.getStringExtra("cate"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Navigator.openMain(from);
        assertFalse(nextOf(MainActivity.class).hasExtra("cate"));

        Navigator.startSearchActivity(from);
        nextOf(SearchFragmentActivity.class);
        Navigator.openSearchWithText(from, "地球");
        assertEquals("地球", nextOf(SearchFragmentActivity.class).getStringExtra(SearchFragmentActivity.SEARCH_TEXT_EXTRA));

        Navigator.openSearchResult(from, "流浪地球", true);
        Intent result = nextOf(SearchResultActivity.class);
        assertEquals("流浪地球", result.getStringExtra("content"));
        assertTrue(result.getBooleanExtra(SearchResultActivity.FROM_MAIN_EXTRA, false));

        Navigator.startPlayRecordActivity(from);
        nextOf(PlayRecordActivity.class);
        Navigator.startChannelActivity(from);
        nextOf(CustomListActivity.class);
        Navigator.openSettings(from);
        nextOf(SettingFragmentActivity.class);
        Navigator.openAppSettings(from);
        Intent settings = next();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + from.getPackageName(), settings.getDataString());
    }

    @Test
    public void detailsGetTheVideoAndItsType() {
        Navigator.openDetails(from, 42, "tv");
        Intent details = nextOf(DetailsFragmentActivity.class);
        assertEquals(42, details.getIntExtra("", -1));
        assertEquals(42, details.getIntExtra("TvId", -1));
        assertEquals("tv", details.getStringExtra("TvType"));

        Navigator.openDetailsWithSource(from, 43, "dy", "qq");
        assertEquals("qq", nextOf(DetailsFragmentActivity.class).getStringExtra("QcloudSource"));
        Navigator.openDetailsAction(from, 44, "dy", "custom");
        assertEquals("custom", nextOf(DetailsFragmentActivity.class).getAction());
        Navigator.openDetailsEpisode(from, 45, "tv", "3");
        assertEquals("3", nextOf(DetailsFragmentActivity.class).getStringExtra("Eposide"));
    }

    @Test
    public void payOpensThePayPageWithTheOrderAndStaysUnpaid() {
        ContentValues user = new ContentValues();
        user.put("passid", "77");
        user.put("username", "reader");
        user.put("ucdate", "1");
        UserInfoDao.getInstance(from).replace(user);

        Navigator.openPay(from, "片 名", "dy", "42", "qq", 2);
        org.robolectric.shadows.ShadowActivity.IntentForResult pay = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CiPayWebActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(Navigator.REQUEST_PAY, pay.requestCode);
        PayOrderInfo order = pay.intent.getExtras().getParcelable("orderInfo");
        assertEquals("42", order.getTvId());
        assertEquals("dy", order.getTvType());
        assertEquals("qq", order.getSource());
        assertEquals("77", order.getPassid());
        assertEquals(AppConfig.PAY_COIN_URL + "&tvid=42&tvtype=dy&source=qq&paytype=2&title=%E7%89%87%20%E5%90%8D",
                pay.intent.getStringExtra("web_url"));
        // opening the page pays nothing: no result has come back
        assertEquals(0, shadowOf(from).getResultCode());
    }

    @Test
    public void channelsHeadlinesActorsAndAuthorsOpenWithTheirIds() {
        Navigator.openCustomChannel(from, "专题", "7");
        ChannelInfo channel = nextOf(CustomChannelActivity.class).getExtras().getParcelable("channleData");
        assertEquals("专题", channel.getName());
        assertEquals("7", channel.getSearch());
        Navigator.openCustomChannelFromKey(from, "专题", "7");
        assertEquals("splash", nextOf(CustomChannelActivity.class).getStringExtra("key_from"));
        Navigator.openCustomChannelWeb(from, "网页专题", "8");
        Intent web = nextOf(CustomChannelActivity.class);
        assertEquals("网页专题", web.getStringExtra(CustomChannelActivity.EXTRA_WEB_TITLE));
        assertEquals("8", web.getStringExtra(CustomChannelActivity.EXTRA_WEB_ID));

        Navigator.openHeadline(from, "301");
        assertEquals("301", nextOf(HeadlinePersonalActivity.class).getStringExtra("headline_id"));
        Navigator.openHeadlineUrl(from, "5120", "标题", "http://hl.example/1", "icon", "pic", "1", "g1");
        Intent article = nextOf(HeadlineWebActivity.class);
        assertEquals("http://hl.example/1", article.getStringExtra("web_url"));
        assertEquals("5120", article.getStringExtra("hl_id"));
        assertEquals("标题", article.getStringExtra("hl_title"));
        assertEquals("g1", article.getStringExtra("third_group_id"));

        Navigator.openActorIntro(from, "张三", "3", "dy", true);
        Intent actor = nextOf(ActorIntroActivity.class);
        assertEquals("张三", actor.getStringExtra(ActorIntroActivity.EXTRA_ACTOR_NAME));
        assertEquals("3", actor.getStringExtra(ActorIntroActivity.EXTRA_ACTOR_ID));
        assertEquals("dy", actor.getStringExtra(ActorIntroActivity.EXTRA_ACTOR_TYPE));
        assertTrue(actor.getBooleanExtra(ActorIntroActivity.EXTRA_FROM_WEB, false));

        Navigator.openAuthor(from, "9");
        assertEquals("9", nextOf(AuthorActivity.class).getStringExtra(AuthorActivity.EXTRA_AUTHOR_ID));

        Navigator.openAppDetail(from, "11", "应用", "pic", "http://apps.example/a.apk", "com.example.a");
        Intent app = nextOf(AppListActivity.class);
        assertEquals("11", app.getStringExtra(AppListActivity.EXTRA_APP_ID));
        assertEquals("com.example.a", app.getStringExtra(AppListActivity.EXTRA_APP_PACKAGE_NAME));
    }

    @Test
    public void theScreensReadWhatTheyAreGiven() {
        Navigator.openCustomChannel(from, "专题", "7");
        CustomChannelActivity channel = Robolectric.buildActivity(CustomChannelActivity.class, next()).setup().get();
        assertEquals("专题", ((TextView) channel.findViewById(R.id.comm_title_txt)).getText().toString());

        Navigator.openActorIntro(from, "张三", "3", "dy", false);
        ActorIntroActivity actor = Robolectric.buildActivity(ActorIntroActivity.class, next()).setup().get();
        assertEquals("张三", ((TextView) actor.findViewById(R.id.comm_title_txt)).getText().toString());

        Navigator.openSearchResult(from, "流浪地球", false);
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, next()).setup().get();
        assertEquals("流浪地球", ((TextView) search.findViewById(R.id.et_search_edit)).getText().toString());

        Navigator.openHeadline(from, "301");
        HeadlinePersonalActivity headline = Robolectric.buildActivity(HeadlinePersonalActivity.class, next()).setup().get();
        assertNotNull(headline.getSupportFragmentManager().findFragmentById(R.id.act_headline_personal_flt));
    }

    @Test
    public void userScreensOpenAndTheSexIsChosenInADialog() {
        Navigator.openUserInfo(from);
        nextOf(UserInfoActivity.class);
        Navigator.openSuggest(from);
        nextOf(MySuggestFragmentActivity.class);
        Navigator.openNickEdit(from, 123);
        org.robolectric.shadows.ShadowActivity.IntentForResult nick = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(NickActivity.class.getName(), nick.intent.getComponent().getClassName());
        assertEquals(123, nick.requestCode);

        Navigator.openLogin(from);
        Intent login = next();
        assertNotNull(login);
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("Login"));

        Navigator.openSexEdit(from, 124);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("男", items.getAdapter().getItem(0).toString());
        assertEquals("女", items.getAdapter().getItem(1).toString());
    }
}
