/*
 * Parcelable live channel record built from a LiveEntity.InfoEntity.LiveBeanEntity. The
 * constructor copies id, name and picture, then reads the current and next programme entries into
 * LivePlayBillBean values when they are Gson LinkedTreeMap objects. url is not set there and stays
 * null until setUrl. Only id, title, url and imgurl cross a parcel, so a rebuilt instance has null
 * play bills and tabIndex 0.
 */
package com.albenex.dex_second.bean.secondex;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.entity.LiveEntity;
import com.albenex.dex_second.navigation.DateUtil;
import com.google.gson.internal.LinkedTreeMap;

/**
 *
 * 备注: 直播
 */
public class LiveBean implements Parcelable {
	
	private String id;
	private String title;
	private String url;
	private String imgurl;
	
	private LivePlayBillBean curPlayBill;//节目单
	private LivePlayBillBean nextPlayBill;//节目单
	/** 所在的分类 (左侧频道列表的位置), set by the list that shows it */
	public int tabIndex;

	
	/**
	 * 直播内容实体
	 * @param liveBeanEntity
	 */
	public LiveBean(LiveEntity.InfoEntity.LiveBeanEntity liveBeanEntity) {
		this.id = liveBeanEntity.getId();
		this.title = liveBeanEntity.getName();
		this.imgurl = liveBeanEntity.getPic();
		
		//当前播放
			if(liveBeanEntity.getCurrent()!=null){
				// A current entry that is not a LinkedTreeMap, such as a plain string, leaves
				// curPlayBill null.
				if(liveBeanEntity.getCurrent() instanceof LinkedTreeMap) {
					this.curPlayBill = new LivePlayBillBean();
					LinkedTreeMap c = (LinkedTreeMap)liveBeanEntity.getCurrent();
					// Each key is type-checked separately. For example, a time that Gson read as a
					// number arrives as a Double and fails the String test, so the bill's time
					// stays unset while title is still copied.
					if(c.get("title") instanceof String){
						this.curPlayBill.setTitle((String)c.get("title"));
					}
					if(c.get("time") instanceof String){
						this.curPlayBill.setTime(DateUtil.formatHourMinute((String) c.get("time")));
			}
			
					//下一播放
					if(liveBeanEntity.getNext()!=null){
							// The next entry is read only inside the branch where current was a
							// map, so a null or non-map current leaves nextPlayBill null even when
							// next is present.
							if(liveBeanEntity.getNext() instanceof LinkedTreeMap) {
								this.nextPlayBill = new LivePlayBillBean();
								LinkedTreeMap n = (LinkedTreeMap)liveBeanEntity.getNext();
								if(n.get("title") instanceof String){
									this.nextPlayBill.setTitle((String)n.get("title"));
								}
								if(n.get("time") instanceof String ){
									this.nextPlayBill.setTime(DateUtil.formatHourMinute((String) n.get("time")));
								}
							}
					}
			}
		}
	}
	
	
	/**
	 * Reads the fields in the order writeToParcel writes them; any added field must go at the same
	 * position in both.
	 */
	protected LiveBean(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
		this.url = in.readString();
		this.imgurl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeString(this.url);
		dest.writeString(this.imgurl);
	}

	/**
	 * Returns the same id as getId.
	 */
	public String geId() {
		return id;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getImageurl() {
		return imgurl;
	}


	public void setImageurl(String imageurl) {
		this.imgurl = imageurl;
	}

	


	public LivePlayBillBean getCurPlayBill() {
		return curPlayBill;
	}


	public void setCurPlayBill(LivePlayBillBean curPlayBill) {
		this.curPlayBill = curPlayBill;
	}


	public LivePlayBillBean getNextPlayBill() {
		return nextPlayBill;
	}


	public void setNextPlayBill(LivePlayBillBean nextPlayBill) {
		this.nextPlayBill = nextPlayBill;
	}

	public static final Parcelable.Creator<LiveBean> CREATOR = new Parcelable.Creator<LiveBean>() {
		@Override
		public LiveBean createFromParcel(Parcel source) {
			return new LiveBean(source);
		}

		@Override
		public LiveBean[] newArray(int size) {
			return new LiveBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
	
	
	
}
