/*
 * Pairs a view type with a suggestion entry and, optionally, an actor profile, so one list can mix
 * rows of different layouts. Both nested objects are Parcelable, so the whole wrapper can be
 * parcelled.
 */
package com.albenex.dex_second.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 封装一下bean,用于可以在不同布局内使用
 */
public class SearchAssociateBean implements Parcelable {

    /**
     * The row kinds are 0, 1 and 2. VT_COUNT reports how many there are (3) and has to be raised
     * if another id is added.
     */
    public static final int VT_SR_STAR_HEAD = 0;
    public static final int VT_SR_COMM_HEAD = 1;
    public static final int VT_SR_COMM = 2;
    public static int VT_COUNT = 3;//type 类型数量

    private int viewType;
    private SAssociateItem item;
    private SRActorItem actor;

    /**
     * Leaves item and actor null. The actor is attached afterwards through setActor.
     */
    public SearchAssociateBean(int viewType) {
        this.viewType = viewType;
    }

    public SearchAssociateBean(int viewType, SAssociateItem item) {
        this.viewType = viewType;
        this.item = item;
    }

    public int getViewType() {
        return viewType;
    }

    public SAssociateItem getItem() {
        return item;
    }

    public SRActorItem getActor() {
        return actor;
    }

    public void setActor(SRActorItem actor) {
        this.actor = actor;
    }

    @Override
    public String toString() {
        return "SearchAssociateBean{" +
                "actor=" + actor +
                ", viewType=" + viewType +
                ", item=" + item +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records the class name before the data and writes a null marker for a null
     * object, so a missing item or actor comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.viewType);
        dest.writeParcelable(this.item, flags);
        dest.writeParcelable(this.actor, flags);
    }

    /**
     * Reads viewType first, then item, then actor, matching the write order. Each readParcelable
     * uses that type's class loader so its CREATOR can be found.
     */
    protected SearchAssociateBean(Parcel in) {
        this.viewType = in.readInt();
        this.item = in.readParcelable(SAssociateItem.class.getClassLoader());
        this.actor = in.readParcelable(SRActorItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchAssociateBean> CREATOR = new Parcelable.Creator<SearchAssociateBean>() {
        @Override
        public SearchAssociateBean createFromParcel(Parcel source) {
            return new SearchAssociateBean(source);
        }

        @Override
        public SearchAssociateBean[] newArray(int size) {
            return new SearchAssociateBean[size];
        }
    };
}
