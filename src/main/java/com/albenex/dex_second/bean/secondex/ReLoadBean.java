/*
 * Holds a source, an episode string, two ids, a web address and a list of ReLoadVideo entries, and
 * can be sent as an Android Parcel or through Java serialization. Parcel output comes from
 * writeToParcel and input from the Parcel constructor, which CREATOR calls; the two must keep the
 * same field order.
 */
package com.albenex.dex_second.bean.secondex;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReLoadBean implements Parcelable,Serializable{
    private static final long serialVersionUID = 1L;
    
    private String source;
    /**
     * Starts as an empty list, so getUrls returns a list rather than null until setUrls replaces
     * it.
     */
    private List<ReLoadVideo> urls = new ArrayList<ReLoadVideo>();
    private String eposide;
    private String aid,vid;
    private String webUrl;
    public List<ReLoadVideo> getUrls() {
        return urls;
    }
    public void setUrls(List<ReLoadVideo> urls) {
        this.urls = urls;
    }
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    
    public String getSource() {
        return this.source;
    }

    public String getAid() {
        return aid;
    }
    public String getVid() {
        return vid;
    }
    public String getWebUrl() {
        return webUrl;
    }
    
    public String getEposide(){
    	return this.eposide;
    }
    
    /**
     * Android uses this to rebuild instances and arrays from a Parcel; createFromParcel passes the
     * work to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ReLoadBean> CREATOR = new Creator<ReLoadBean>() {
        @Override
        public ReLoadBean[] newArray(int size) {
            return new ReLoadBean[size];
        }

        @Override
        public ReLoadBean createFromParcel(Parcel in) {
            return new ReLoadBean(in);
        }
    };
    public ReLoadBean(){}
    /**
     * Reads fields in the order writeToParcel writes them: source, eposide, urls, aid, vid,
     * webUrl; reordering either side shifts every later value into the wrong field.
     */
    protected ReLoadBean(Parcel in) {
        this.source=in.readString();
        this.eposide=in.readString();
        // A fresh list is needed because readList adds the items it reads to the list it is given;
        // the ReLoadVideo class loader lets the Parcel resolve that element class.
        urls=new ArrayList<ReLoadVideo>();
        in.readList(urls,ReLoadVideo.class.getClassLoader());
        aid=in.readString();
        vid=in.readString();
        webUrl = in.readString();
    }
    @Override
    public int describeContents() {
        // Zero declares that the written contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(eposide);
        // Each element is written through Parcel's generic value writer, so every entry must be a
        // type Parcel can write, such as a Parcelable or Serializable.
        dest.writeList(urls);
        dest.writeString(aid);
        dest.writeString(vid);
        dest.writeString(webUrl);
    }
}
