/*
 * Holds the identifiers, URLs and local-file details used to start playback, plus an arbitrary
 * entity of type T. Callers fill it through setters and pass it on either as a Parcelable, via
 * writeToParcel and CREATOR, or by Java serialization. The parcel carries only the int and String
 * fields, written and read in one fixed order, so entity does not survive a parcel round trip.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 播放数据bean
 */
public class PlayerData<T> implements Parcelable, Serializable {

  /**
   * Starts at 1 for objects made with the no-argument constructor; the parcel constructor
   * overwrites it with the stored value.
   */
  private int site = 1;
  private int liveId;
  private int playType;
  private String liveName;
  private String sohuId;
  private String liveUrl;
  private String downloadId;
  private String vid;
  private String aid;
  private String cid;
  private String mediaType;
  private String playMode;
  private String episode;
  /**
   * Left out of writeToParcel, so a copy rebuilt through CREATOR has entity null; Java
   * serialization does include it, which fails at runtime unless the actual object is serializable
   * too.
   */
  private T entity;

  private String localTitle;
  private String LocalBaseTitle;
  private String localUrl;
  private int localId;
  private String localPhase;
  private String localType;
  private String url;
  private String playUrl;


  public String getVid() {
    return vid;
  }

  public void setVid(String vid) {
    this.vid = vid;
  }

  public String getAid() {
    return aid;
  }

  public void setAid(String aid) {
    this.aid = aid;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }

  public String getPlayMode() {
    return playMode;
  }

  public void setPlayMode(String playMode) {
    this.playMode = playMode;
  }

  public String getEpisode() {
    return episode;
  }

  public void setEpisode(String episode) {
    this.episode = episode;
  }

  public int getLiveId() {
    return liveId;
  }

  public void setLiveId(int liveId) {
    this.liveId = liveId;
  }

  public String getLiveName() {
    return liveName;
  }

  public void setLiveName(String liveName) {
    this.liveName = liveName;
  }

  public T getEntity() {
    return entity;
  }

  public void setEntity(T entity) {
    this.entity = entity;
  }

  public String getLocalTitle() {
    return localTitle;
  }

  public void setLocalTitle(String localTitle) {
    this.localTitle = localTitle;
  }

  public String getLocalBaseTitle() {
    return LocalBaseTitle;
  }

  public void setLocalBaseTitle(String localBaseTitle) {
    LocalBaseTitle = localBaseTitle;
  }

  public String getLocalUrl() {
    return localUrl;
  }

  public void setLocalUrl(String localUrl) {
    this.localUrl = localUrl;
  }

  public int getLocalId() {
    return localId;
  }

  public void setLocalId(int localId) {
    this.localId = localId;
  }

  public String getLocalPhase() {
    return localPhase;
  }

  public void setLocalPhase(String localPhase) {
    this.localPhase = localPhase;
  }

  public String getLocalType() {
    return localType;
  }

  public void setLocalType(String localType) {
    this.localType = localType;
  }

  public String getCid() {
    return cid;
  }

  public void setCid(String cid) {
    this.cid = cid;
  }

  public PlayerData() {
  }

  public int getPlayType() {
    return playType;
  }

  public void setPlayType(int playType) {
    this.playType = playType;
  }

  public int getSite() {
    return site;
  }

  public void setSite(int site) {
    this.site = site;
  }

  public String getLiveUrl() {
    return liveUrl;
  }

  public void setLiveUrl(String liveUrl) {
    this.liveUrl = liveUrl;
  }


  public String getDownloadId() {
    return downloadId;
  }

  public void setDownloadId(String downloadId) {
    this.downloadId = downloadId;
  }

  public String getSohuId() {
    return sohuId;
  }

  public void setSohuId(String sohuId) {
    this.sohuId = sohuId;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }


  public String getPlayUrl() {
    return playUrl;
  }

  public void setPlayUrl(String playUrl) {
    this.playUrl = playUrl;
  }

  /**
   * Lists every field, entity through its own toString; a null String field prints as null.
   */
  @Override public String toString() {
    return "PlayerData{" +
            "site=" + site +
            ", liveId=" + liveId +
            ", playType=" + playType +
            ", liveName='" + liveName + '\'' +
            ", sohuId='" + sohuId + '\'' +
            ", liveUrl='" + liveUrl + '\'' +
            ", downloadId='" + downloadId + '\'' +
            ", vid='" + vid + '\'' +
            ", aid='" + aid + '\'' +
            ", cid='" + cid + '\'' +
            ", mediaType='" + mediaType + '\'' +
            ", playMode='" + playMode + '\'' +
            ", episode='" + episode + '\'' +
            ", entity=" + entity +
            ", localTitle='" + localTitle + '\'' +
            ", LocalBaseTitle='" + LocalBaseTitle + '\'' +
            ", localUrl='" + localUrl + '\'' +
            ", localId=" + localId +
            ", localPhase='" + localPhase + '\'' +
            ", localType='" + localType + '\'' +
            ", url='" + url + '\'' +
            ", playUrl='" + playUrl + '\'' +
            '}';
  }

  /**
   * Reads in exactly the order writeToParcel writes; localId is an int sitting between localUrl
   * and localPhase, so a new field must go at the same position in both methods or every later
   * value shifts.
   */
  protected PlayerData(Parcel in) {
    site = in.readInt();
    liveId = in.readInt();
    playType = in.readInt();
    liveName = in.readString();
    sohuId = in.readString();
    liveUrl = in.readString();
    downloadId = in.readString();
    vid = in.readString();
    aid = in.readString();
    cid = in.readString();
    mediaType = in.readString();
    playMode = in.readString();
    episode = in.readString();
    localTitle = in.readString();
    LocalBaseTitle = in.readString();
    localUrl = in.readString();
    localId = in.readInt();
    localPhase = in.readString();
    localType = in.readString();
    url = in.readString();
    playUrl = in.readString();
  }

  /**
   * Returns 0 because no field is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes 21 values; a null String written here comes back as null from readString.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(site);
    dest.writeInt(liveId);
    dest.writeInt(playType);
    dest.writeString(liveName);
    dest.writeString(sohuId);
    dest.writeString(liveUrl);
    dest.writeString(downloadId);
    dest.writeString(vid);
    dest.writeString(aid);
    dest.writeString(cid);
    dest.writeString(mediaType);
    dest.writeString(playMode);
    dest.writeString(episode);
    dest.writeString(localTitle);
    dest.writeString(LocalBaseTitle);
    dest.writeString(localUrl);
    dest.writeInt(localId);
    dest.writeString(localPhase);
    dest.writeString(localType);
    dest.writeString(url);
    dest.writeString(playUrl);
  }

  /**
   * Static factory the framework uses to rebuild instances from a parcel; it uses the raw type, so
   * T is unchecked on the rebuilt object and its entity is null.
   */
  public static final Creator<PlayerData> CREATOR = new Creator<PlayerData>() {
    @Override
    public PlayerData createFromParcel(Parcel source) {
      return new PlayerData(source);
    }

    @Override
    public PlayerData[] newArray(int size) {
      return new PlayerData[size];
    }
  };


}
