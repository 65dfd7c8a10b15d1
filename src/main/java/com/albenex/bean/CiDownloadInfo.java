/*
 * Tracks one video download: an id, name, URL, total and downloaded sizes, a state, a tag and the
 * curTime and duration integers. It implements both Parcelable, for passing between Android
 * components, and Serializable; writeToParcel and the Parcel constructor carry all ten fields in
 * one fixed order. Several accessors are aliases over the same field, such as getCourseName and
 * getAppName both returning videoName, so a write through one name shows up through the other.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CiDownloadInfo implements Parcelable,Serializable{
    /**
     * Starts at -1 rather than 0 until setId or the six-argument constructor assigns it.
     */
    public int id = -1;
    public String videoName;//视频名字
    public long videoSize = 0;//视频大小
    public long currentSize = 0;//已下载文件大小
    public int downloadState = 0;
    public String url;//下载的地址
    /**
     * An int kept apart from the long currentSize; it has a getter but no setter, so only direct
     * writes or unparceling change it.
     */
    public int newCurrentSize = 0;
    public int tag = 0;
    public int curTime;
    public int duration;

    public CiDownloadInfo() {
    }

    /**
     * Sizes arrive as int and widen to long, so this constructor takes at most Integer.MAX_VALUE
     * (2147483647) for each; setAppSize and setCurrentSize accept larger values. newCurrentSize,
     * tag, curTime and duration keep their defaults.
     */
    public CiDownloadInfo(int id, String videoName, int videoSize, int currentSize, int downloadState, String url) {
        super();
        this.id = id;
        this.videoName = videoName;
        this.videoSize = videoSize;
        this.currentSize = currentSize;
        this.downloadState = downloadState;
        this.url = url;
    }


    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurTime() {
        return curTime;
    }

    public void setCurTime(int curTime) {
        this.curTime = curTime;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Same field as getAppName.
     */
    public String getCourseName() {
        return videoName;
    }

    /**
     * Same field as getAppSize.
     */
    public long getCourseSize() {
        return videoSize;
    }

    public int getNewCurrentSize() {
        return newCurrentSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppName() {
        return videoName;
    }

    /**
     * Writes videoName, so getCourseName returns the new value too.
     */
    public void setAppName(String appName) {
        this.videoName = appName;
    }

    public long getAppSize() {
        return videoSize;
    }

    /**
     * Writes videoSize, so getCourseSize returns the new value too.
     */
    public void setAppSize(long appSize) {
        this.videoSize = appSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public String toString() {
        return "CiDownloadInfo [id=" + id + ", videoName=" + videoName
                + ", videoSize=" + videoSize + ", currentSize=" + currentSize
                + ", downloadState=" + downloadState + ", url=" + url
                + ", newCurrentSize=" + newCurrentSize  + ", tag=" + tag
                + "]";
    }

	/**
	 * Returns 0: the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must mirror the Parcel constructor: duration is written before curTime, and the
	 * constructor reads them in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
        dest.writeString(this.videoName);
        dest.writeLong(this.videoSize);
        dest.writeLong(this.currentSize);
        dest.writeInt(this.downloadState);
        dest.writeString(this.url);
        dest.writeInt(this.newCurrentSize);
        dest.writeInt(this.tag);
        dest.writeInt(this.duration);
        dest.writeInt(this.curTime);
	}
    /**
     * Android finds this static field by name to rebuild objects from a parcel; newArray only
     * allocates an array of size nulls.
     */
    public static final Parcelable.Creator<CiDownloadInfo> CREATOR = new Parcelable.Creator<CiDownloadInfo>() {
        @Override
        public CiDownloadInfo createFromParcel(Parcel source) {
            return new CiDownloadInfo(source);
        }

        @Override
        public CiDownloadInfo[] newArray(int size) {
            return new CiDownloadInfo[size];
        }
    };
    /**
     * Reads back in the order writeToParcel wrote: id, name, both sizes, state, url,
     * newCurrentSize, tag, duration, curTime.
     */
    protected CiDownloadInfo(Parcel in) {
        this.id = in.readInt();
        this.videoName = in.readString();
        this.videoSize = in.readLong();
        this.currentSize = in.readLong();
        this.downloadState = in.readInt();
        this.url = in.readString();
        this.newCurrentSize = in.readInt();
        this.tag = in.readInt();
        this.duration = in.readInt();
        this.curTime = in.readInt();
    }
}
