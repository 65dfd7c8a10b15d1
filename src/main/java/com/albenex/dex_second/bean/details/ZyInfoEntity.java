/*
 * Holds two strings and two lists of nested entries, and can travel either as a Parcel or through
 * Java serialization. On the Parcel path, the year list is written generically with writeList. It
 * is read back into a fresh ArrayList using YearListEntity's class loader. The duration list is
 * written as a typed list and rebuilt through DurationListEntity.CREATOR. The writer and the
 * constructor share one order: total, latest, year list, duration list.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.details.PlayLinkEntity.YearListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZyInfoEntity implements Parcelable, Serializable {
    private String duration_total;
    private String latest;
    private List<YearListEntity> year_list;

    public void setLatest(String latest) {
        this.latest = latest;
    }

    private ArrayList<DurationListEntity> duration_list;

    public String getDuration_total() {
        return duration_total;
    }

    public String getLatest() {
        return latest;
    }

    public List<YearListEntity> getYear_list() {
        return year_list;
    }

    public ArrayList<DurationListEntity> getDuration_list() {
        return duration_list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.duration_total);
        dest.writeString(this.latest);
        // writeList tags each element with its type, which is why the reader has to supply a class
        // loader to rebuild the elements.
        dest.writeList(this.year_list);
        dest.writeTypedList(this.duration_list);
    }

    public ZyInfoEntity() {
    }

    protected ZyInfoEntity(Parcel in) {
        this.duration_total = in.readString();
        this.latest = in.readString();
        // The list is created before readList fills it, so year_list is never null after
        // unparceling, even when it was null on the sending side.
        this.year_list = new ArrayList<>();
        in.readList(this.year_list, YearListEntity.class.getClassLoader());
        // Rebuilt through DurationListEntity.CREATOR, which matches the writeTypedList call in
        // writeToParcel.
        this.duration_list = in.createTypedArrayList(DurationListEntity.CREATOR);
    }

    public static final Creator<ZyInfoEntity> CREATOR = new Creator<ZyInfoEntity>() {
        @Override
        public ZyInfoEntity createFromParcel(Parcel source) {
            return new ZyInfoEntity(source);
        }

        @Override
        public ZyInfoEntity[] newArray(int size) {
            return new ZyInfoEntity[size];
        }
    };
}
