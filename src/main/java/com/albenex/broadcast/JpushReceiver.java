/*
 * Turns JPush broadcasts into app notifications: for a custom message, onReceive parses the JSON
 * extras, picks one of three layouts, fills a RemoteViews, and either posts at once or starts a
 * background image task. Tapping the notification opens a screen chosen from MesType and Type in
 * the payload. On API 10 and below that is a single Intent; on newer versions it is an Intent
 * array that can put MainActivity underneath as a back stack. onReceive fills the instance fields
 * (context, payload, msgId, sdkVersion, notificationManager, notification, remoteViews) that
 * showNotification and the intent builders read later, so it must run first.
 */
package com.albenex.broadcast;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.albenex.R;
import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplication;
import com.albenex.bean.ChannelInfo;
import com.albenex.dex_second.activity.CustomChannelActivity;
import com.albenex.dex_second.activity.NLiveDetailsActivity;
import com.albenex.util.EventStatistics;
import com.albenex.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	RemoteViews remoteViews = null;

	Notification notification = null;

	private NotificationManager notificationManager = null;

	/**
	 * Set from the payload's Imageurl; a non-empty value selects layout style 1.
	 */
	private String imageUrl = "";

	private JSONObject payload = null;

	/**
	 * Compared with 10 to choose a single Intent (API 10 and below) or an Intent array (API 11 and
	 * up) as the click target.
	 */
	private int sdkVersion;

	Context context = null;

	String title = "";

	private String source;
	String message;
	private String msgId;
	Handler handler = new NotificationHandler(this);

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		// The stored context is what the helper methods use to build views, intents and pending
		// intents after onReceive has handed off.
		title = "";
		this.context = context;

		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
						+ bundleToString(bundle));
		System.out
				.println("extras : " + bundleToString(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			System.out
					.println("[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

			// A custom message needs both a body and non-blank JSON extras; otherwise nothing is
			// shown or reported.
			if (message == null || extra == null || extra.trim().length() == 0) {
				Log.d(TAG, "[MyReceiver] 参数不对");
				return;
			}

			// Cached here because showNotification and prepareContentIntent read them later,
			// possibly from the image task.
			this.sdkVersion = Build.VERSION.SDK_INT;
			this.notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			try {
				// Malformed extras throw JSONException, which is caught at the bottom and only
				// printed, so no notification is posted.
				payload = new JSONObject(extra);

				if (!payload.isNull("Imageurl")) {
					imageUrl = payload.getString("Imageurl");
				}
				String bigImageUrl = "";
				if (!payload.isNull("BigImageUrl")) {
					bigImageUrl = payload.getString("BigImageUrl");
				}
				// 1: custom view with image, 2: custom view with text only, 3: big image (API 17+)
				int style = 2;
				if (imageUrl.length() > 0) {
					style = 1;
				}
				// Example: Imageurl "a.png" with no BigImageUrl gives style 1; adding a
				// BigImageUrl gives 3 on API 17+, but stays 1 on API 16, and would be 2 with no
				// Imageurl.
				if (!StringUtils.isNullOrEmpty(bigImageUrl)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						style = 3;
					}
				}

				// Title is required. It is checked before the statistics report, so a message
				// without a title is neither shown nor reported.
				if (payload.isNull("Title")) {
					Log.d(TAG, "[MyReceiver] 标题不能少");
					return;
				}
				title = payload.getString("Title");
				if (!payload.isNull("Source")) {
					source = payload.getString("Source");
				}

				// Type defaults to "qt" and Id to "" only for the statistics call. The intent
				// builders read both again with getString, which throws when they are missing.
				String tvtype = "qt";
				if (!payload.isNull("Type")) {
					tvtype = payload.getString("Type");
				}
				String tvtid = "";
				if (!payload.isNull("Id")) {
					tvtid = payload.getString("Id");
				}
				EventStatistics.reportJpushReceive(this.context, tvtype, tvtid);
				// Style 3 gets no Notification here; that path returns right after starting the
				// image task.
				if (style != 3) {
					this.notification = new Notification();
					this.notification.tickerText = message;
					this.notification.icon = R.drawable.ly_not_ico;
					this.notification.flags |= Notification.FLAG_AUTO_CANCEL;
					this.notification.defaults = Notification.DEFAULT_SOUND;
				}

				// Local time of arrival, e.g. "14:05", shown in the custom layout.
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String dateStr = sdf.format(new Date(System.currentTimeMillis()));
				// Style 1 fills layout 1 but does not call showNotification here; everything after
				// this is left to the background image task.
				if (style == 1) {
					remoteViews = new RemoteViews(this.context.getPackageName(),
							R.layout.ys_jpush_cus_notification_1);
					remoteViews.setTextViewText(R.id.noTitle, title);
					remoteViews.setTextViewText(R.id.noTime, dateStr);
					remoteViews.setTextViewText(R.id.noDesc, message);

					loadImageAndNotify(style, imageUrl);
				} else {
					if (style == 2) {
						remoteViews = new RemoteViews(this.context.getPackageName(),
								R.layout.ys_jpush_cus_notification_2);
						remoteViews.setTextViewText(R.id.noTitle, title);
						// Layout 2 uses the ids notTime and notDesc, while layout 1 uses noTime
						// and noDesc. Each set must match its own layout file.
						remoteViews.setTextViewText(R.id.notTime, dateStr);
						remoteViews.setTextViewText(R.id.notDesc, message);
						// With no image to wait for, the view is attached at once and the
						// notification is posted synchronously below.
						this.notification.contentView = remoteViews;
					} else if (style == 3) {
						loadImageAndNotify(style, bigImageUrl);
						return;
					}
					showNotification();
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
			// nothing to do for rich push callbacks

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}

	/**
	 * Does nothing unless MyApplication.pushEnabled is set. It returns silently when the payload
	 * maps to no screen (unknown MesType or Type, or an Id that is not an integer).
	 * prepareContentIntent must return true before anything is posted; any exception is printed
	 * and swallowed.
	 */
	final void showNotification() {

		Intent msgIntent = null;
		Intent[] intents = null;
		Log.e("JPush", "ShowNotify()....");
		if (MyApplication.pushEnabled) {
			if (this.sdkVersion <= 10) {
				msgIntent = buildIntent();
			} else {
				intents = buildIntents();
			}
			if (intents == null && msgIntent == null) {
				return;
			}
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent, so the
			// extras of the latest payload apply. getActivities starts the whole array, and the
			// last intent ends up on top.
			PendingIntent pendingIntent = this.sdkVersion <= 10 ? PendingIntent
					.getActivity(this.context, 0, msgIntent,
							PendingIntent.FLAG_CANCEL_CURRENT)
					: PendingIntent.getActivities(this.context, 0,
							intents, PendingIntent.FLAG_CANCEL_CURRENT);

			this.notification.contentIntent = pendingIntent;

			boolean prepared = false;
			try {
				prepared = prepareContentIntent();

				if (prepared)
					postNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the click target again from the payload and assigns it to the notification; it
	 * returns false when no screen applies, which stops postNotification.
	 */
	private boolean prepareContentIntent() {
		Intent msgIntent = null;
		Intent[] intents = null;
		if (this.sdkVersion <= 10) {
			msgIntent = buildIntent();
		} else {
			intents = buildIntents();
		}
		if (intents == null && msgIntent == null) {
			return false;
		}

		PendingIntent pendingIntent = this.sdkVersion <= 10 ? PendingIntent
				.getActivity(context, 0, msgIntent,
						PendingIntent.FLAG_CANCEL_CURRENT)
				: PendingIntent.getActivities(context, 0, intents,
						PendingIntent.FLAG_CANCEL_CURRENT);

		this.notification.contentIntent = pendingIntent;

		return true;
	}

	private void postNotification() {
		String phoneType = android.os.Build.MODEL;
		// A fixed id of 30005 means each new push replaces the previous notification instead of
		// adding another.
		this.notificationManager.notify(30005, this.notification);
	}

	/**
	 * Starts NotificationImageTask on a new thread with this receiver, the URL and the style;
	 * onReceive returns without waiting for it.
	 */
	private void loadImageAndNotify(int style, String imageurl) {
		new Thread(new NotificationImageTask(this, imageurl, style)).start();
	}

	/**
	 * Builds the click target for API 11+. MesType, Title, Type and Id must all be present, or the
	 * JSONException leaves the result null. Id must parse to an int other than -1. MesType picks
	 * the screen: 1 topic or details, 2, 3 and 6 details, 4 live, 5 custom channel.
	 */
	private Intent[] buildIntents() {
		Intent[] intents = null;
		try {
			Log.e("JPush", "getIntents()");
			String mesType = payload.getString("MesType");
			String pushTitle = payload.getString("Title");
			String tvtype = payload.getString("Type");
			String tvtid = payload.getString("Id");
			int tvid = -1;
			try {
				tvid = Integer.valueOf(tvtid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (tvid != -1) {
				// The running check only affects MesType 1 and 2; types 4, 5 and 6 always put
				// MainActivity first. Example: MesType 1, Type "dy", Id "42", app not running
				// gives [MainActivity restart, DetailsFragmentActivity with TvId 42 and TvType
				// "dy"].
				boolean isRunning = isPackageRunning(this.context, "com.albenex");
				// makeRestartActivityTask makes MainActivity the root of a new, cleared task, so
				// Back from the target screen lands there.
				Intent intentBack = Intent.makeRestartActivityTask(new ComponentName(
						this.context, MainActivity.class));
				if (mesType != null && mesType.equals("1")) {
					if (payload.isNull("Type") || payload.isNull("Id")) {
						return intents;
					}
					Log.d(TAG, "[MyReceiver]:tvType ....." + tvtype + ";tvid "
							+ tvid);
					if (isRunning) {
						System.out
								.println("json-tvid->::" + tvid);
						Log.d(TAG, "[MyReceiver]:acivity .....");
						// When the app is already running, one intent with CLEAR_TOP and NEW_TASK
						// brings the target above the existing task, with no extra MainActivity.
						intents = new Intent[1];
						if (tvtype.equals("zt")) {
							intents[0] = new Intent(this.context,
									CustomChannelActivity.class);
							intents[0].putExtra(CustomChannelActivity.EXTRA_WEB_ID, "" + tvid);
							intents[0].putExtra("pushid", msgId);
						} else	if (tvtype.equals("dy") || tvtype.equals("tv") || tvtype.equals("zy") || tvtype.equals("dm")) {
							Log.d("JPush", "getIntents....toDetailsFragmentActivity.class");
							intents[0] = new Intent(this.context,
									DetailsFragmentActivity.class);
							intents[0].putExtra("TvId", tvid);
							intents[0].putExtra("TvType", tvtype);
							intents[0].putExtra("pushid", msgId);
						}else {
							// A Type outside zt, dy, tv, zy and dm yields no click target, so
							// nothing is posted.
							return null;
						}
						intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
					} else {
						System.out
								.println("json-tvidxxx->::" + tvid);
						Log.d(TAG, "[MyReceiver]:no acivity .....");
						if (tvtype.equals("zt")) {
							intents = new Intent[2];
							intents[0] = intentBack;
							intents[1] = new Intent(this.context,
									CustomChannelActivity.class);
							intents[1].putExtra(CustomChannelActivity.EXTRA_WEB_ID, "" + tvid);
							intents[1].putExtra("pushid", msgId);
						} else	if (tvtype.equals("dy") || tvtype.equals("tv") || tvtype.equals("zy")
								|| tvtype.equals("dm")) {
							intents = new Intent[2];
							intents[0] = intentBack;
							intents[1] = new Intent(this.context,
									DetailsFragmentActivity.class);
							intents[1].putExtra("TvId", tvid);
							intents[1].putExtra("TvType", tvtype);
							intents[1].putExtra("pushid", msgId);
						}else {
							return intents;
						}
						intents[1].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);

					}

				} else if (mesType != null && mesType.equals("2")) {
					if (payload.isNull("Url")) {
						Log.d(TAG, "[MyReceiver]:Url is Null .....");
						return intents;
					}

					// MesType 2 needs a non-blank Url even though the intent built below does not
					// carry it. Both branches also set MyApplication's from-push flag.
					if (payload.getString("Url").trim().length() == 0) {
						Log.d(TAG, "[MyReceiver]:Url is empty .....");
						return intents;
					}
					if (isRunning) {
						Log.d(TAG, "[MyReceiver]:acivity .....");
						intents = new Intent[1];
						Intent intent = new Intent(this.context,
								DetailsFragmentActivity.class);
						intent.putExtra("TvId", tvid);
						intent.putExtra("TvType", tvtype);
						intent.putExtra("pushid", msgId);
						((MyApplication)context.getApplicationContext()).setFromPush(true);
						intents[0] = intent;
					} else {
						intents = new Intent[2];
						intents[0] = Intent.makeRestartActivityTask(new ComponentName(
								this.context, MainActivity.class));

						String url = payload.getString("Url");
						Intent intent = new Intent(this.context,
								DetailsFragmentActivity.class);
						intent.putExtra("TvId", tvid);
						intent.putExtra("TvType", tvtype);
						intent.putExtra("pushid", msgId);
						((MyApplication)context.getApplicationContext()).setFromPush(true);
						intents[1] = intent;
					}
				} else if (mesType != null && mesType.equals("3")) {
					// The array is allocated before the Url check, but a missing or blank Url
					// still returns null. This type never gets a back stack.
					intents = new Intent[1];
					if (payload.isNull("Url")) {
						return null;
					} else if (payload.getString("Url").trim().length() == 0) {
						return null;
					}
					intents[0] = new Intent(this.context,
							DetailsFragmentActivity.class);
					intents[0].putExtra("TvId", tvid);
					intents[0].putExtra("TvType", tvtype);
					intents[0].putExtra("pushid", msgId);
				} else if (mesType != null && mesType.equals("4")) {
					// Only Type "zb" is handled; any other Type leaves the result null. The live
					// id is passed as text.
					if (tvtype.equals("zb")) { //直播
						intents = new Intent[2];
						intents[0] = intentBack;
						intents[1] = new Intent(this.context,
								NLiveDetailsActivity.class);
						intents[1].putExtra(NLiveDetailsActivity.EXTRA_LIVE_ID,
								tvid + "");
						intents[1].putExtra(NLiveDetailsActivity.EXTRA_LIVE_NAME,
								pushTitle);
						intents[1].putExtra("pushid", msgId);
						// The flags go on intents[0], the shared MainActivity restart intent, not
						// on the live-details intent.
						intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
					}

				} else if (mesType != null && mesType.equals("5")) {
					Log.e("JPush", "CustomChannelActivity....222....");
					if (tvtype.equals("custom")) {// 自定义频道
						intents = new Intent[2];
						intents[0] = intentBack;
						intents[1] = new Intent(this.context,
								CustomChannelActivity.class);
						Bundle bundle = new Bundle();
						// The push title becomes the channel name and the numeric id, as text, its
						// search value, parcelled under the key "channleData".
						ChannelInfo info = new ChannelInfo();
						info.setName(pushTitle);
						info.setSearch(tvid + "");
						bundle.putParcelable("channleData", info);
						intents[1].putExtras(bundle);
						intents[1].putExtra("pushid", msgId);
						intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
					}
				} else if (mesType != null && mesType.equals("6")) {
					// MesType 6 has no Url check and always gets the MainActivity back stack.
					intents = new Intent[2];
					intents[0] = intentBack;
					intents[1] = new Intent(this.context,
							DetailsFragmentActivity.class);
					intents[1].putExtra("TvId", tvid);
					intents[1].putExtra("TvType", tvtype);
					intents[1].putExtra("pushid", msgId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intents;
	}

	/**
	 * API 10 and below counterpart of buildIntents, producing a single intent. It has no
	 * MainActivity back stack, no running check and no from-push flag, and unlike buildIntents its
	 * MesType 3 branch does not require Url. Only MesType 1 sets launch flags.
	 */
	private Intent buildIntent() {
		Intent msgIntent = null;
		try {
			Log.e("JPush", "getIntent()");
			String mesType = payload.getString("MesType");
			String pushTitle = payload.getString("Title");
			int tvid = -1;
			String tvtype = payload.getString("Type");
			String tvtid = payload.getString("Id");
			try {
				// "", "abc" or an overflowing number throws NumberFormatException, which is caught
				// and leaves tvid at -1, so no intent is built.
				tvid = Integer.valueOf(tvtid);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (tvid != -1) {
				if (mesType != null && mesType.equals("1")) {
					if (payload.isNull("Type") || payload.isNull("Id")) {
						return msgIntent;
					}
					if (tvtype.equals("zt")) {
						msgIntent = new Intent(this.context,
								CustomChannelActivity.class);
						msgIntent.putExtra(CustomChannelActivity.EXTRA_WEB_ID, "" + tvid);
						msgIntent.putExtra("pushid", msgId);
					} else if (tvtype.equals("dy") || tvtype.equals("tv") || tvtype.equals("zy") || tvtype.equals("dm")) {
						Log.e("JPush",
								"getIntent....toDetailsFragmentActivity.class");
						msgIntent = new Intent(this.context,
								DetailsFragmentActivity.class);
						msgIntent.putExtra("TvType", tvtype);
						msgIntent.putExtra("TvId", tvid);
						msgIntent.putExtra("pushid", msgId);
					}else {
						return msgIntent;
					}
					msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
				} else if (mesType != null && mesType.equals("2")) {
					if (payload.isNull("Url")) {
						Log.e("JPush", "push...URL....NUll");
						return msgIntent;
					}
					if (payload.getString("Url").trim().length() == 0) {
						Log.e("JPush", "push...URL....NUll..22222");
						return msgIntent;
					}
					msgIntent = new Intent(this.context,
							DetailsFragmentActivity.class);
					msgIntent.putExtra("TvId", tvid);
					msgIntent.putExtra("TvType", tvtype);
					msgIntent.putExtra("pushid", msgId);
				} else if (mesType != null && mesType.equals("3")) {
					msgIntent = new Intent(this.context,
							DetailsFragmentActivity.class);
					msgIntent.putExtra("TvId", tvid);
					msgIntent.putExtra("TvType", tvtype);
					msgIntent.putExtra("pushid", msgId);
				} else if (mesType != null && mesType.equals("4")) {
					if (tvtype.equals("zb")) { //直播
						msgIntent = new Intent(this.context,
								NLiveDetailsActivity.class);
						msgIntent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_ID,
								tvid + "");
						msgIntent.putExtra(NLiveDetailsActivity.EXTRA_LIVE_NAME,
								pushTitle);
						msgIntent.putExtra("pushid", msgId);
					}

				} else if (mesType != null && mesType.equals("5")) {
					Log.e("JPush", "CustomChannelActivity.....");
					if (tvtype.equals("custom")) {
						msgIntent = new Intent(this.context,
								CustomChannelActivity.class);
						Bundle bundle = new Bundle();
						ChannelInfo info = new ChannelInfo();
						info.setName(pushTitle);
						info.setSearch(tvid + "");
						msgIntent.putExtra("pushid", msgId);
						bundle.putParcelable("channleData", info);
						msgIntent.putExtras(bundle);
					}
				} else if (mesType != null && mesType.equals("6")) {
					msgIntent = new Intent(this.context,
							DetailsFragmentActivity.class);
					msgIntent.putExtra("TvId", tvid);
					msgIntent.putExtra("TvType", tvtype);
					msgIntent.putExtra("pushid", msgId);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgIntent;
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Two JPush keys hold non-string values, so they are read as int and boolean. Every other
		// key is read as a string, which gives null for a value of another type.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * True when any of up to 100 running tasks has the package as its top or base activity.
	 * buildIntents passes "com.albenex" to decide whether a MainActivity back stack is needed.
	 */
	private boolean isPackageRunning(Context context, String packageName) {
		//注意：该package的userd permission 需要包含android.permission.GET_TASKS
		boolean b = false;
		// Get the Activity Manager
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Get up to 100 running tasks
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(100);

		// Check whether any task has our package as its top or base activity
		for (ActivityManager.RunningTaskInfo taskInfo : task) {
			if(taskInfo.topActivity.getPackageName().equals(packageName) || taskInfo.baseActivity.getPackageName().equals(packageName)){
				b = true;
				break;
			}
		}
		return b;
	}
}
