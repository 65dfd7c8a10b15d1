/*
 * Builds the ordered key/value maps that ApiRequests sends as request parameters and cookies. Each
 * parameter builder here puts an "act" entry first to name the server action, then the fields for
 * that action. Because LinkedHashMap keeps insertion order, the order of put calls is the order
 * the request builder receives. Only cookieParams reads stored state, which is the user record
 * from UserInfoDao.
 */
package com.albenex.net;

import android.text.TextUtils;

import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.FilterItemEntity;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.secondex.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

public class ApiParams {

    /**
     * Returns the cookie map for the stored user. It holds one "cookie" entry when a user exists
     * and the cookie is non-empty, and is empty otherwise. Exceptions from the DAO lookup are
     * printed and swallowed, so callers get the map as far as it was filled.
     */
    public static LinkedHashMap<String, String> cookieParams() {
        LinkedHashMap<String, String> cookies = null;
        try {
            cookies = new LinkedHashMap<>();
            UserInfoDao userInfoDao = UserInfoDao.getInstance(MyApplicationLike.mContext);
            UserInfo userInfo = userInfoDao.queryUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getCookie())) {
                cookies.put("cookie", userInfo.getCookie());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookies;
    }

    /**
     * Parameters for the nickname endpoint's read action. fetchNickname pairs this "get" action
     * with the "set" action that nicknameParams builds.
     */
    public static LinkedHashMap<String, String> getParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "get");
        return params;
    }

    /**
     * 昵称
     *
     * @param nickname 用户昵称
     * @return
     */
    public static LinkedHashMap<String, String> nicknameParams(String nickname) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "set");
        // encode=1 goes with the URL-encoded value below. The nickname is encoded once here as
        // UTF-8, so "a b" is sent as "a+b". If UTF-8 is unavailable, the nickname key is left out
        // of the map.
        params.put("encode", "1");
        try {
            params.put("nickname", URLEncoder.encode(nickname, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 请求短视频的筛选参数
     *
     * @param entity 短视频参数类
     * @param page
     * @param size
     * @return
     */
    public static LinkedHashMap<String, String> shortFilterParams(FilterItemEntity entity, int page, int size, String movieType) {
        LinkedHashMap<String, String> params1 = new LinkedHashMap<>();
        params1.put("act", "getFilterData");
        // Filter values are copied straight from the entity getters, and a null getter result is
        // stored as a null value. page and size become decimal strings (page 2 gives "2"). The
        // movieType argument is sent under the channel key.
        params1.put("shortvideo", entity.getShortvideo());
        params1.put("shortvideo_id", entity.getShortvideoId());
        params1.put("orderby", entity.getOriderBy());
        params1.put("page", page + ""); // 分页
        params1.put("perpage", size + ""); // 每页显示条数
        params1.put("channel", movieType); // 筛选类型
        return params1;
    }

    /**
     * 请求长视频的筛选列表数据
     *
     * @param entity 长视频的筛选列表参数
     * @param page   页码
     * @param size   每页数据条数
     * @return
     */
    public static LinkedHashMap<String, String> longFilterParams(FilterItemEntity entity, int page, int size) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("act", "getFilterData");
        params.put("category", entity.getCategoryPy());
        params.put("district", entity.getDistrictPy());
        params.put("state", entity.getStatePy());
        params.put("orderby", entity.getOriderBy());
        params.put("source", entity.getSourcePy());
        // Non-variety channels filter by year and drop station. The variety channel drops year and
        // may filter by station instead.
        if (!ContentType2.TYPE_VARIETY.equals(entity.getChannel())) {
            params.remove("station");
            params.put("year", entity.getYearPy());
        } else {
            params.remove("year");
            // When a station is chosen for a variety list, category and district are overwritten
            // with empty strings so the station alone narrows the list.
            if (!TextUtils.isEmpty(entity.getStationPy())) {
                params.put("station", entity.getStationPy());
                params.put("category", "");
                params.put("district", "");
            } else if (params.get("station") != null) {
                params.put("station", "");
            }
        }
        params.put("page", page + ""); // 分页
        params.put("perpage", size + ""); // 每页显示条数
        params.put("channel", entity.getChannel()); // 筛选类型
        return params;
    }

    /**
     * 请求筛选分类的参数
     *
     * @return
     */
    public static LinkedHashMap<String, String> categoryParams(String channel, String shortFilterId, boolean isShort) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("act", "getCategory");
        // shortvideo is added only for short-video categories. A long-video request therefore
        // carries only act, channel, search and encode.
        params.put("channel", channel);
        if (isShort) {
            params.put("shortvideo", shortFilterId);
        }
        params.put("search", "");
        params.put("encode", "1");
        return params;
    }
}
