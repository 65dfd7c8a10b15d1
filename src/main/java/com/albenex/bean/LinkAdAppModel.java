/*
 * Keeps a table of ad entries, keyed by package name, fetched from a remote ad service, and
 * reports status events for those packages back to it. getLinkAdInfo sends a request, and on
 * success addLinkApps parses the reply on a worker thread into appMaps. getUriScheme and
 * isLinkAdApp read that table, so they return null or false until the asynchronous load ends.
 * sendAnsysLinkActive reuses an entry's ad_code, request_id and device type in its report.
 */
package com.albenex.bean;

import android.content.Context;
import android.util.Log;

import com.albenex.activity.MyApplicationLike;
import com.albenex.net.OkHttpManager;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.JsonUtils;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.pelvivia.log.Statistics;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class LinkAdAppModel {
  /**
   * Single shared instance, created lazily by getInstance; volatile makes the assigned reference
   * visible to other threads.
   */
  public volatile static LinkAdAppModel appModel;
  private final String linkedme_key = "YOUR_LINKEDME_KEY";
  private final String ad_position = "11167_0";
  /**
   * Package name to ad entry, in insertion order; written only by addLinkApps and read by the
   * lookup and report methods.
   */
  private LinkedHashMap<String, LinkAdInfo> appMaps;
  private String iQiYi = "com.qiyi.video";
  public static final int SHOW = 11;
  public static final int CLICK = 12;
  public static final int OPEN = 13;
  public static final int OPEN_FAILED = 14;
  public static final int DOWNLOAD_APP = 15;

  public LinkAdAppModel() {
    appMaps = new LinkedHashMap<>();
  }

  /**
   * Takes the class lock on every call, so concurrent callers of this method get one instance.
   */
  public static LinkAdAppModel getInstance() {
    synchronized (LinkAdAppModel.class) {
      if (appModel == null) {
        appModel = new LinkAdAppModel();
      }
    }
    return appModel;
  }

  /**
   * A repeated package name replaces its earlier entry and nothing is ever removed, so entries
   * build up across loads; a parse failure is printed and swallowed, keeping whatever was already
   * added.
   */
  public void addLinkApps(final String json) {
    ThreadUtil.execute(new Runnable() {
      @Override
      public void run() {
        try {
          List<LinkAdInfo> infos = JsonUtils.fromJsonList(json, LinkAdInfo.class);
          for (LinkAdInfo info : infos) {
            appMaps.put(info.getPkg_name(), info);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  public void init() {
    getLinkAdInfo(MyApplicationLike.mContext);
  }

  /**
   * The query carries device identifiers, the fixed key and ad position, and the current time in
   * milliseconds; a failed request is ignored.
   */
  public void getLinkAdInfo(Context context) {
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    params.put("android_id", AppUtils.getAndroidId(context));
    params.put("imei", AppUtils.getImei(context));
    params.put("linkedme_key", linkedme_key);
    params.put("ad_position", ad_position);
    params.put("os", "Android");
    params.put("os_version", AppUtils.getSystemVersion());
    params.put("device_model", AppUtils.getDeviceModel());
    params.put("timestamp", String.valueOf(System.currentTimeMillis()));
    params.put("retry_times", "1");
    OkHttpManager.getAsyncWithParams("https://lkme.cc/ad/openapi/get_ad?", params, new SimpleCallback() {
          @Override
          public void onFailed(Call call, Exception error) {

          }

          @Override
          public void onSuccess(Call call, int error, Object data) {
            // The callback data is cast to String, so it must be the raw response body.
            String postJsonBody = (String) data;
            Log.e("Link", "postJsonBody : " + postJsonBody);
            addLinkApps(postJsonBody);
          }
        }

    );
  }

  /**
   * Null for an empty name, an unknown package or an entry whose uri_scheme is empty.
   */
  public String getUriScheme(String packageName) {
    if (StringUtils.isNullOrEmpty(packageName)) {
      return null;
    }
    LinkAdInfo info = appMaps.get(packageName);
    if (info != null) {
      if (!StringUtils.isNullOrEmpty(info.getUri_scheme())) {
        return info.getUri_scheme();
      }
    }
    return null;
  }

  public boolean isFilterAnsys(String packageName){
    return false;
  }

  /**
   * True exactly when getUriScheme would return a non-null value.
   */
  public boolean isLinkAdApp(String packageName) {
    if (StringUtils.isNullOrEmpty(packageName)) {
      return false;
    }
    LinkAdInfo info = appMaps.get(packageName);
    if (info != null) {
      if (!StringUtils.isNullOrEmpty(info.getUri_scheme())) {
        return true;
      }
    }
    return false;
  }

  public void sendAnsysLinkActive(String packageName, int status)

  {
    try {
      // Because && binds tighter than ||, this passes when packageName is non-empty and is either
      // a link ad app or accepted by isFilterAnsys; since isFilterAnsys returns false, only
      // packages with a stored scheme get through.
      if (!(StringUtils.isNullOrEmpty(packageName) || !isLinkAdApp(packageName) && !isFilterAnsys(packageName) ) ) {
        LinkAdInfo info = appMaps.get(packageName);
        if (info != null || isFilterAnsys(packageName)) {
          LinkedHashMap<String, String> params = new LinkedHashMap<>();
          params.put("android_id", AppUtils.getAndroidId(MyApplicationLike.mContext));
          params.put("imei", AppUtils.getImei(MyApplicationLike.mContext));
          params.put("linkedme_key", linkedme_key);
          params.put("ad_position", ad_position);
          // Fallback values for a package accepted by isFilterAnsys that has no stored entry.
          if (info == null) {
            params.put("ad_code", "11166_0");
            params.put("request_id", String.valueOf(System.currentTimeMillis()));
            params.put("active_device_type", "imei");
          } else {
            params.put("ad_code", info.getAd_code());
            params.put("request_id", info.getRequest_id());
            params.put("active_device_type", info.getActive_device_type());
          }

          params.put("os", "Android");
          params.put("status", String.valueOf(status));
          params.put("timestamp", String.valueOf(System.currentTimeMillis()));
          params.put("retry_times", "1");
          // A package with a stored scheme always takes the pay branch.
          if (isFilterAnsys(packageName) && !isLinkAdApp(packageName)) {
            params.put("is_other_user", "true");
            Statistics.onEvent(MyApplicationLike.mContext,"LM_wake_free_详情页_拉起");
            Log.e("Link","iqiyi free : " + status);
          } else {
            Statistics.onEvent(MyApplicationLike.mContext,"LM_wake_pay_详情页_拉起");
            params.put("is_other_user", "false");
            Log.e("Link","iqiyi pay : " + status);
          }
          OkHttpManager.getAsyncWithParams("https://lkme.cc/ad/openapi/record_status?", params, new SimpleCallback() {
            @Override
            public void onFailed(Call call, Exception error) {

            }

            @Override
            public void onSuccess(Call call, int error, Object data) {
              Log.e("Link","response : "+(String)data);
            }
          });
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }
}
