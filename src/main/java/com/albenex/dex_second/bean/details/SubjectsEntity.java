/*
 * Carries an int id and four strings as public fields and copies them through a Parcel:
 * writeToParcel writes them in a fixed order, and the protected constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectsEntity implements Parcelable {

    public int id;
    public String title;
    public String des;
    public String num;
    public String pic;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five values in exactly this order; changing one side
        // without the other puts every later value into the wrong field.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.des);
        dest.writeString(this.num);
        dest.writeString(this.pic);
    }

    public SubjectsEntity() {
    }

    protected SubjectsEntity(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.des = in.readString();
        this.num = in.readString();
        this.pic = in.readString();
    }

    public static final Creator<SubjectsEntity> CREATOR = new Creator<SubjectsEntity>() {
        @Override
        public SubjectsEntity createFromParcel(Parcel source) {
            return new SubjectsEntity(source);
        }

        @Override
        public SubjectsEntity[] newArray(int size) {
            return new SubjectsEntity[size];
        }
    };
}
