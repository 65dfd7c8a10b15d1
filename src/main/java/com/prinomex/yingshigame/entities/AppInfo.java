package com.prinomex.yingshigame.entities;

import java.io.Serializable;

/**
 * 应用商店的一个应用（字段名与接口返回的 JSON 一致）；随下载任务传递，下载完成后以 JSON 存入数据库
 */
public class AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int sid;
    private String title;
    private String icon;
    private String packageName;
    private String version;
    private String downUrl;
    private String fileLength;
    private String mark;
    private int totalDowns;
    private String oneword;
    private String summary;
    private int recomIco;
    private int safe;
    private int ad;
    private String adverType;
    private int charge;
    private String smallimgInfo;
    private String bigimgInfo;
    private String tagName;
    private String publicDate;
    private String system;
    private String language;
    private String author;

    public int getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersion() {
        return version;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFileLength() {
        return fileLength;
    }

    public String getMark() {
        return mark;
    }

    public int getTotalDowns() {
        return totalDowns;
    }

    public String getOneword() {
        return oneword;
    }

    public String getSummary() {
        return summary;
    }

    /** 角标：1 新品，2 首发，3 推广，4 精品，0 无 */
    public int getRecomIco() {
        return recomIco;
    }

    /** 0 未知，否则已通过安全扫描 */
    public int getSafe() {
        return safe;
    }

    /** 0 无广告 */
    public int getAd() {
        return ad;
    }

    public String getAdverType() {
        return adverType;
    }

    /** 0 免费，1 部分功能付费，2 免费使用，3 道具收费 */
    public int getCharge() {
        return charge;
    }

    /** 截图小图地址，逗号分隔 */
    public String getSmallimgInfo() {
        return smallimgInfo;
    }

    /** 截图大图地址，逗号分隔 */
    public String getBigimgInfo() {
        return bigimgInfo;
    }

    /** 标签，逗号分隔 */
    public String getTagName() {
        return tagName;
    }

    public String getPublicDate() {
        return publicDate;
    }

    public String getSystem() {
        return system;
    }

    public String getLanguage() {
        return language;
    }

    public String getAuthor() {
        return author;
    }
}
