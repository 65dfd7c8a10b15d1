/*
 * Parcelable record pairing a title with a list of RecommendListEntity items, read only through
 * getters; writeToParcel and the protected constructor move the title first and then the typed
 * list.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomVideoEntity implements Parcelable {

	private String title;
	private List<RecommendListEntity> list;

	public String getTitle() {
		return title;
	}

	public List<RecommendListEntity> getList() {
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeTypedList(this.list);
	}

	public CustomVideoEntity() {
	}

	protected CustomVideoEntity(Parcel in) {
		this.title = in.readString();
		// Each element is rebuilt with RecommendListEntity.CREATOR; a list written as null comes
		// back as null.
		this.list = in.createTypedArrayList(RecommendListEntity.CREATOR);
	}

	public static final Parcelable.Creator<CustomVideoEntity> CREATOR = new Parcelable.Creator<CustomVideoEntity>() {
		@Override
		public CustomVideoEntity createFromParcel(Parcel source) {
			return new CustomVideoEntity(source);
		}

		@Override
		public CustomVideoEntity[] newArray(int size) {
			return new CustomVideoEntity[size];
		}
	};
}
