/*
 * Turns a pushed UMessage into a system notification and, when asked, opens the screen the message
 * points to. parseMessage fills the shared notiInfo field from the message and its extra map and
 * picks a layout style. buildNotification then builds one of three layouts from that field, and
 * startTargetActivity later reads the same field to choose an Intent. Because this state lives on
 * the instance, startTargetActivity depends on parseMessage having run earlier on the same object;
 * handleRawMessage calls the two in that order. Failures are logged and end in null or no action
 * rather than an exception.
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
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.bean.secondex.NotiInfoBean;
import com.albenex.dex_second.util.IntentRouter;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类为友盟推送消息的辅助类。
 */
public class PushNotificationHelper {

    public static final String TAG = "UmengPushTools";
    /**
     * String codes compared with the message's MesType in startTargetActivity; the constructor
     * sets them once to "1" through "5".
     */
    private final String typeTwo;
    private final String typeThree;
    private final String typeFour;
    private final String typeFive;
    private final String typeOne;
    /**
     * Overwritten by every buildNotification call, so they only ever hold the most recently built
     * layout and notification.
     */
    private RemoteViews remoteViews = null;
    private Notification notification = null;
    /**
     * Replaced with a fresh bean on each parseMessage call, so a later message discards the
     * previous message's data before startTargetActivity can read it.
     */
    private NotiInfoBean notiInfo;

    public PushNotificationHelper() {
        typeOne = "1";
        typeTwo = "2";
        typeThree = "3";
        typeFour = "4";
        typeFive = "5";

    }

    /**
     * 解析友盟推送消息并构建对应样式的通知。
     *
     * @param context 应用上下文
     * @param uMsg    友盟推送消息
     * @return Notification 构建好的通知，解析失败时返回null
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification buildNotification(Context context, UMessage uMsg) {
        // Style from parseMessage: 1 is a custom layout with an Imageurl picture, 2 a text-only
        // custom layout, 3 a big-picture layout; -1 means the message was rejected.
        int type = -1;
        // 解析消息
        try {
            type = parseMessage(context, uMsg);// 1,2,3 不同样式
            LogUtil.log(TAG, "styleId : " + type);
            if (type == -1) {
                return null;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "push_msg");

            // Styles 1 and 2 get ticker, icon, auto-cancel and sound here; style 3 sets these and
            // more in its own builder chain below.
            if (type != 3) {
                //手机顶部提示条
                builder.setTicker(notiInfo.getTitle());
                //小图标
                builder.setSmallIcon(R.drawable.ly_not_ico);

                // 自动取消
                builder.setAutoCancel(true);
                // 默认系统声音
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }


            // Shown in the custom layouts of styles 1 and 2, taken from the device clock at build
            // time, e.g. "14:05".
            String time = new SimpleDateFormat("HH:mm", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis()));
            if (type == 1) { // 自定义样式1

                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.ys_jpush_cus_notification_1);
                remoteViews.setTextViewText(R.id.noTitle, notiInfo.getTitle());
                remoteViews.setTextViewText(R.id.noTime, time);
                remoteViews.setTextViewText(R.id.noDesc,
                        notiInfo.getCusMessageDesc());
                // 设置显示的图片
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(notiInfo.getImageUrl());
                // A null bitmap leaves the image view as the layout defines it instead of failing
                // the build.
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.notimage, bitmap);
                }

                // setContent replaces the standard notification body with the custom view.
                builder.setContent(remoteViews);
            } else if (type == 2) { // 自定义样式2

                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.ys_jpush_cus_notification_2);
                remoteViews.setTextViewText(R.id.noTitle, notiInfo.getTitle());
                // Layout 2 uses its own view ids (notTime, notDesc), which differ from layout 1's
                // noTime and noDesc.
                remoteViews.setTextViewText(R.id.notTime, time);
                remoteViews.setTextViewText(R.id.notDesc,
                        notiInfo.getCusMessageDesc());
                builder.setContent(remoteViews);
            } else {// 自定义样式3，适用于Android4.2或更高版本

                // Style 3 sets standard title and text with maximum priority and all defaults on
                // the builder; the custom view set further down then replaces the collapsed
                // content through setCustomContentView.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                // 构建自定义notification对象
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.ys_notification_big_picture_layout);
                builder.setSmallIcon(R.drawable.ly_not_ico)
                        .setTicker(notiInfo.getTitle())
                        .setContentTitle(notiInfo.getTitle())
                        .setContentText(notiInfo.getCusMessageDesc())
                        .setStyle(bigPictureStyle)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_MAX)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
                remoteViews.setTextViewText(R.id.notDesc_big, notiInfo.getCusMessageDesc());
                // 设置显示的图片
                Bitmap bitmap = BitmapLoader.getInstance().loadBitmap(notiInfo.getBigImageUrl());
                // As in style 1, a missing bitmap only leaves the big image view unchanged.
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.notimage_big, bitmap);
                }

                builder.setCustomContentView(remoteViews);

            }
            // From Android O on, a notification is shown only through a channel, so a channel is
            // created under the same id "push_msg" the builder was given; the two ids must match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel mChannel = null;
                mChannel = new NotificationChannel("push_msg", "消息通知", NotificationManager.IMPORTANCE_HIGH);
                // Turning off the channel sound means that on O and later the channel, not the
                // DEFAULT_SOUND or DEFAULT_ALL set on the builder, decides whether a sound plays.
                mChannel.setSound(null, null);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            notification = builder.build();
        } catch (Exception e) {
            // Any exception while building is logged and null is returned, so callers must handle
            // a null notification.
            LogUtil.log(TAG, e.getMessage());
            return null;
        }
        return notification;
    }

    /**
     * Stores title, text and message id before checking the extra map, so notiInfo holds them even
     * when -1 comes back. Returns -1 when the extras are null, empty or lack MesType, or on any
     * exception. Otherwise the style starts at 2, becomes 1 if Imageurl is non-empty, and becomes
     * 3 if BigImageUrl is non-empty on API 17 or later. Example: both URLs present gives 1 on API
     * 16 and 3 on API 17.
     */
    private int parseMessage(Context context, UMessage uMsg) {
        notiInfo = new NotiInfoBean();
        LogUtil.log(TAG, "push msg=" + uMsg.title);
        notiInfo.setCusMessageId(uMsg.msg_id);
        notiInfo.setCusMessageDesc(uMsg.text);
        notiInfo.setTitle(uMsg.title);

        try {
            // 获取额外参数
            Map<String, String> extraMap = uMsg.extra;
            if (extraMap == null || extraMap.isEmpty()) {
                Log.e(TAG, "[UmengPushService] 参数不对");
                return -1;
            }
            LogUtil.log(TAG, "push extraMap =" + extraMap);

            if (extraMap.containsKey("MesType")) {
                notiInfo.setMesType(extraMap.get("MesType"));

            } else {
                return -1;
            }
            String Imageurl = null;
            if (extraMap.containsKey("Imageurl")) {
                Imageurl = extraMap.get("Imageurl");
                notiInfo.setImageUrl(Imageurl);
            }
            String BigImageUrl = null;
            if (extraMap.containsKey("BigImageUrl")) {
                BigImageUrl = extraMap.get("BigImageUrl");
                notiInfo.setBigImageUrl(BigImageUrl);
            }
            int style = 2;
            //大图通知  必须是4.2版本以上的
            if (!TextUtils.isEmpty(Imageurl)) {
                style = 1;
            }
            // Checked after Imageurl so that a usable big image outranks the small one.
            if (!TextUtils.isEmpty(BigImageUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                style = 3;
            }
            // The optional keys are copied only when present; a missing key leaves that bean field
            // untouched.
            if (extraMap.containsKey("Url")) {
                notiInfo.setUrl(extraMap.get("Url"));
            }
            if (extraMap.containsKey("Source")) {
                notiInfo.setSource(extraMap.get("Source"));
            }
            if (extraMap.containsKey("Type")) {
                notiInfo.setType(extraMap.get("Type"));
            }
            if (extraMap.containsKey("Id")) {
                notiInfo.setId(extraMap.get("Id"));
            }

            // The map values are passed directly, so Type and Id reach the tracker as null when
            // those keys are absent.
            ActivityTracker.onPushReceived(context, extraMap.get("Type"), extraMap.get("Id"));

            return style;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 打开指定页面
     *
     * @param context
     */
    public void startTargetActivity(Context context) {
        // Does nothing until parseMessage has populated notiInfo.
        if (notiInfo != null) {
            try {
                Log.e(TAG, "getIntent()");
                String mesType = notiInfo.getMesType();
                String title = notiInfo.getTitle();
                String type = notiInfo.getType();
                int id = -1;
                // An empty MesType stops here. A missing or non-numeric Id makes Integer.valueOf
                // throw NumberFormatException, which is caught, so id stays -1.
                if (!TextUtils.isEmpty(mesType)) {
                    try {
                        id = Integer.valueOf(notiInfo.getId());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }

                // Every MesType except "2" (link) needs a parsed id, e.g. MesType "3" with Id
                // "abc" returns here and nothing opens.
                if (!(typeTwo.equals(mesType)) && id == -1) return;
                Intent intent = null;
                if (typeOne.equals(mesType)) {
                    // Type 1 opens the details screen only for the four VideoTypes values; any
                    // other Type leaves intent null and nothing starts.
                    if (TextUtils.isEmpty(type)) return;
                    if (type.equals(VideoTypes.movieType)
                            || type.equals(VideoTypes.tvType)
                            || type.equals(VideoTypes.varietyType)
                            || type.equals(VideoTypes.animeType)) {
                        Log.e(TAG, "getIntent....toDetailsFragmentActivity.class");

                        intent = new Intent(context, DetailsFragmentActivity.class);
                        intent.putExtra("TvType", type);
                        intent.putExtra("TvId", id);
                        intent.putExtra("pushid", notiInfo.getCusMessageId());
                    }

                } else if (typeTwo.equals(mesType)) {
                    // 链接
                    if (TextUtils.isEmpty(notiInfo.getUrl())) {
                        // The link case opens the URL through IntentRouter and builds no intent,
                        // so the launch block at the end is skipped.
                        Log.e(TAG, "push...URL....NUll");
                        return;
                    }
                    IntentRouter.openUrl(context, notiInfo.getUrl());
                } else if (typeThree.equals(mesType)) {
                    // Unlike type 1, type 3 opens details without checking Type against
                    // VideoTypes.
                    intent = new Intent(context, DetailsFragmentActivity.class);
                    intent.putExtra("TvId", id);
                    intent.putExtra("TvType", type);
                    intent.putExtra("pushid", notiInfo.getCusMessageId());

                } else if (typeFour.equals(mesType)) {

                } else if (typeFive.equals(mesType)) {
                    Log.e(TAG, "CustomChannelActivity.....");
                    // Only Type "custom" builds a channel screen; the channel's name is the push
                    // title and its search value is the id as text, e.g. 42 becomes "42", sent as
                    // a parcelable under "channleData".
                    if (type.equals("custom")) {

                        intent = new Intent(context, CustomChannelActivity.class);
                        Bundle bundle = new Bundle();
                        ChannelInfo info = new ChannelInfo();
                        info.setName(title);
                        info.setSearch(id + "");
                        intent.putExtra("pushid", notiInfo.getCusMessageId());
                        bundle.putParcelable("channleData", info);
                        intent.putExtras(bundle);
                    }

                } else if (mesType.equals("6")) {

                    // MesType "6" opens the details screen with the same extras as type 3.
                    intent = new Intent(context, DetailsFragmentActivity.class);
                    intent.putExtra("TvId", id);
                    intent.putExtra("TvType", type);
                    intent.putExtra("pushid", notiInfo.getCusMessageId());

                }
                if (intent != null) {

                    // When the main activity is not marked active, MainActivity and the target are
                    // started together as one back stack, and the flag is set so the next push
                    // opens only the target. FLAG_ACTIVITY_NEW_TASK is required because the
                    // context here need not be an Activity.
                    if (!MyApplicationLike.isMainActive()) {
                        Log.e(TAG, "startActivity22222222");

                        Intent mainIntent = new Intent(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivities(new Intent[]{mainIntent, intent});
                        MyApplicationLike.setMainActive(true);
                    } else {
                        Log.e(TAG, "startActivity11111111");

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

            } catch (Exception e) {
                // Any failure while routing, such as a null Type on MesType "5", is printed and
                // the tap opens nothing.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a message delivered as a JSON string: it is parsed into a UMessage, then
     * parseMessage and startTargetActivity run on this instance, so the target opens without any
     * notification being built. Empty input is ignored and malformed JSON is printed and dropped.
     */
    public void handleRawMessage(Context context, String rawMessage) {
        if (!TextUtils.isEmpty(rawMessage)) {
            try {
                UMessage message = new UMessage(new JSONObject(rawMessage));
                parseMessage(context, message);
                startTargetActivity(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
