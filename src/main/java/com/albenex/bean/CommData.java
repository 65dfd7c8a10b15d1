package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.AdSourceEntity;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PayInfo;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.util.StringUtils;

import java.util.ArrayList;

import v4.pay.PayEntry;

/**
 * Holds one video's details and the playback, ad, login and payment state around it, and travels
 * between Android components as a Parcelable. Most members are plain fields with accessors. The
 * payment checks and a few getters compute or normalise values when they are called.
 */
public class CommData implements Parcelable {
	/**
	 * CommData 保存视频的基本信息
	 */
	public static final int PAYSUCCESS = 1001;//用户支付成功
	/**
	 * NOLOGIN and LOGIN_NO_BUY, together with PAYSUCCESS, are the values isCheckPaySuccess stores
	 * in CheckStatus; callers read that result back through getCheckPayStatus.
	 */
	public static final int NOLOGIN = 1002;//用户未登陆
	public static final int LOGIN_NO_BUY = 1003;//用户登陆，并且没有支付
	public static final int UNRECEIVE_ORDER = 1004;

	/**
	 * Neither this flag nor isCooperApp is written by writeToParcel, so a copy rebuilt from a
	 * Parcel always has both set to false.
	 */
	private boolean isNoneSource=false;

	public boolean isCooperApp = false;

	public boolean isNoneSource() {
		return isNoneSource;
	}

	public void setNoneSource(boolean isNoneSource) {
		this.isNoneSource = isNoneSource;
	}

	/**
	 * Fills the value lazily: if it is null or empty on first read, it becomes the current epoch
	 * milliseconds as a string, and later reads return that same value until it is set again.
	 */
	public String getTimeStamp() {
		if(StringUtils.isNullOrEmpty(timeStamp)) {
			timeStamp = String.valueOf(System.currentTimeMillis());
		}
		return timeStamp;
	}

	/**
	 * Stores the number as its decimal string, so setTimeStamp(1500) makes getTimeStamp return
	 * "1500" rather than a fresh clock value.
	 */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp + "";
	}

	//当前播放时间
	private String timeStamp = "";

	public boolean isPlayByM() {
		return isPlayByM;
	}

	public void setPlayByM(boolean isPlayByM) {
		this.isPlayByM = isPlayByM;
	}

	public boolean isUserClick() {
		return isUserClick;
	}

	public void setUserClick(boolean isUserClick) {
		this.isUserClick = isUserClick;
	}

	private boolean isPlayByM = false;//当前是通过缓存的地址播放的还是网络的地址播放的,true为缓存
	private boolean isUserClick = false;//用户当前的点击,如果是用户点击的,则设为true,否则为false

	private boolean isRequestAd = true;//当前判断是否需要请求广告,true为请求,false为不请求,默认为需要请求广告

	public boolean isRequestAd() {
		return isRequestAd;
	}

	public void setRequestAd(boolean isRequestAd) {
		this.isRequestAd = isRequestAd;
	}

	/**
	 * 字幕id
	 */
	private String subtitle;

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public ArrayList<DurationListEntity> getDurationList() {
		return durationList;
	}

	public void setDurationList(ArrayList<DurationListEntity> durationList) {
		this.durationList = durationList;
	}

	/**
	 * The empty default only holds for objects made with the no-argument constructor. The setter
	 * and the Parcel constructor can leave this field, and definitionList, null.
	 */
	private ArrayList<DurationListEntity> durationList = new ArrayList<>();

	private ArrayList<DefinitionEntity> definitionList = new ArrayList<>();

	public ArrayList<DefinitionEntity> getDefinitionList() {
		return definitionList;
	}

	public void setDefinitionList(ArrayList<DefinitionEntity> definitionList) {
		this.definitionList = definitionList;
	}

	/**
	 * Reads isExchangeAvailable, which is set through setIsExchangeAvailable. The getter and
	 * setter names differ from each other and from the field.
	 */
	public boolean isSupportExchange() {
		return isExchangeAvailable;
	}

	public void setIsExchangeAvailable(boolean isSupportExchange) {
		this.isExchangeAvailable = isSupportExchange;
	}

	private boolean isExchangeAvailable = false;

	private boolean isShowAd;
	private String linkSdk;
	public boolean isShowAd() {
		return isShowAd;
	}

	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	public String getLinkSdk() {
		return linkSdk;
	}

	public void setLinkSdk(String linkSdk) {
		this.linkSdk = linkSdk;
	}

	private int isOver;


	public int getIsOver() {
		return isOver;
	}

	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}

	private String episode_now;
	public String getEpisode_now() {
		return episode_now;
	}

	public void setEpisode_now(String episode_now) {
		this.episode_now = episode_now;
	}

	public PayInfo getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}

	/**
	 * The entry is stored before the try block. With a null argument the field still becomes null,
	 * and the NullPointerException from getInfo is caught and printed. With a non-null info whose
	 * play link is set, that link replaces playerUrl, overwriting any URL set earlier.
	 */
	public void setVipVerifyInfo(PayEntry vipVerifyInfo){
		this.vipVerifyInfo=vipVerifyInfo;
		try {
			if (vipVerifyInfo.getInfo() != null) {
				if (vipVerifyInfo.getInfo().getPlay_link() != null) {
					setPlayerUrl(vipVerifyInfo.getInfo().getPlay_link());
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * @return 当前视频是否是vip影片
	 */
	public boolean isVip() {
		// Each call overwrites the cached isVip field with payInfo != null, but returns true only
		// when type is also the movie type. For example, a series with payInfo set caches true
		// here yet returns false, and getIsVip then reports true. type is read directly rather
		// than through getType, so a null type with a non-null payInfo throws; calling getType
		// first turns a null type into "".
		isVip = payInfo!=null;
		if (payInfo!=null && type.equals(ContentType2.TYPE_MOVIE)){
			return isVip;
		}
		return false;
	}
	private boolean isUserLogin=false;

	public void setIsUserLogin(boolean isUserLogin){
		this.isUserLogin=isUserLogin;
	}

	public boolean isUserLogin() {
		return isUserLogin;
	}

	private boolean isPlayByVideo=true;

	public boolean isPlayByVideo() {
		return isPlayByVideo;
	}

	public void setPlayByVideo(boolean isPlayByVideo) {
		this.isPlayByVideo = isPlayByVideo;
	}

	public String getPic_bg() {
		return pic_bg;
	}

	public void setPic_bg(String pic_bg) {
		this.pic_bg = pic_bg;
	}

	/**
	 * @return 当前用户是否已经支付
	 */
	public boolean isPayVip() {
		// All four conditions must hold: the login flag is set, a verify entry exists, its info
		// exists, and its pay status is any string other than "0". The check runs left to right,
		// so a missing entry or info stops it before getPay_status is reached. A null pay status
		// itself is not guarded. Every call rewrites the cached isPayVip field and logs the
		// outcome.
		if (isUserLogin&&vipVerifyInfo!=null&&vipVerifyInfo.getInfo() != null&&!vipVerifyInfo.getInfo().getPay_status().equals("0")) {
				Log.e("info","用户已经支付，并且告诉服务器已经支付，支付中心可能还没到帐");
			isPayVip = true;
		}else {
			Log.e("info","user not pay for this video");
			isPayVip = false;
		}
		return isPayVip;
	}

	/**
	 * @return 当前用户是否支付成功
	 */
	public boolean isCheckPaySuccess() {
		// The payment check comes before the login check. A paid result yields PAYSUCCESS whatever
		// else is true. For example, a logged-in user whose pay status is "0" gets LOGIN_NO_BUY
		// and false, and a user who is not logged in gets NOLOGIN and false.
		if (isPayVip()) {
			Log.e("info","用户已经支付，可以播放");
			CheckStatus=PAYSUCCESS;
			isCheckSuccess = true;
		} else {
			if (isUserLogin){
				Log.e("info","用户登录,但是没有支付");
				CheckStatus=LOGIN_NO_BUY;
			}else {
				Log.e("info","用户未登录");
				CheckStatus=NOLOGIN;
			}
			isCheckSuccess = false;
		}
		return isCheckSuccess;
	}

	/**
	 * Stays 0, matching none of the status constants, until isCheckPaySuccess runs or a Parcel
	 * supplies a value.
	 */
	private int CheckStatus=0;
	public int getCheckPayStatus() {
		return CheckStatus;
	}

	/**
	 * These fields are package-private, so other classes in this package can read or write them
	 * without the accessors and the normalisation done in getSource and getType.
	 */
	String title;
	int total;
	String htmlUrl;
	String source;
	String latestPhase;
	int id;
	String type;
	String phaseId;
	String pic;
	String second;
	String third;
	double score;
	ArrayList<AdSourceEntity> adSouceList;
	String sourceName;
	String isOffLine;
	String isNews;
	//番剧的大图
	String pic_bg;

	PayInfo payInfo;
	PayEntry vipVerifyInfo;
	private boolean isVip;
	private boolean isPayVip;
	private boolean isCheckSuccess;

	String playerUrl;//单独请求的url
	String description;//剧集描述信息
	boolean isSplitVideo;
	/**
	 * Starts at 0 for new objects and is carried through the Parcel.
	 */
	int shortIndex=0;

	String playerM;
	ArrayList<PlayLinkEntity> playLinkList;
	//需要自动播放的链接地址
	ArrayList<PlayLinkEntity> autoPlayLinkList;

	private boolean isSuportDownload=false;
	public boolean isSuportDownload() {
		return isSuportDownload;
	}

	public void setSuportDownload(boolean isSuportDownload) {
		this.isSuportDownload = isSuportDownload;
	}

	private String qCloudSource;


	public String getqCloudSource() {
		return qCloudSource;
	}

	public void setqCloudSource(String qCloudSource) {
		// Null and empty input are both stored as "def", so after this setter runs the field is
		// never empty. Before any call, and after unparceling a null, it can still be null.
		this.qCloudSource = TextUtils.isEmpty(qCloudSource) ? "def" : qCloudSource;
	}

	public ArrayList<PlayLinkEntity> getPlayLinkList() {
		return playLinkList;
	}

	public void setPlayLinkList(ArrayList<PlayLinkEntity> playLinkList) {
		this.playLinkList = playLinkList;
	}

	public ArrayList<PlayLinkEntity> getAutoPlayLinkList() {
		return autoPlayLinkList;
	}

	public void setAutoPlayLinkList(ArrayList<PlayLinkEntity> autoPlayLinkList) {
		this.autoPlayLinkList = autoPlayLinkList;
	}

	public int getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(int sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	//当前选择的播放源的索引,默认为0也就是数组第一个播放源
	int sourceIndex=0;


	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	public void setLocalVideo(boolean isLocalVideo) {
		this.isLocalVideo = isLocalVideo;
	}

	//当前播放的视频是否是本地视频,true为本地
	private boolean isLocalVideo=false;


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	/**
	 * Replaces a null source with "" and keeps that replacement, so later direct reads of the
	 * field see "" too.
	 */
	public String getSource() {
		if(StringUtils.isNullOrEmpty(source)) {
			source = "";
		}
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLatestPhase() {
		return latestPhase;
	}

	public void setLatestPhase(String latestPhase) {
		this.latestPhase = latestPhase;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Applies the same null-to-empty normalisation as getSource, which also makes a later isVip
	 * call safe from a null type.
	 */
	public String getType() {
		if(StringUtils.isNullOrEmpty(type)) {
			type = "";
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhaseId() {
		return phaseId;
	}

	public void setPhaseId(String phaseId) {
		this.phaseId = phaseId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public ArrayList<AdSourceEntity> getAdSouceList() {
		return adSouceList;
	}

	public void setAdSouceList(ArrayList<AdSourceEntity> adSouceList) {
		this.adSouceList = adSouceList;
	}

	/**
	 * Derives the name from the raw source field on every call and ignores the sourceName field. A
	 * value passed to setSourceName is only carried through the Parcel.
	 */
	public String getSourceName() {
		return CopyrightText.getSiteName(source);
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getIsOffLine() {
		return isOffLine;
	}

	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}

	public String getIsNews() {
		return isNews;
	}

	public void setIsNews(String isNews) {
		this.isNews = isNews;
	}

	/**
	 * Returns the cached value last written by isVip(), setIsVip or the Parcel, without
	 * re-evaluating payInfo or type.
	 */
	public boolean getIsVip() {
		return isVip;
	}

	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public String getPlayerUrl() {
		return playerUrl;
	}

	public void setPlayerUrl(String playerUrl) {
		this.playerUrl = playerUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSplitVideo() {
		return isSplitVideo;
	}

	public void setSplitVideo(boolean isSplitVideo) {
		this.isSplitVideo = isSplitVideo;
	}

	public int getShortIndex() {
		return shortIndex;
	}

	public void setShortIndex(int shortIndex) {
		this.shortIndex = shortIndex;
	}

	public String getPlayerM() {
		return playerM;
	}

	public void setPlayerM(String playerM) {
		this.playerM = playerM;
	}

	public CommData() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; one mismatched step shifts
	 * every following read. adSouceList is always non-null here because it is created before
	 * readList fills it. The typed lists can come back null if they were written as null.
	 */
	protected CommData(Parcel in) {
		title = in.readString();
		total = in.readInt();
		htmlUrl = in.readString();
		source = in.readString();
		latestPhase = in.readString();
		id = in.readInt();
		type = in.readString();
		phaseId = in.readString();
		pic = in.readString();
		second = in.readString();
		third = in.readString();
		score = in.readDouble();
		adSouceList = new ArrayList<AdSourceEntity>();
		in.readList(adSouceList, AdSourceEntity.class.getClassLoader());
		sourceName = in.readString();
		isOffLine = in.readString();
		isNews = in.readString();
		pic_bg = in.readString();
		payInfo = in.readParcelable(PayInfo.class.getClassLoader());
		vipVerifyInfo=in.readParcelable(PayEntry.class.getClassLoader());
		// Booleans travel as single bytes, and any nonzero byte reads back as true.
		isVip = in.readByte() != 0;
		isPayVip=in.readByte() != 0;
		isCheckSuccess=in.readByte() != 0;
		isUserLogin=in.readByte() != 0;
		CheckStatus=in.readInt();
		isPlayByVideo=in.readByte() != 0;
		isSuportDownload = in.readByte() != 0;
		playerUrl = in.readString();
		description = in.readString();
		shortIndex = in.readInt();
		playerM = in.readString();
		playLinkList = in.createTypedArrayList(PlayLinkEntity.CREATOR);
		autoPlayLinkList = in.createTypedArrayList(PlayLinkEntity.CREATOR);
		timeStamp = in.readString();
		isPlayByM = in.readByte() != 0;
		isUserClick = in.readByte() != 0;
		isRequestAd = in.readByte() != 0;
		sourceIndex = in.readInt();
		isSplitVideo = in.readByte() != 0;
		episode_now = in.readString();
		isOver = in.readInt();
		linkSdk = in.readString();
		subtitle = in.readString();
		isShowAd = in.readByte() != 0;
		isLocalVideo = in.readByte() != 0;
		isExchangeAvailable = in.readByte() != 0;
		qCloudSource = in.readString();
		definitionList = in.createTypedArrayList(DefinitionEntity.CREATOR);
		durationList = in.createTypedArrayList(DurationListEntity.CREATOR);
	}

	/**
	 * Returning 0 declares that the flattened form contains no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 写入顺序必须与 CommData(Parcel) 的读取顺序一致
		dest.writeString(title);
		dest.writeInt(total);
		dest.writeString(htmlUrl);
		dest.writeString(source);
		dest.writeString(latestPhase);
		dest.writeInt(id);
		dest.writeString(type);
		dest.writeString(phaseId);
		dest.writeString(pic);
		dest.writeString(second);
		dest.writeString(third);
		dest.writeDouble(score);
		// writeList records each element's type alongside it, which is why the constructor needs
		// AdSourceEntity's class loader to read the list back. The other lists use the typed form
		// and their CREATOR instead.
		dest.writeList(adSouceList);
		dest.writeString(sourceName);
		dest.writeString(isOffLine);
		dest.writeString(isNews);
		dest.writeString(pic_bg);
		// flags are passed through so nested Parcelables see the same write context as this
		// object.
		dest.writeParcelable(payInfo, flags);
		dest.writeParcelable(vipVerifyInfo, flags);
		dest.writeByte((byte) (isVip ? 1 : 0));
		dest.writeByte((byte) (isPayVip ? 1 : 0));
		dest.writeByte((byte) (isCheckSuccess ? 1 : 0));
		dest.writeByte((byte) (isUserLogin ? 1 : 0));
		dest.writeInt(CheckStatus);
		dest.writeByte((byte) (isPlayByVideo ? 1 : 0));
		dest.writeByte((byte) (isSuportDownload ? 1 : 0));
		dest.writeString(playerUrl);
		dest.writeString(description);
		dest.writeInt(shortIndex);
		dest.writeString(playerM);
		dest.writeTypedList(playLinkList);
		dest.writeTypedList(autoPlayLinkList);
		dest.writeString(timeStamp);
		dest.writeByte((byte) (isPlayByM ? 1 : 0));
		dest.writeByte((byte) (isUserClick ? 1 : 0));
		dest.writeByte((byte) (isRequestAd ? 1 : 0));
		dest.writeInt(sourceIndex);
		dest.writeByte((byte) (isSplitVideo ? 1 : 0));
		dest.writeString(episode_now);
		dest.writeInt(isOver);
		dest.writeString(linkSdk);
		dest.writeString(subtitle);
		dest.writeByte((byte) (isShowAd ? 1 : 0));
		dest.writeByte((byte) (isLocalVideo ? 1 : 0));
		dest.writeByte((byte) (isExchangeAvailable ? 1 : 0));
		dest.writeString(qCloudSource);
		dest.writeTypedList(definitionList);
		dest.writeTypedList(durationList);


	}

	/**
	 * Android looks up this static CREATOR field to rebuild CommData objects and arrays from a
	 * Parcel, so it must stay public and keep this name.
	 */
	public static final Creator<CommData> CREATOR = new Creator<CommData>() {
		@Override
		public CommData createFromParcel(Parcel in) {
			return new CommData(in);
		}

		@Override
		public CommData[] newArray(int size) {
			return new CommData[size];
		}
	};
}
