/*
 * Groups VideoInfo entries under a name along with a type, an id, a logo URI, size and time values
 * and a checked flag, and is Serializable. Two getters compute their result instead of reading
 * their own field: getUnique joins videoid and type, and getFileSize counts the videos list.
 */
package com.albenex.dex_second.bean.secondex;

import com.albenex.bean.VideoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoInfoFolder implements Serializable{

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}
	
	public long getRecordTime(){
		return recordTime;
	}

	private static final long serialVersionUID = 1L;
	private String videoName;
	/**
	 * Starts empty so getFileSize can call size() without a null check; passing null to setVideos
	 * would make that call throw.
	 */
	private List<VideoInfo> videos = new ArrayList<VideoInfo>();
	private boolean checked;
	private String videoLogoUri;
	private long countSize;
	private int fileSize;
	private String type;
	private long modifyTime;
	private String videoid;
	private String unique="";
	/**
	 * Zero until setRecordTime is called.
	 */
	private long recordTime = 0;

	/**
	 * Built on each call from videoid followed by type, for example videoid "42" and type "tv"
	 * give "42tv"; a null part is appended as the text "null", and the unique field is not read.
	 */
	public String getUnique() {
	    return videoid+type;
	}
    public String getVideoid() {
            return videoid;
        }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public List<VideoInfo> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getVideoLogoUri() {
		return videoLogoUri;
	}

	public void setVideoLogoUri(String videoLogoUri) {
		this.videoLogoUri = videoLogoUri;
	}

	public long getCountSize() {
		return countSize;
	}

	public void setCountSize(long countSize) {
		this.countSize = countSize;
	}

	/**
	 * Returns the current number of videos, so a value passed to setFileSize does not change what
	 * this returns; that stored value is read only by toString.
	 */
	public int getFileSize() {
		return videos.size();
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Prints the stored fileSize field, which can differ from getFileSize; videoid, unique and
	 * recordTime are not printed.
	 */
	@Override
	public String toString() {
		return "VideoInfoFolder [videoName=" + videoName + ", videos=" + videos
				+ ", checked=" + checked + ", videoLogoUri=" + videoLogoUri
				+ ", countSize=" + countSize + ", fileSize=" + fileSize
				+ ", type=" + type + ", modifyTime=" + modifyTime + "]";
	}

}
