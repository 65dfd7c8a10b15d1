/*
 * Two-string record that can travel both as a Parcelable and as a Serializable. writeToParcel
 * writes py then name, and the Parcel constructor reads them back in that same order, so any new
 * field must be added at the same position in both.
 */
package com.albenex.dex_second.bean.secondex;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * 备注: 频道牌的实体Bean
 */
public class ChPopItemBeam implements Parcelable,Serializable {

	private String py;
	private String name;

	public String getPy() {
		return py;
	}

	public String getName() {
		return name;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.py);
		dest.writeString(this.name);
	}

	public ChPopItemBeam() {
	}

	protected ChPopItemBeam(Parcel in) {
		this.py = in.readString();
		this.name = in.readString();
	}

	public static final Creator<ChPopItemBeam> CREATOR = new Creator<ChPopItemBeam>() {
		@Override
		public ChPopItemBeam createFromParcel(Parcel source) {
			return new ChPopItemBeam(source);
		}

		@Override
		public ChPopItemBeam[] newArray(int size) {
			return new ChPopItemBeam[size];
		}
	};
}
