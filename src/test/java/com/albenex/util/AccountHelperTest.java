package com.albenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.webkit.CookieManager;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.SignEntity;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.google.gson.Gson;
import com.zendevan.UserCenterManager;
import com.zendevan.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The account: a user centre login stored as the local user, the coin info of sign answers, the cookie given to
 * web pages, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = MyApplicationLike.mContext;
        Field instance = UserInfoDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void passIdIsTheIFieldOfTheCookie() {
        assertEquals("1234", AccountHelper.extractPassId("I=i=1234&u=tom&m=300&t=99"));
        assertEquals("1234", AccountHelper.extractPassId("I=i%3D1234%26m%3D300"));
        assertEquals("", AccountHelper.extractPassId("I=u=tom&m=300"));
        assertEquals("", AccountHelper.extractPassId(null));
    }

    @Test
    public void loginStoresTheUserAndCoinInfoUpdatesIt() {
        AccountHelper.initUserCenter(context);
        User user = new Gson().fromJson("{\"phone\":\"13800000000\"}", User.class);
        UserCenterManager.getInstance().onLogin(true, user, "I=i=77&m=300&t=1");

        UserInfo stored = UserInfoDao.getInstance(context).queryUserInfo();
        assertEquals("77", stored.getPassId());
        assertEquals("I=i=77&m=300&t=1", stored.getCookie());
        assertEquals("13800000000", stored.getTel());

        SignEntity sign = new Gson().fromJson("{\"coin_num\":\"35\",\"level\":\"4\",\"is_first_buy_media\":\"0\"}",
                SignEntity.class);
        AccountHelper.updateCoinInfo(context, sign, stored);
        UserInfo updated = UserInfoDao.getInstance(context).queryUserInfo();
        assertEquals(35, updated.getCoinNumber());
        assertEquals(4, updated.getLevel());
        assertFalse(SharedPrefsUtil.getBooleanDefaultTrue(context, SharedPrefsUtil.YS_IS_FIRST_FOR_USER));

        // without a stored user only the first-buy flag is kept
        AccountHelper.updateCoinInfo(context, new Gson().fromJson("{\"is_first_buy_media\":\"1\"}",
                SignEntity.class), null);
        assertTrue(SharedPrefsUtil.getBooleanDefaultTrue(context, SharedPrefsUtil.YS_IS_FIRST_FOR_USER));
    }

    @Test
    public void webPagesGetTheCookieAndLogoutForgetsTheUser() {
        AccountHelper.syncWebCookie(context, "http://h5.video.example/sign.html", "I=i=77&m=300; sid=abc");
        String cookie = CookieManager.getInstance().getCookie("http://h5.video.example/sign.html");
        assertTrue(cookie, cookie.contains("I=i=77&m=300"));
        assertTrue(cookie, cookie.contains("sid=abc"));

        ContentValues values = new ContentValues();
        values.put("passid", "77");
        values.put("ucdate", "1");
        UserInfoDao.getInstance(context).insert(values);
        AccountHelper.logout(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create().get());
        assertNull(UserInfoDao.getInstance(context).queryUserInfo());
    }
}
