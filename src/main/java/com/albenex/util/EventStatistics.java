/*
 * Builds analytics event names and reports them through Statistics.onEvent, and most methods also
 * write the name to Logger. Most names come from a string-resource template filled by
 * String.format or by Resources.getString with format arguments. The detail-page and offline
 * reports instead join literal segments with underscores. Every method is static, and the class
 * holds no state besides the TAG constant. Error handling varies from method to method: some
 * swallow Exception, the offline ones catch only Error, and many let exceptions reach the caller.
 * reportPlayCount hands its work to ThreadUtil.execute. reportPause, reportResume and reportEvent
 * also call MobclickAgent alongside Statistics.
 */
package com.albenex.util;

import android.content.Context;
import android.text.TextUtils;

import com.albenex.R;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.navigation.CopyrightText;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计工具类
 */
public class EventStatistics {

	/**
	 * Log tag passed to every Logger call here except the one in reportEvent, which passes its
	 * format string in that position instead.
	 */
	private static final String TAG = "2345_statistics";

	/**
	 * 开屏展示
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportSplashShow(Context context, String from) {
		// Anything thrown by the resource lookup, the formatting or the send is swallowed, so a
		// bad template or argument drops the event silently and the caller never sees it.
		try {
			// The resource string is a template whose first specifier takes from; a template
			// "A_%s" with from "home" would give the event "A_home".
			String event = String.format(context.getResources().getString(R.string.splash_show_success), from);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "开屏展示统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 开屏点击
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportSplashClick(Context context, String from) {
		// Same pattern as the splash-show report, using the click template.
		try {
			String event = String.format(context.getResources().getString(R.string.splash_click), from);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "开屏点击统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 横幅展示
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportBannerShow(Context context, String from, String module, String name) {
		try {
			// Arguments fill the template in the order from, module, name. String.format ignores
			// surplus arguments but throws when the template asks for more, and the empty catch
			// absorbs that.
			String event = String.format(context.getString(R.string.banner_show_scucess), from, module, name);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "横幅展示统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 横幅点击
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportBannerClick(Context context, String from, String module, String name) {
		try {
			// Mirrors reportBannerShow with the banner click template and the same argument order.
			String event = String.format(context.getString(R.string.banner_click), from, module, name);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "横幅点击统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 暂停展示
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportSpotShow(Context context, String from) {
		try {
			// Only from is passed, so the template should carry a single specifier.
			String event = String.format(context.getString(R.string.spot_show_success), from);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "暂停展示统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 暂停点击
	 * 
	 * @param context
	 * @param from
	 */
	public static void reportSpotClick(Context context, String from) {
		try {
			// Uses the spot click template; the log text is the same as reportSpotShow's.
			String event = String.format(context.getString(R.string.spot_click), from);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "暂停展示统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 视频播放完成
	 * 
	 * @param context
	 * @param type
	 * @param source
	 */
	public static void reportVideoPlayFinish(Context context, String type, String source) {
		try {
			// Arguments go in the order type, then source; the remaining video reports use this
			// same order with their own templates.
			String event = String.format(context.getString(R.string.video_play_finish), type, source);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "视频播放完成统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 视频开始请求
	 * 
	 * @param context
	 * @param type
	 * @param source
	 */
	public static void reportVideoRequest(Context context, String type, String source) {
		try {
			// Same two-argument pattern as reportVideoPlayFinish, with the request template.
			String event = String.format(context.getString(R.string.video_req_success), type, source);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "视频开始请求统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 视频展示
	 * 
	 * @param context
	 * @param type
	 * @param source
	 */
	public static void reportVideoShow(Context context, String type, String source) {
		try {
			// Same two-argument pattern, with the video show template.
			String event = String.format(context.getString(R.string.video_show_success), type, source);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "视频展示统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 视频点击
	 * 
	 * @param context
	 * @param type
	 * @param source
	 */
	public static void reportVideoClick(Context context, String type, String source) {
		try {
			// Same two-argument pattern, with the video click template.
			String event = String.format(context.getString(R.string.video_click), type, source);
			Statistics.onEvent(context, event);
			Logger.logError(TAG, "视频点击统计：" + event);
		} catch (Exception e) {

		}
	}

	/**
	 * 展示广点通
	 * 
	 * @param context
	 * @param from
	 * @param type
	 */
	public static void reportGdtShow(Context context, String from, String id, String type, String param) {
		try {
			String event = null;
			// The three column-type labels select the floor template, which takes four values
			// (from, type, id, param). Any other type, including null, uses the plain template
			// with only from and type, so id and param are dropped.
			if ("1栏".equals(type) || "2栏".equals(type) || "3栏".equals(type)) {
				event = String.format(context.getString(R.string.gdt_floor_show_success), from, type, id, param);
				Statistics.onEvent(context, event);
				Logger.logError(TAG, "广点通展示统计：" + event);
			} else {
				event = String.format(context.getString(R.string.gdt_show_success), from, type);
				Statistics.onEvent(context, event);
				Logger.logError(TAG, "广点通展示统计：" + event);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 广点通点击事件
	 * 
	 * @param context
	 * @param from
	 * @param type
	 */
	public static void reportGdtClick(Context context, String from, String id, String type, String param) {
		try {
			String event = null;
			// Unlike reportGdtShow, only "2栏" and "3栏" take the four-value floor template. "1栏"
			// falls through to the plain click template with from and type.
			if ("2栏".equals(type) || "3栏".equals(type)) {
				event = String.format(context.getString(R.string.gdt_floor_click), from, type, id, param);
				Statistics.onEvent(context, event);
				Logger.logError(TAG, "广点通点击统计：" + event);
			} else {
				event = String.format(context.getString(R.string.gdt_click), from, type);
				Statistics.onEvent(context, event);
				Logger.logError(TAG, "广点通点击统计：" + event);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 视频详情点击之后播放次数的统计
	 * 
	 * @param context
	 * @param type
	 */
	public static void reportPlayCount(final Context context, final String type, final int count,
			final String sourceName) {
		// The work is wrapped in a Runnable for ThreadUtil.execute, so the events are formatted
		// and sent when that task runs, not during this call. That is why the parameters are
		// final.
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				// The null check runs inside the task, so a null type or sourceName quietly skips
				// both events rather than failing at the call site.
				if (type == null || sourceName == null)
					return;
				// ContentType2.getTypeLabel turns the raw type into its label, and count is made a
				// String by concatenation with "". For example, a count of 3 is passed as "3".
				String tag = String.format(context.getResources().getString(R.string.detai_play_count),
						ContentType2.getTypeLabel(type), "" + count);
				// The application context is passed to Statistics so the send does not depend on
				// the caller's context.
				Statistics.onEvent(context.getApplicationContext(), tag);

				// Every call that passes the null check sends two events: one keyed by type and
				// play count, and one keyed by type and source name. Both are written to a single
				// log line.
				String playedSource = String.format(context.getResources().getString(R.string.detai_playWithSource_count),
						ContentType2.getTypeLabel(type), sourceName);
				Statistics.onEvent(context.getApplicationContext(), playedSource);

				Logger.logError(TAG, tag + "\n" + playedSource);
			}
		});

	}

	/**
	 * 极光推送事件
	 * 
	 * @param context
	 * @param title
	 * @param id
	 */
	public static void reportJpushReceive(Context context, String title, String id) {
		// This method has no try block, so a missing resource or a format failure propagates to
		// the caller.
		String event = String.format(context.getResources().getString(R.string.jpush_receive), title, id);
		Statistics.onEvent(context.getApplicationContext(), event);

		Logger.logError(TAG, "推送到达统计：" + event);
	}

	/**
	 * 离线缓存视频播放时统计
	 * 
	 * @param context
	 * @param source
	 *            来源
	 * @param name
	 *            分类，三级分类下的统计上报 code
	 */
	public static void reportOfflinePlaySuccess(Context context, String source, String name) {
		// Only Error is caught here. A RuntimeException from getTypeLabel or onEvent still reaches
		// the caller.
		try {
			// A null or empty source or name becomes "其他", so the event name always has a value in
			// every segment.
			source = StringUtils.isNullOrEmpty(source) ? "其他" : source;
			name = StringUtils.isNullOrEmpty(name) ? "其他" : name;
			// The name is built by concatenation, not from a resource. Called with source "" and
			// name "x", it gives "已离线_" + getTypeLabel("x") + "_其他_播放成功_总计".
			String event = "已离线_" + ContentType2.getTypeLabel(name) + "_" + source + "_播放成功_总计";
			Statistics.onEvent(context, event);

			Logger.logError(TAG, "已离线_xxx线播放统计：" + event);
		} catch (Error error) {
		}
	}

	/**
	 * 离线缓存视频播放失败时统计
	 * 
	 * @param context
	 * @param source
	 *            来源
	 * @param name
	 *            分类，三级分类下的统计上报 code
	 * @param id
	 *            内容id
	 * @param contentTitle
	 *            内容简介
	 */
	public static void reportOfflinePlayFail(Context context, String source, String name, String id, String contentTitle) {
		// Sends two events per call: a total failure count per type and source, then a per-item
		// event that also carries id and contentTitle.
		try {
			String event;
			source = StringUtils.isNullOrEmpty(source) ? "其他" : source;
			name = StringUtils.isNullOrEmpty(name) ? "其他" : name;
			// An empty or null id becomes an empty string. contentTitle is not normalised and is
			// concatenated as given.
			id = StringUtils.isNullOrEmpty(id) ? "" : id;
			event = "已离线_" + ContentType2.getTypeLabel(name) + "_" + source + "_播放失败_总计";
			Statistics.onEvent(context, event);

			Logger.logError(TAG, "已离线_xxx播放失败_总计：" + event);

			// The per-item event reuses the same type and source segments, so it can be matched to
			// the total event above.
			event = "已离线_" + ContentType2.getTypeLabel(name) + "_" + source + "_播放失败_" + id + "_" + contentTitle;
			Statistics.onEvent(context, event);

			Logger.logError(TAG, "已离线_xxx线播放失败_id：" + event);
		} catch (Error error) {
		}
	}

	/**
	 * 插件安装成功和失败的统计
	 */
	public static void reportPluginInstallSuccess(Context context, String param) {
		// The source label defaults to "vitamio". A param that matches none of the four AppConfig
		// constants, including null, keeps that default, because the comparisons call equals on
		// the constants.
		String from = "vitamio";
		if (AppConfig.SOURCE_SOHU.equals(param)) {
			from = "搜狐源";
		} else if (AppConfig.SOURCE_QQ.equals(param)) {
			from = "腾讯源";
		} else if (AppConfig.SOURCE_PPTV.equals(param)) {
			from = "PPTV源";
		} else if (AppConfig.SOURCE_FUN.equals(param)) {
			from = "风行源";
		}
		// There is no try block, so a failure in getString or onEvent propagates.
		String event = String.format(context.getString(R.string.commplayer_plugin_install_success), from);
		Statistics.onEvent(context, event);
		Logger.logError(TAG, "插件安装统计：" + event);
	}

	/**
	 * Same param-to-label mapping as reportPluginInstallSuccess, feeding the install-failed
	 * template instead. Both mappings must be changed together to keep the labels consistent.
	 */
	public static void reportPluginInstallFailed(Context context, String param) {
		String from = "vitamio";
		if (AppConfig.SOURCE_SOHU.equals(param)) {
			from = "搜狐源";
		} else if (AppConfig.SOURCE_QQ.equals(param)) {
			from = "腾讯源";
		} else if (AppConfig.SOURCE_PPTV.equals(param)) {
			from = "PPTV源";
		} else if (AppConfig.SOURCE_FUN.equals(param)) {
			from = "风行源";
		}
		String event = String.format(context.getString(R.string.commplayer_plugin_install_failed), from);
		Statistics.onEvent(context, event);
		Logger.logError(TAG, "插件安装统计：" + event);
	}

	/**
	 * 首页tab的访问量
	 * 
	 * @param context
	 * @param tabName
	 *            tab的名称
	 */
	public static void reportMainTabVisit(Context context, String tabName) {
		// tabName fills the single specifier of the tab-visit template. The event goes through the
		// application context.
		String tag = String.format(context.getResources().getString(R.string.main_tab_visit), tabName);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "访问量_首页_tab名称：" + tag);
	}

	/**
	 * 首页tab搜索的点击量
	 * 
	 * @param context
	 * @param tabName
	 *            tab的名称
	 */
	public static void reportMainTabSearch(Context context, String tabName) {
		// Same pattern as reportMainTabVisit, using the tab-search template.
		String tag = String.format(context.getResources().getString(R.string.main_tab_search), tabName);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_搜索_tab名称：" + tag);
	}

	/**
	 * 首页搜索的点击量
	 * 
	 * @param context
	 */
	public static void reportMainSearch(Context context) {
		// The resource is used as the event name directly, with no format arguments.
		String tag = context.getResources().getString(R.string.main_search);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "搜索_搜索框：" + tag);
	}

	/**
	 * 首页tab展开的点击量
	 * 
	 * @param context
	 * @param isShow
	 *            是展开还是隐藏tab
	 */
	public static void reportMainTabExpand(Context context, String name, boolean isShow) {
		String tag;
		// isShow picks the show template or the hide template. Both receive name as their only
		// argument.
		if (isShow)
			tag = String.format(context.getResources().getString(R.string.main_tab_click_show), name);
		else
			tag = String.format(context.getResources().getString(R.string.main_tab_click_hide), name);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_tab_展开tab：" + tag);
	}

	/**
	 * 首页tab展开的点击量
	 * 
	 * @param context
	 */
	public static void reportMainTabShow(Context context) {
		// A fixed event name from resources, with no arguments.
		String tag = context.getResources().getString(R.string.main_tab_show);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_tab_展开tab：" + tag);
	}

	/**
	 * 首页内容流的筛选点击量
	 * 
	 * @param context
	 * @param tabName
	 *            tab的名称
	 * @param fliterName
	 *            筛选的标签名称
	 */
	public static void reportMainFlowFilter(Context context, String tabName, String fliterName) {
		// The template receives the tab name first and the filter label second.
		String tag = String.format(context.getResources().getString(R.string.main_flow_filter), tabName, fliterName);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_tab名称_筛选条_筛选条件名称：" + tag);
	}

	/**
	 * 首页焦点图的点击量
	 * 
	 * @param tabName
	 *            tab的名称
	 * @param title
	 *            图片的标题
	 */
	public static void reportMainFocus(Context context, String tabName, String title) {
		// The template receives the tab name, then the focus-image title.
		String tag = String.format(context.getResources().getString(R.string.main_foucs), tabName, title);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_tab名称_焦点图_标题：" + tag);
	}

	/**
	 * 首页TabType名称的点击量
	 * 
	 * @param context
	 * @param tabName
	 *            tab的名称
	 * @param columnTitle
	 *            栏目title
	 * @param type
	 *            点击的位置：0~5 分别对应不同的楼层点击事件
	 * @param typeName
	 *            tabType的名字
	 */
	public static void reportMainColumnClick(Context context, String tabName, String columnTitle, int type,
			String typeName) {
		// Only types 0 to 5 select a template. The switch has no default branch, so tagId keeps 0
		// for any other value.
		int tagId = 0;
		switch (type) {
		case 0:
			tagId = R.string.main_column_click;
			break;
		case 1:
			tagId = R.string.main_column_custom_click;
			break;
		case 2:
			tagId = R.string.main_column_actor_click;
			break;
		case 3:
			tagId = R.string.main_column_title_click;
			break;
		case 4:
			tagId = R.string.main_column_bottom_more_click;
			break;
		case 5:
			tagId = R.string.main_column_bottom_change_click;
			break;
		}
		// Every one of the six templates receives the same three values in the same order:
		// tabName, columnTitle, typeName.
		String tag = String.format(context.getResources().getString(tagId), tabName, columnTitle, typeName);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_楼层点击：" + tag);
	}

	/**
	 * 首页tab应用推荐的点击量
	 * 
	 * @param context
	 * @param tabName
	 *            tab的名称
	 * @param appName
	 *            应用的名字
	 */
	public static void reportMainColumnAppClick(Context context, String tabName, String appName) {
		// The template receives the tab name, then the app name.
		String tag = String.format(context.getResources().getString(R.string.main_column_app_click), tabName,
				appName);
		Statistics.onEvent(context.getApplicationContext(), tag);

		Logger.logError(TAG, "首页_tab名称_应用推荐_应用名称：" + tag);
	}

	/**
	 * Forwards the pause to both Statistics and MobclickAgent, in that order. Both Exception and
	 * Error are swallowed, so a failure in either SDK never reaches the lifecycle caller.
	 */
	public static void reportPause(Context context) {
		try {
			Statistics.onPause(context);
			MobclickAgent.onPause(context);
		} catch (Exception e) {
		} catch (Error e) {
		}
	}

	/**
	 * Counterpart of reportPause, with the SDKs in the same order. Here an Exception's stack trace
	 * is printed, while an Error is swallowed silently.
	 */
	public static void reportResume(Context context) {
		try {
			Statistics.onResume(context);
			MobclickAgent.onResume(context);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
		}
	}

	public static void reportFreeClick(Context context, int action, String... param) {
		// With no parameters, nothing is sent at all.
		if (param.length == 0)
			return;
		String event = null;
		// Action 1 formats the title-click resource with param[0] alone.
		if (action == 1) {
			event = context.getResources().getString(R.string.free_title_click, param[0]);
		} else if (action == 2) {
			// Action 2 reads param[0] through param[2], so the caller has to pass at least three
			// values for it.
			event = context.getResources().getString(R.string.free_content_click, param[0], param[1], param[2]);
		} else {
			// Any other action needs at least two values. With a single value, event stays null
			// and that null is what gets handed to onEvent.
			if (param.length > 1) {
				event = context.getResources().getString(R.string.free_filter_click, param[0], param[1]);
			}
		}
		// No Logger call follows, unlike most reports in this class.
		Statistics.onEvent(context, event);
	}

	/**
	 * 自定义专题列表的访问
	 * 
	 * @param context
	 */
	public static void reportCustomListVisit(Context context) {
		// A fixed event name with no arguments, sent through the given context rather than the
		// application context.
		String tag = context.getResources().getString(R.string.custom_list_visit);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "访问量_专题列表：" + tag);
	}

	/**
	 * 自定义专题列表的点击
	 * 
	 * @param context
	 */
	public static void reportCustomListItem(Context context, String labelId) {
		// labelId fills the template's single specifier.
		String tag = String.format(context.getResources().getString(R.string.custom_list_item), labelId);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "专题列表_自定义频道id：" + tag);
	}

	/**
	 * 自定义专题的访问量
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportCustomVisit(Context context, String labelId) {
		// Same one-argument pattern as reportCustomListItem, using the custom-visit template.
		String tag = String.format(context.getResources().getString(R.string.custom_visit), labelId);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "访问量_专题ID：" + tag);
	}

	/**
	 * 自定义点击某个视频
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportCustomItem(Context context, String labelId, String tabName, String itemName) {
		// The template receives labelId, tabName and itemName, in that order.
		String tag = String.format(context.getResources().getString(R.string.custom_item), labelId, tabName,
				itemName);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "自定义_自定义频道id_tab1_内容名称：" + tag);
	}

	/**
	 * 长短视频筛选——访问量
	 * 
	 * @param context
	 * @param name
	 */
	public static void reportFilterVisitorClick(Context context, String name) {
		// name fills the template's single specifier.
		String tag = String.format(context.getResources().getString(R.string.filter_vistor_click), name);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "长短视频筛选-访问量：" + tag);
	}

	/**
	 * 长短视频筛选_内容的点击
	 * 
	 * @param context
	 * @param labeAndSub
	 */
	public static void reportFilterContentClick(Context context, String labeAndSub, String tabName, String itemName) {
		// Null tab and item names become empty strings before formatting, so the event never gets
		// "null" in those positions.
		if (null == tabName) {
			tabName = "";
		}
		if (null == itemName) {
			itemName = "";
		}
		String tag = String.format(context.getResources().getString(R.string.filter_content_click), labeAndSub,
				tabName, itemName);
		Statistics.onEvent(context, tag);
		Logger.logError(TAG, "长短视频筛选-内容：" + tag);
	}

	/**
	 * 长短视频筛选_排序的点击
	 * 
	 * @param context
	 * @param name
	 */
	public static void reportFilterOrderClick(Context context, String name) {
		// name fills the template's single specifier.
		String tag = String.format(context.getResources().getString(R.string.filter_order_click), name);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "长短视频筛选-排序：" + tag);
	}

	/**
	 * 长短视频筛选-排序_长短视频的点击
	 * 
	 * @param context
	 * @param name
	 * @param order
	 */
	public static void reportFilterShortClick(Context context, String name, String order) {
		// The template receives the name, then the order value. This shares its log prefix with
		// reportFilterOrderClick.
		String tag = String.format(context.getResources().getString(R.string.filter_short_click), name, order);
		Statistics.onEvent(context, tag);

		Logger.logError(TAG, "长短视频筛选-排序：" + tag);
	}

	/**
	 * 点击量_视频播放_分享
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailShareClick(Context context, String labelId, String title, String website) {
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_分享_"
				+ CopyrightText.getSiteName(website) + "_" + title);
	}

	/**
	 * 点击量_视频播放_报错
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailErrorClick(Context context, String labelId, String parserBtn, String title,
			String website) {
		// The segment order is type label, 详情页, site name, 报错, parser button, title. Any report
		// pipeline splitting on "_" depends on that order.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_"
				+ CopyrightText.getSiteName(website) + "_报错_" + parserBtn + "_" + title);
	}

	/**
	 * 点击量_视频播放_切源
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailSwitchSourceClick(Context context, String labelId, String parserBtn, String title,
			String website) {
		// The segment order is type label, 详情页, 切源, site name, parser button, title.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_切源_"
				+ CopyrightText.getSiteName(website) + "_" + parserBtn + "_" + title);
	}

	/**
	 * 返回
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailBack(Context context, String labelId) {
		// A fixed suffix after the type label, with no caller data.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_返回");
	}

	/**
	 * 简介
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailIntro(Context context, String labelId, int index, String title) {
		// index is appended as its decimal text, followed by the title.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "详情页_简介_" + index + "_" + title);
	}

	/**
	 * 简介_关闭
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailIntroClose(Context context, String labelId) {
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "详情页_简介_关闭");
	}

	/**
	 * 选集_内容点击——[网站]
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailEpisodeClick(Context context, String labelId, String website, int index, String title) {
		// Here website is appended as given, not passed through getSiteName, and is followed by
		// the index and title.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "详情页_选集_内容点击_" + website + "_"
				+ index + "_" + title);
	}

	/**
	 * 内容点击
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailContentClick(Context context, String labelId, String tabName, String website,
			int index, String title) {
		// The segment order is label, 详情页, tab name, 内容点击, index, title, website.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_" + tabName + "_内容点击_"
				+ index + "_" + title + "_" + website);
	}

	/**
	 * 全部
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailAllClick(Context context, String labelId, String tabName) {
		// tabName is embedded between 详情页 and 全部.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_" + tabName + "_全部");
	}

	/**
	 * 评论_点赞
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailCommentLike(Context context, String labelId) {
		// A fixed suffix after the type label.
		Statistics.onEvent(context, "点击量_" + ContentType2.getTypeLabel(labelId) + "_详情页_评论_点赞");
	}

	/**
	 * 付费——点击购买
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailBuyClick(Context context, String labelId, String dramaName, String website) {
		// labelId goes in raw, without getTypeLabel. A null website becomes an empty string, so a
		// null leaves the name ending in "_".
		Statistics.onEvent(context,
				"点击量_" + labelId + "_详情页_付费_点击购买_" + dramaName + "_" + (website == null ? "" : website));
	}

	/**
	 * 付费——点击购买
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailBuyIndexClick(Context context, String labelId, String dramaName, int index,
			String website) {
		// Same as reportDetailBuyClick, with the numeric index added before the website.
		Statistics.onEvent(context, "点击量_" + labelId + "_详情页_付费_点击购买_" + dramaName + "_" + index + "_"
				+ (website == null ? "" : website));
	}

	/**
	 * 付费——影币充足
	 * 
	 * @param context
	 * @param labelId
	 */
	public static void reportDetailCoinSufficient(Context context, String labelId, String dramaName, int index,
			String website) {
		// The same layout as reportDetailBuyIndexClick, with the coin-sufficient segment instead
		// of the buy-click segment.
		Statistics.onEvent(context, "点击量_" + labelId + "_详情页_付费_影币充足_" + dramaName + "_" + index + "_"
				+ (website == null ? "" : website));
	}

	/**
	 * 详情页下载
	 * 
	 * @param context
	 * @param isVip
	 * @param labelId
	 * @param index
	 * @param dramaName
	 * @param website
	 */
	public static void reportDetailDownloadClick(Context context, boolean isVip, String labelId, int index,
			String dramaName, String website) {
		// Each call sends two events from two templates: a summary keyed by label, tier and
		// website, and a detailed one that adds the index and drama name.
		String event = null;
		String event2 = null;
		if (isVip) {
			// In the VIP branch the tier argument is "vip". The index is made a String, and a null
			// dramaName is replaced by "".
			event = String.format(context.getResources().getString(R.string.detai_coo_app_click), ContentType2.getTypeLabel(labelId), "vip", website);
			event2 = String.format(context.getResources().getString(R.string.detai_coo_app_click_id), ContentType2.getTypeLabel(labelId), "vip",
					website, "" + index, (dramaName == null ? "" : dramaName));
			Statistics.onEvent(context, event);
			Statistics.onEvent(context, event2);

			Logger.logError(TAG, "详情页_vip_下载: " + event);
			Logger.logError(TAG, "详情页_vip_id_下载: " + event2);
		} else {
			// The free branch is identical except that the tier argument is "free".
			event = String.format(context.getResources().getString(R.string.detai_coo_app_click), ContentType2.getTypeLabel(labelId), "free", website);
			event2 = String.format(context.getResources().getString(R.string.detai_coo_app_click_id), ContentType2.getTypeLabel(labelId), "free",
					website, "" + index, (dramaName == null ? "" : dramaName));
			Statistics.onEvent(context, event);
			Statistics.onEvent(context, event2);

			Logger.logError(TAG, "详情页_free_下载: " + event);
			Logger.logError(TAG, "详情页_free_id_下载: " + event2);
		}
	}

	/**
	 * 详情页访问量
	 * 
	 * @param context
	 * @param labelId
	 * @param dramaName
	 * @param id
	 *            内容id
	 * @param website
	 * @param contentTitle
	 *            简介
	 */
	public static void reportDetailVisit(Context context, String labelId, String dramaName, int id,
			String website, String contentTitle) {
		String event = null;
		// The generic visit name is built first. A null contentTitle becomes "", while dramaName
		// and id are appended as given.
		event = "访问量_" + labelId + "_详情页_" + dramaName + "_" + id + "_" + (contentTitle == null ? "" : contentTitle);
		// For short videos the generic name is replaced by a fixed prefix. A separate event
		// carrying the site name and id is sent first, so these calls still produce two events.
		if (ContentType2.TYPE_SHORT_VIDEO.equals(labelId)) {
			event = "短视频_详情页_访问量_";
			Statistics.onEvent(context, "短视频_详情页_访问量_" + CopyrightText.getSiteName(website) + "_" + id);
		}
		// Sends either the generic name or, for short videos, the fixed prefix.
		Statistics.onEvent(context, event);
		Logger.logError(TAG, "详情页_访问量: " + event);
	}

	/**
	 * 头条号二级菜单
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineFilterClick(Context context, String action, String param) {
		// The headline reports log at warn level rather than error. action and param fill the
		// template in that order.
		String event = String.format(context.getResources().getString(R.string.headline_main_filter_click), action,
				param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 二级筛选: " + event);
	}

	/**
	 * 头条号刷新
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineRefresh(Context context, String action, String param) {
		// Same two-argument pattern, using the refresh template.
		String event = String.format(context.getResources().getString(R.string.headline_main_refresh), action, param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 刷新: " + event);
	}

	/**
	 * 头条号——文章
	 * 
	 * @param context
	 * @param action
	 * @param param
	 * @param param1
	 * @param id
	 */
	public static void reportHeadlineArticleClick(Context context, String action, String param, String param1,
			String id) {
		// Four values fill the template in the order action, param, param1, id. The four video,
		// removal and home-channel reports below follow the same order.
		String event = String.format(context.getResources().getString(R.string.headline_main_item_image_click), action,
				param, param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 文章: " + event);
	}

	/**
	 * 头条号——视频
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineVideoClick(Context context, String action, String param, String param1,
			String id) {
		// Uses the video-click template with the same four-value order.
		String event = String.format(context.getResources().getString(R.string.headline_main_item_video_click), action,
				param, param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 视频: " + event);
	}

	/**
	 * 头条号_视频_不再推荐
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineVideoRemove(Context context, String action, String param, String param1,
			String id) {
		// Uses the video-removal template with the same four-value order.
		String event = String.format(context.getResources().getString(R.string.headline_main_item_video_remove), action,
				param, param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 视频: " + event);
	}

	/**
	 * 头条号——文章——不再推荐
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineArticleRemove(Context context, String action, String param, String param1,
			String id) {
		// Uses the article-removal template with the same four-value order.
		String event = String.format(context.getResources().getString(R.string.headline_main_item_image_remove), action,
				param, param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 文章: " + event);
	}

	/**
	 * 头条号_文章页
	 * 
	 * @param context
	 * @param executeId
	 * @param param
	 */
	public static void reportHeadlineDetail(Context context, String executeId, String param) {
		// executeId fills the first specifier and param the second.
		String event = String.format(context.getResources().getString(R.string.headline_detail), executeId, param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 文章页: " + event);
	}

	/**
	 * 头条号_文章页返回
	 * 
	 * @param context
	 */
	public static void reportHeadlineDetailBack(Context context) {
		// A fixed event name from resources, with no arguments.
		String event = context.getResources().getString(R.string.headline_detail_back);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 文章页返回: " + event);
	}

	/**
	 * 头条号_文章页收藏
	 * 
	 * @param context
	 */
	public static void reportHeadlineDetailCollect(Context context) {
		// A fixed event name, sent the same way as reportHeadlineDetailBack.
		String event = context.getResources().getString(R.string.headline_detail_collect);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 文章页收藏: " + event);
	}

	/**
	 * 头条号_个人主页
	 * 
	 * @param context
	 * @param id
	 */
	public static void reportHeadlinePersonal(Context context, String id) {
		// id fills the single specifier.
		String event = String.format(context.getResources().getString(R.string.headline_persional), id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 个人主页: " + event);
	}

	/**
	 * 头条号_个人主页_关注
	 * 
	 * @param context
	 * @param userId
	 * @param id
	 */
	public static void reportHeadlinePersonalFollow(Context context, String userId, String id) {
		// The template receives userId, then id.
		String event = String.format(context.getResources().getString(R.string.headline_persional_follow), userId, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 个人主页关注: " + event);
	}

	/**
	 * 头条号_个人主页_点击
	 * 
	 * @param context
	 */
	public static void reportHeadlinePersonalClick(Context context, String param) {
		// param fills the single specifier.
		String event = String.format(context.getResources().getString(R.string.headline_persional_click), param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 个人主页点击: " + event);
	}

	/**
	 * 头条号_个人主页_关注列表
	 * 
	 * @param context
	 */
	public static void reportHeadlineFollowList(Context context) {
		// A fixed event name with no arguments.
		String event = context.getResources().getString(R.string.headline_persional_list);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 关注列表: " + event);
	}

	/**
	 * 头条号_个人主页_关注列表_点击
	 * 
	 * @param context
	 */
	public static void reportHeadlineFollowListClick(Context context, String param) {
		// param fills the single specifier.
		String event = String.format(context.getResources().getString(R.string.headline_persional_list_click), param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 关注列表点击: " + event);
	}

	/**
	 * 头条号_收藏记录——点击
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineCollectClick(Context context, String action, String param) {
		// The template receives action, then param.
		String event = String.format(context.getResources().getString(R.string.headline_collect_click), action, param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 收藏记录: " + event);
	}

	/**
	 * 头条号_播放记录——点击
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlinePlayRecordClick(Context context, String action, String param) {
		// Same two-argument pattern, using the play-record template.
		String event = String.format(context.getResources().getString(R.string.headline_playrecord_click), action,
				param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 播放记录: " + event);
	}

	/**
	 * 头条号——首页频道
	 * 
	 * @param context
	 * @param id
	 */
	public static void reportHeadlineMainTemplate(Context context, String action, String param, String param1,
			String id) {
		// Four values fill the template in the order action, param, param1, id.
		String event = String.format(context.getResources().getString(R.string.headline_main_template), action, param,
				param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 首页频道: " + event);
	}

	/**
	 * 头条号——首页 头条号
	 * 
	 * @param context
	 * @param id
	 */
	public static void reportHeadlineMainHot(Context context, String action, String param, String param1, String id) {
		// Same four-value order, using the hot-headline template.
		String event = String.format(context.getResources().getString(R.string.headline_main_hot), action, param,
				param1, id);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 首页 头条号: " + event);
	}

	/**
	 * 头条号——首页更多
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportHeadlineMainMore(Context context, String action, String param) {
		// Same two-argument pattern, using the "more" template.
		String event = String.format(context.getResources().getString(R.string.headline_main_more), action, param);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "头条号 首页更多: " + event);
	}

	/**
	 * 短视频播放
	 * 
	 * @param context
	 * @param action
	 * @param param
	 */
	public static void reportShortVideoPlay(Context context, String action, String param, String param1) {
		// Three values fill the template in the order action, param, param1.
		String event = String.format(context.getResources().getString(R.string.shortvideo_play), action, param, param1);
		Statistics.onEvent(context, event);
		Logger.logWarn(TAG, "详情页 短视频 播放: " + event);
	}

	/**
	 * H5 log
	 * 
	 * @param context
	 * @param msg
	 */
	public static void reportH5Event(Context context, String msg) {
		// The message is logged before it is sent, and it is used verbatim as the event name with
		// no template.
		Logger.logWarn(TAG, "H5: " + msg);
		Statistics.onEvent(context.getApplicationContext(), msg);
	}

	// 积分墙点击
	public static void reportPointsDownloadClick(Context context, String titleName, String id) {
		// The template receives the title name, then the id.
		String event = String.format(context.getResources().getString(R.string.app_download_click), titleName, id);

		Statistics.onEvent(context, event);
		Logger.logError(TAG, "积分墙点击事件统计：" + event);
	}

	// ---------------------------------------------------千万内容活动----
	/**
	 * 千万内容活动Logo
	 * 
	 * @param context
	 */
	public static void reportMillionLogo(Context context) {
		// Sends a fixed resource name without logging.
		Statistics.onEvent(context, context.getResources().getString(R.string.million_logo));
	}

	/**
	 * 千万内容活动焦点图点击
	 * 
	 * @param context
	 */
	public static void reportMillionFocus(Context context, String param) {
		// param fills the focus template's single specifier. Nothing is logged.
		Statistics.onEvent(context, String.format(context.getResources().getString(R.string.million_focus), param));
	}

	/**
	 * 千万内容活动浮层点击
	 * 
	 * @param context
	 */
	public static void reportMillionFloat(Context context, String param) {
		// Same pattern as reportMillionFocus, using the float template.
		Statistics.onEvent(context, String.format(context.getResources().getString(R.string.million_float), param));
	}

	/** 友盟自定义事件上报 */
	public static void reportEvent(Context context, String param) {
		// A null context or an empty param returns before anything is logged or sent.
		if (context == null || TextUtils.isEmpty(param)) {
			return;
		}
		Logger.logInfo("EventStatistic Event ---> %s", param);
		// The same raw param goes to MobclickAgent first and then to Statistics, so each call
		// produces one event in each SDK.
		MobclickAgent.onEvent(context,param); //友盟

		Statistics.onEvent(context, param);

	}
}
