/*
 * Turns an incoming push message into either a status-bar notification or a direct screen launch.
 * parseExtras copies the message's title, text, id and extra map into the shared notiInfo field
 * and picks a layout style. buildNotification renders that style into a Notification, and
 * launchTargetActivity later reads the same notiInfo to choose which screen to open. Because
 * notiInfo holds only the most recently parsed message, a launch acts on that message and does
 * nothing before any parse. handlePushJson runs the parse and the launch back to back for a
 * message given as JSON text.
 */
package com.albenex.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplicationLike;
import com.albenex.bean.ChannelInfo;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.bean.secondex.NotiInfoBean;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengPushHelper {
    public static final String LOG_TAG = "UmengPushTools";

    /**
     * Replaced on every parseExtras call and null until the first one, which launchTargetActivity
     * checks before reading it.
     */
    private NotiInfoBean notiInfo;

    /**
     * Message-type codes compared with equals against the MesType extra; type 6 is matched by a
     * literal in launchTargetActivity.
     */
    private final String MES_TYPE_1 = "1";
    private final String MES_TYPE_2 = "2";
    private final String MES_TYPE_3 = "3";
    private final String MES_TYPE_4 = "4";
    private final String MES_TYPE_5 = "5";

    /**
     * 构建通知
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification buildNotification(Context context, UMessage message) {
        try {
            // parseExtras must run first because it fills notiInfo, which every branch below
            // reads. It returns -1 for missing extras, a missing MesType key, or a failure during
            // parsing.
            int styleId = parseExtras(context, message);
            Logger.logError(LOG_TAG, "styleId : " + styleId);
            if (styleId == -1) {
                // 参数不正确
                return null;
            }

            // This channel id must match the channel registered below; on Android 8.0 and later, a
            // notification posted to an unregistered channel is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push_msg");
            // Style 3 sets the icon, ticker, auto-cancel and defaults in its own chain below, so
            // they are skipped here for it; styles 1 and 2 get the default sound only.
            if (styleId != 3) {
                // 设置状态栏的通知图标
                builder.setTicker(notiInfo.getTitle());
                builder.setSmallIcon(R.drawable.ly_not_ico);
                builder.setAutoCancel(true);
                // 通知声音
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            // 获取系统时间
            String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis()));
            // Styles 1 and 2 show the local time at build time in 24-hour HH:mm form, for example
            // 14:05, not the time the push was sent.
            RemoteViews remoteViews;

            // 自定义通知样式
            if (styleId == 1) {
                // Style 1 loads the bitmap from the Imageurl extra. If loading returns null, the
                // image view keeps whatever its layout defines.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.ys_jpush_cus_notification_1);
                remoteViews.setTextViewText(R.id.noTitle, notiInfo.getTitle());
                remoteViews.setTextViewText(R.id.noTime, time);
                remoteViews.setTextViewText(R.id.noDesc, notiInfo.getCusMessageDesc());
                // 获取图片
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(notiInfo.getImageUrl());
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.notimage, bitmap);
                }
                builder.setContent(remoteViews);
            } else if (styleId == 2) {
                // 把自定义消息加到remotViews中
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.ys_jpush_cus_notification_2);
                // Style 2's layout uses notTime and notDesc where style 1 uses noTime and noDesc,
                // so the view ids differ between the branches.
                remoteViews.setTextViewText(R.id.noTitle, notiInfo.getTitle());// 显示标题
                remoteViews.setTextViewText(R.id.notTime, time); // 显示时间
                remoteViews.setTextViewText(R.id.notDesc, notiInfo.getCusMessageDesc()); // 显示描述
                builder.setContent(remoteViews);
            } else {
                // Style 3 pairs a BigPictureStyle, which is given no picture, with a custom
                // collapsed view. The image therefore appears only through notimage_big, and only
                // when the BigImageUrl bitmap loads.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.ys_notification_big_picture_layout);
                builder.setSmallIcon(R.drawable.ly_not_ico).setTicker(notiInfo.getTitle())
                        .setContentTitle(notiInfo.getTitle()).setContentText(notiInfo.getCusMessageDesc())
                        .setStyle(bigPictureStyle).setAutoCancel(true).setWhen(System.currentTimeMillis())
                        .setPriority(NotificationCompat.PRIORITY_MAX).setDefaults(Notification.DEFAULT_ALL).build();
                remoteViews.setTextViewText(R.id.notDesc_big, notiInfo.getCusMessageDesc()); // 显示描述
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(notiInfo.getBigImageUrl());
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.notimage_big, bitmap);
                }
                builder.setCustomContentView(remoteViews);
            }

            // Creating a channel whose id already exists makes no duplicate; on an existing
            // channel only the name and description can change. The channel sound is null, so on
            // Android 8.0 and later the DEFAULT_SOUND and DEFAULT_ALL flags set above make no
            // sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel("push_msg", "消息通知", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setSound(null, null);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
            }

            return builder.build();
        } catch (Exception e) {
            // Any exception while building is logged and returns null, the same result a caller
            // gets for bad parameters.
            Logger.logError(LOG_TAG, e.getMessage());
            return null;
        }
    }

    /*
     * 解析推送内容，返回通知样式，-1表示参数不对
     */
    private int parseExtras(Context context, UMessage message) {
        // A fresh bean is made on each call and filled with the title, text and message id before
        // the extras check. Even a -1 result therefore leaves these values readable by
        // launchTargetActivity.
        notiInfo = new NotiInfoBean();
        Logger.logError(LOG_TAG, "push msg=" + message.title);
        notiInfo.setCusMessageId(message.msg_id);
        notiInfo.setCusMessageDesc(message.text);
        notiInfo.setTitle(message.title);
        Map<String, String> extraMap = message.extra;
        // Null or empty extras stop here with -1, before any statistics are reported.
        if (extraMap == null || extraMap.size() == 0) {
            Log.e(LOG_TAG, "[UmengPushService] 参数不对");
            return -1;
        }
        try {
            Logger.logError(LOG_TAG, "push extraMap =" + extraMap);
            String type;
            String url;
            String source;
            String MesType;
            String ImageUrl;
            String BigImageUrl;

            // Without a MesType key the message is rejected, even when every other extra is
            // present.
            if (extraMap.containsKey("MesType")) {
                MesType = extraMap.get("MesType");
                notiInfo.setMesType(MesType);
                ImageUrl = null;
                if (extraMap.containsKey("Imageurl")) {
                    ImageUrl = extraMap.get("Imageurl");
                    notiInfo.setImageUrl(ImageUrl);
                }
                BigImageUrl = null;
                if (extraMap.containsKey("BigImageUrl")) {
                    BigImageUrl = extraMap.get("BigImageUrl");
                    notiInfo.setBigImageUrl(BigImageUrl);
                }
                // Examples: a non-empty Imageurl with an empty BigImageUrl gives 1, and both empty
                // gives 2. A non-empty BigImageUrl on API 17 or above gives 3 whatever Imageurl
                // holds; below API 17 it falls back to 1 or 2.
                int styleId;
                if (!TextUtils.isEmpty(ImageUrl)) {
                    styleId = 1;
                } else {
                    styleId = 2;
                }
                if (!TextUtils.isEmpty(BigImageUrl) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    styleId = 3;
                }

                // Url, Source, Type and Id are optional. A missing one stays unset in notiInfo,
                // and launchTargetActivity decides what its absence means.
                if (extraMap.containsKey("Url")) {
                    url = extraMap.get("Url");
                    notiInfo.setUrl(url);
                }
                if (extraMap.containsKey("Source")) {
                    source = extraMap.get("Source");
                    notiInfo.setSource(source);
                }
                if (extraMap.containsKey("Type")) {
                    type = extraMap.get("Type");
                    notiInfo.setType(type);
                }
                if (extraMap.containsKey("Id")) {
                    notiInfo.setId(extraMap.get("Id"));
                }

                // 添加统计
                EventStatistics.reportJpushReceive(context, extraMap.get("Type"), extraMap.get("Id"));

                // By this point the receipt has been reported through EventStatistics, with Type
                // and Id read straight from the map, so either is null when its key is absent.
                return styleId;
            } else {
                return -1;
            }
        } catch (Exception e) {
            // The exception is printed and control falls through to the -1 below.
            e.printStackTrace();
        }
        return -1;
    }

	/*
     * 跳转页面 目的页面与应用程序main页面同级，方便返回
	 */
    public void launchTargetActivity(Context context) {
        if (notiInfo == null) {
            return;
        }
        try {
            Intent intent = null;
            Log.e("UmengPushTools", "getIntent()");
            String mesType = notiInfo.getMesType();
            String title = notiInfo.getTitle();
            String type = notiInfo.getType();
            // A message whose extras had no MesType leaves this empty, so nothing is launched.
            if (TextUtils.isEmpty(mesType)) {
                return;
            }


            // Integer.valueOf also throws NumberFormatException for a null Id, so a missing, blank
            // or non-numeric Id leaves -1. For example, "42" gives 42, while "abc" or no Id gives
            // -1.
            int necessaryId = -1;
            try {
                necessaryId = Integer.valueOf(notiInfo.getId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // 类型不是 2的 都需要有效的整数id
            if (!MES_TYPE_2.equals(mesType) && necessaryId == -1) {
                return;
            }

            // Type 1 opens details only for the four listed content types. Any other Type leaves
            // intent null, so the method ends without launching.
            if (MES_TYPE_1.equals(mesType)) {
                if (TextUtils.isEmpty(type))
                    return;

                if (type.equals(ContentType2.TYPE_MOVIE) ||
                        type.equals(ContentType2.TYPE_TV) ||
                        type.equals(ContentType2.TYPE_VARIETY) || type.equals(ContentType2.TYPE_ANIME)) {
                    Log.e("UmengPushTools", "getIntent....toDetailsFragmentActivity.class");
                    intent = new Intent(context, DetailsFragmentActivity.class);
                    intent.putExtra("TvType", type);
                    intent.putExtra("TvId", necessaryId);
                    intent.putExtra("pushid", notiInfo.getCusMessageId());
                }

            } else if (MES_TYPE_2.equals(mesType)) {
                // Type 2 needs only Url. It opens the page through Navigator itself and leaves
                // intent null, so the launch step below is skipped.
                if (TextUtils.isEmpty(notiInfo.getUrl())) {
                    Log.e("UmengPushTools", "push...URL....NUll");
                    return;
                }
                com.albenex.dex_second.navigation.Navigator.openWebPage(context,
                        notiInfo.getUrl());

            } else if (MES_TYPE_3.equals(mesType)) {
                // Types 3 and 6 open details without checking Type, so a missing Type reaches the
                // activity as a null TvType extra.
                intent = new Intent(context, DetailsFragmentActivity.class);
                intent.putExtra("TvId", necessaryId);
                intent.putExtra("TvType", type);
                intent.putExtra("pushid", notiInfo.getCusMessageId());

            } else if (MES_TYPE_4.equals(mesType)) {
                // 不做跳转
            } else if (MES_TYPE_5.equals(mesType)) {
                // 自定义栏目
                Log.e("UmengPushTools", "CustomChannelActivity.....");
                // Type 5 calls equals on type directly, so a missing Type throws
                // NullPointerException, which the outer catch absorbs. The Id becomes the
                // channel's search text; for example, 42 gives "42".
                if (type.equals("custom")) {
                    intent = new Intent(context, CustomChannelActivity.class);
                    Bundle mBundle = new Bundle();
                    ChannelInfo channleData = new ChannelInfo();
                    channleData.setName(title);
                    channleData.setSearch(necessaryId + "");
                    intent.putExtra("pushid", notiInfo.getCusMessageId());
                    mBundle.putParcelable("channleData", channleData);
                    intent.putExtras(mBundle);
                }
            } else if (mesType.equals("6")) {
                intent = new Intent(context, DetailsFragmentActivity.class);
                intent.putExtra("TvId", necessaryId);
                intent.putExtra("TvType", type);
                intent.putExtra("pushid", notiInfo.getCusMessageId());
            }

            // Type 4, types with no branch, and the branches that built no intent all end here
            // without launching.
            if (intent == null) {
                return;
            }
            // When the main screen is not active, MainActivity is started beneath the target in
            // one call, so Back from the target returns to it. The flag is then set so later
            // pushes start the target alone.
            if (!MyApplicationLike.isMainActive()) {
                Log.e("UmengPushTools", "startActivity22222222");
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivities(new Intent[]{mainIntent, intent});
                MyApplicationLike.setMainActive(true);
            } else {
                Log.e("UmengPushTools", "startActivity11111111");
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or
                // application context, start the screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePushJson(Context context, String msg) {
        // Empty input is ignored. Otherwise the JSON is wrapped in a UMessage and run through the
        // same parse that buildNotification uses, ignoring the style result, then launched.
        // Malformed JSON is printed and nothing opens.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                UMessage umMessage = new UMessage(jsonObject);
                parseExtras(context, umMessage);
                launchTargetActivity(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
