/*
 * Collects the integer and string keys that describe ads: numeric types and codes, source keys,
 * on-screen positions, channels, cache modes and request kinds, each group in its own nested
 * static class. These are plain values, so two constants with the same text are interchangeable
 * wherever only the string is compared. Every field here is final except the global enabled
 * switch.
 */
package com.albenex.ads;

public class AdConstants {

	/**
	 * The ten type values are the consecutive ints 1 to 10, each matching the ordinal in its name.
	 */
	public static final int typeOne = 1;
	public static final int typeTwo = 2;
	public static final int typeThree = 3;
	public static final int typeFour = 4;
	public static final int typeFive = 5;
	public static final int typeSix = 6;
	public static final int typeSeven = 7;
	public static final int typeEight = 8;
	public static final int typeNine = 9;
	public static final int typeTen = 10;
	
	/**
	 * Not final, so any code can flip this process-wide flag at runtime; it starts as true.
	 */
	public static boolean enabled = true;
	
	public static final String secondAdId = "YOUR_SECOND_AD_ID";//第二条广告

	public static final String pauseAdId = "YOUR_BAIDU_PAUSE_AD_ID";//百度暂停广告ID
	
	/**
	 * Codes 1 to 9 are consecutive, but specialCode jumps to 11 and this class defines no code 10,
	 * so a lookup by number must not assume the codes are contiguous past 9.
	 */
	public static class AdCode {
		
		public static final int codeOne = 1;
		
		public static final int codeTwo = 2;
		
		public static final int codeThree = 3;
		
		public static final int codeFour = 4;
		
		public static final int codeFive = 5;
		
		public static final int codeSix = 6;
		
		public static final int codeSeven = 7;

		public static final int codeEight = 8;
		
		public static final int codeNine = 9;

		public static final int specialCode = 11;

	}
	
	/**
	 * Source keys are lowercase snake-case strings; hmNative is the only one here without a
	 * description.
	 */
	public static class AdSource {
		
		/** 易视 */
		public static final String ysAdview = "ys_adview";
		
		/** 科大讯飞 */
		public static final String ifly = "ifly";

		/** 百度联盟大图 */
		public static final String baidu = "baidu";
		
		/** 百度信息流 */
		public static final String baiduNative = "baidu_native";

		/** 广点通大图 */
		public static final String qqGdt = "qq_gdt";
		
		/** 广点通信息流 */
		public static final String qqGdtNative = "qq_gdt_native";

		/** 360信息流 */
		public static final String qhNative = "qh_native";
		
		public static final String hmNative = "hm_native";
		
	}
	
	/**
	 * Most position keys pair a section with a _below variant for the slot under it, for example
	 * brief and brief_below; splash, detail, zt_list, local and offline are also the exact text of
	 * constants in AdChannel and CacheMode.
	 */
	public static class AdPosition {
		
		/** 开机广告 */
		public static final String splash = "splash";

		/** 浮层广告 */
		public static final String floatAd = "floatAd";
		
		/** 栏目详情页 */
		public static final String detail = "detail";
		
		/** 节目单上面 */
		public static final String playbillAbove = "playbill_above";
		
		/** 简介 */
		public static final String brief = "brief";
		
		/** 简介下方 */
		public static final String briefBelow = "brief_below";
		
		/** 短视频标题下方 */
		public static final String shortvideoTitleBelow = "shortvideo_title_below";
		
		/** 相关 */
		public static final String phase = "phase";
		
		/** 相关下方 */
		public static final String phaseBelow = "phase_below";
		
		/** 评论  */
		public static final String comment = "comment";
		
		/** 评论下方 */
		public static final String commentBelow = "comment_below";
		
		/** 期数 */
		public static final String period = "period";
		
		/** 期数下方 */
		public static final String periodBelow = "period_below";
		
		/** 短视频分集排列 */
		public static final String shortvideo = "shortvideo";
		
		/** 短视频分集排列下方 */
		public static final String shortvideoBelow = "shortvideo_below";
		
		/** 猜你喜欢 */
		public static final String likeness = "likeness";

		/** 猜你喜欢下方 */
		public static final String likenessBelow = "likeness_below";
		
		/** 频道下滑广告 */
		public static final String slid = "slid";
		
		/** 专题列表页 */
		public static final String ztList = "zt_list";
		
		/** 本地 */
		public static final String local = "local";
		
		/** 自有页面 */
		public static final String ownPage = "own_page";
		
		/** 离线 */
		public static final String offline = "offline";
		
		/** 公共底部 */
		public static final String bottom = "bottom";

	}
	
	/**
	 * splashChannel and detailChannel hold the same strings as AdPosition.splash and
	 * AdPosition.detail, and ztListChannel equals AdPosition.ztList, so a bare string cannot tell
	 * a channel from a position; floatChannel is "float", which differs from the "floatAd"
	 * position key.
	 */
	public static class AdChannel {
		
		/** 频道 */
		public static final String channel = "channel";

		/** 首页频道 */
		public static final String channelHome = "channel_home";
		
		/** 定制频道 */
		public static final String customChannel = "customchannel";
		
		/** 推荐 */
		public static final String recommend = "recommend";
		
		/** 短视频 */
		public static final String homeShortvideo = "home_shortvideo";
		
		/** 开机广告频道 */
		public static final String splashChannel = "splash";
		
		/** 浮层广告频道 */
		public static final String floatChannel = "float";
		
		/** 视频播放 */
		public static final String player = "player";
		
		/** 我的 */
		public static final String personal = "personal";

		/** 导航页 */
		public static final String navigation = "navigation";
		
		/** 详情页 */
		public static final String detailChannel = "detail";
		
		/** 中间页广告 */
		public static final String interbrowser = "interbrowser";
		
		/** 详情页直播 */
		public static final String detailLive = "detail_live";
		
		/** 排行榜 */
		public static final String rankHome = "rank_home";
		
		/** 专题列表页 */
		public static final String ztListChannel = "zt_list";
		
		/**
		 * These values are identical to AdPosition.local and AdPosition.offline, so a string equal
		 * to "local" matches both the cache mode and the position.
		 */
		public static class CacheMode {
			
			/** 本地模式 */
			public static final String localMode = "local";
			
			/** 离线模式 */
			public static final String offlineMode = "offline";
		}
	}

	/**
	 * Request kinds mix delivery mechanisms (sdk, api, custom) with page-scoped kinds that carry
	 * an ad_ prefix.
	 */
	public static class AdRequestType {
		
		/** sdk */
		public static final String sdk = "sdk";

		/** api */
		public static final String api = "api";
		
		public static final String custom = "custom";
		
		/** 专题 */
		public static final String adZt = "ad_zt";
		
		/** 详情页 */
		public static final String adDetail = "ad_detail";
		
		/** 频道页 */
		public static final String adChannel = "ad_channel";
		
	}

}
