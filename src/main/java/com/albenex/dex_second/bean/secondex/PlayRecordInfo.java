/*
 * Holds one playback-history record: the video's identity and display data, the position reached,
 * and extra id fields for several playback sources, carried through Java serialization. Most
 * members are plain accessors, but getvTitle and getLatest rewrite the field they return, and
 * getIslocal substitutes "lc" for a null itype without storing it. toString prints the raw fields,
 * so its output can differ before and after those getters have run.
 */
package com.albenex.dex_second.bean.secondex;

import com.albenex.util.StringUtils;

import java.io.Serializable;

public class PlayRecordInfo implements Serializable {


    private Long id;
    private Integer vid;

    private String vMedia;
    private String vPlayUrl;
    private String picUrl;
    private String vTitle;
    private String vActor;
    private Double vScore;

    /**
     * 此播放记录的播放时间
     */
    private Long playTime;
    private String description;

    private String itype;
    /**
     * Starts at "-1", and setLatest never stores null or empty, so as long as only these methods
     * assign it getLatest can call replaceAll without a null check.
     */
    private String latest = "-1";
    /**
     * Defaults to 0, but the eleven-argument constructor and setItime store whatever Integer they
     * are given, null included.
     */
    private Integer itime = 0;  //记录视频播放的位置
    private long sohuaid = 0;
    private long sohuVid = 0;
    private Integer sohuSite = 0;
    private long letvmVid;
    private String bestvVid;
    private String bestvEpisode;
    /**
     * Boxed with no default, so getIsVip and getIsVipFree return null until set.
     */
    private Integer isVip;
    private Integer isVipFree;
    private String zySubtitle = "";
    private String bestvFdncode;
    /**
     * Primitive, so getTotaltime returns 0 rather than null when it was never set.
     */
    private long totaltime;
    /**
     * tencentCid, tencentVid and the three hl fields start as "" rather than null, while bestvVid,
     * bestvEpisode, bestvFdncode and thirdGroupId start null.
     */
    private String tencentCid = "";
    private String tencentVid = "";
    private String hlIcon = "";      //图标
    private String hlUrl = "";      //跳转url
    private String hlType = "";
    private String thirdGroupId;

    public PlayRecordInfo() {
        super();
    }

    /**
     * Sets eleven fields; everything else keeps its declared default, e.g. latest stays "-1",
     * itype stays null so getIslocal reports "lc", and the long ids stay 0.
     */
    public PlayRecordInfo(Long id, Integer vid, String vMedia, String vPlayUrl, String picUrl, String vTitle, String vActor,
                          Double vScore, Long playTime, String description, Integer itime) {
        super();
        this.id = id;
        this.vid = vid;
        this.vMedia = vMedia;
        this.vPlayUrl = vPlayUrl;
        this.picUrl = picUrl;
        this.vTitle = vTitle;
        this.vActor = vActor;
        this.vScore = vScore;
        this.playTime = playTime;
        this.description = description;
        this.itime = itime;
    }

    public String getBestvFdncode() {
        return bestvFdncode;
    }

    public void setBestvFdncode(String bestvFdncode) {
        this.bestvFdncode = bestvFdncode;
    }

    public long getSohuaid() {
        return sohuaid;
    }

    public void setSohuaid(long sohuaid) {
        this.sohuaid = sohuaid;
    }

    public long getSohuVid() {
        return sohuVid;
    }

    public void setSohuVid(long sohuVid) {
        this.sohuVid = sohuVid;
    }

    public Integer getSohuSite() {
        return sohuSite;
    }

    public void setSohuSite(Integer sohuSite) {
        this.sohuSite = sohuSite;
    }

    public String getItype() {
        return itype;
    }

    public void setItype(String itype) {
        this.itype = itype;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public Integer getIsVipFree() {
        return isVipFree;
    }

    public void setIsVipFree(Integer isVipFree) {
        this.isVipFree = isVipFree;
    }


    public void setZySubtitle(String zySubtitle) {
        this.zySubtitle = zySubtitle;
    }

    public String getZySubtitle() {
        return zySubtitle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getVid() {
        return vid;
    }

    public void setVid(Integer vid) {
        this.vid = vid;
    }

    public String getvMedia() {
        return vMedia;
    }

    public void setvMedia(String vMedia) {
        this.vMedia = vMedia;
    }

    public String getvPlayUrl() {
        return vPlayUrl;
    }

    public void setvPlayUrl(String vPlayUrl) {
        this.vPlayUrl = vPlayUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Writes "" back into vTitle when it is null or empty, so after the first call the field
     * itself is no longer null; a non-empty title is returned unchanged.
     */
    public String getvTitle() {
        if (StringUtils.isNullOrEmpty((CharSequence) vTitle)) {
            vTitle = "";
        }
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String getvActor() {
        return vActor;
    }

    public void setvActor(String vActor) {
        this.vActor = vActor;
    }

    public Double getvScore() {
        return vScore;
    }

    public void setvScore(Double vScore) {
        this.vScore = vScore;
    }

    public Long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(Long playTime) {
        this.playTime = playTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Removes every occurrence of "集全" and stores the result back, e.g. a stored "12集全" becomes
     * "12" and stays so. replaceAll takes a regex, but these characters have no special regex
     * meaning, so the match is literal.
     */
    public String getLatest() {
        latest = latest.replaceAll("集全", "");
        return latest;
    }

    /**
     * Null or empty input becomes "1", not the field's initial "-1", so a record that went through
     * this setter with no value reads "1" while an untouched one reads "-1".
     */
    public void setLatest(String latest) {
        if (StringUtils.isNullOrEmpty((CharSequence) latest)) {
            latest = "1";
        }
        this.latest = latest;
    }

    public Integer getItime() {
        return itime;
    }

    public void setItime(Integer itime) {
        this.itime = itime;
    }

    /**
     * Reads itype: null gives "lc", anything else comes back as is; the field is not changed, so
     * getItype still returns the raw null.
     */
    public String getIslocal() {
        if (itype == null) {
            return "lc";
        } else {
            return itype;
        }
    }

    /**
     * Writes the same itype field as setItype, so whichever of the two runs last wins.
     */
    public void setIslocal(String itype) {
        this.itype = itype;
    }

    public String getTencentCid() {
        return tencentCid;
    }

    public void setTencentCid(String tencentCid) {
        this.tencentCid = tencentCid;
    }

    public String getTencentVid() {
        return tencentVid;
    }

    public void setTencentVid(String tencentVid) {
        this.tencentVid = tencentVid;
    }

    public String getHlIcon() {
        return hlIcon;
    }

    public void setHlIcon(String hlIcon) {
        this.hlIcon = hlIcon;
    }

    public String getHlUrl() {
        return hlUrl;
    }

    public void setHlUrl(String hlUrl) {
        this.hlUrl = hlUrl;
    }

    public String getHlType() {
        return hlType;
    }

    public void setHlType(String hlType) {
        this.hlType = hlType;
    }


    public long getLetvmVid() {
        return letvmVid;
    }

    public void setLetvmVid(long letvmVid) {
        this.letvmVid = letvmVid;
    }

    public String getBestvEpisode() {
        return bestvEpisode;
    }

    public void setBestvEpisode(String bestvEpisode) {
        this.bestvEpisode = bestvEpisode;
    }

    public String getBestvVid() {
        return bestvVid;
    }

    public void setBestvVid(String bestvVid) {
        this.bestvVid = bestvVid;
    }

    public long getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(long totaltime) {
        this.totaltime = totaltime;
    }

    public String getThirdGroupId() {
        return thirdGroupId;
    }

    public void setThirdGroupId(String thirdGroupId) {
        this.thirdGroupId = thirdGroupId;
    }


    /**
     * Prints the raw fields without the getter normalisation: vTitle may print as null and latest
     * keeps its suffix unless getvTitle or getLatest have already rewritten them.
     */
    @Override
    public String toString() {
        return "PlayRecordInfo{" +
                "id=" + id +
                ", vid=" + vid +
                ", vMedia='" + vMedia + '\'' +
                ", vPlayUrl='" + vPlayUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", vTitle='" + vTitle + '\'' +
                ", vActor='" + vActor + '\'' +
                ", vScore=" + vScore +
                ", playTime=" + playTime +
                ", description='" + description + '\'' +
                ", itype='" + itype + '\'' +
                ", latest='" + latest + '\'' +
                ", itime=" + itime +
                ", sohuaid=" + sohuaid +
                ", sohuVid=" + sohuVid +
                ", sohuSite=" + sohuSite +
                ", letvmVid=" + letvmVid +
                ", bestvVid='" + bestvVid + '\'' +
                ", bestvEpisode='" + bestvEpisode + '\'' +
                ", isVip=" + isVip +
                ", isVipFree=" + isVipFree +
                ", zySubtitle='" + zySubtitle + '\'' +
                ", bestvFdncode='" + bestvFdncode + '\'' +
                ", totaltime=" + totaltime +
                ", tencentCid='" + tencentCid + '\'' +
                ", tencentVid='" + tencentVid + '\'' +
                ", hlIcon='" + hlIcon + '\'' +
                ", hlUrl='" + hlUrl + '\'' +
                ", hlType='" + hlType + '\'' +
                ", thirdGroupId='" + thirdGroupId + '\'' +
                '}';
    }
}
