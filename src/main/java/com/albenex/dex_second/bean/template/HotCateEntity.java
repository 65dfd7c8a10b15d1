/*
 * Holds one hot category item with two nested value holders, LongValueEntity and ShortValueEntity.
 * All three classes can travel either by Java serialization or as an Android Parcel. Each
 * Parcelable class writes its fields in a fixed order in writeToParcel, and its Parcel constructor
 * reads them back in that same order. Each class's CREATOR calls that constructor. The two orders
 * must stay in step: adding, removing or reordering a field on one side only shifts every later
 * value into the wrong field.
 */
package com.albenex.dex_second.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HotCateEntity implements Parcelable, Serializable {
	private String name;
	private String type;
	private String value;
	private LongValueEntity longValue;
	private ShortValueEntity shortValue;
	/**
	 * Read and written through getChannel and setChannel; the field name has the extra "m" but the
	 * accessors do not.
	 */
	private String mChannel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public LongValueEntity getLongValue() {
		return longValue;
	}

	public void setLongValue(LongValueEntity longValue) {
		this.longValue = longValue;
	}

	public ShortValueEntity getShortValue() {
		return shortValue;
	}

	public void setShortValue(ShortValueEntity shortValue) {
		this.shortValue = shortValue;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String mChannel) {
		this.mChannel = mChannel;
	}

	@Override
	public String toString() {
		return "HotCateEntity{" +
				"name='" + name + '\'' +
				", type='" + type + '\'' +
				", value='" + value + '\'' +
				", longValue=" + longValue +
				"\', shortValue=" + shortValue
				+ '\'' +
				'}';
	}

	/**
	 * Three strings, parceled in the order name, sv, svid.
	 */
	public static class ShortValueEntity implements Parcelable, Serializable {
		private String name;
		private String sv;
		private String svid;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSv() {
			return sv;
		}

		public void setSv(String sv) {
			this.sv = sv;
		}

		public String getSvid() {
			return svid;
		}

		public void setSvid(String svid) {
			this.svid = svid;
		}

		@Override
		public String toString() {
			return "ShortValueEntity{" +
					"name='" + name + '\'' +
					", sv='" + sv + '\'' +
					", svid='" + svid + '\'' +
					'}';
		}

		public ShortValueEntity() {
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.sv);
			dest.writeString(this.svid);
		}

		protected ShortValueEntity(Parcel in) {
			this.name = in.readString();
			this.sv = in.readString();
			this.svid = in.readString();
		}

		/**
		 * Used by readParcelable in HotCateEntity's Parcel constructor to rebuild this value.
		 */
		public static final Creator<ShortValueEntity> CREATOR = new Creator<ShortValueEntity>() {
			@Override
			public ShortValueEntity createFromParcel(Parcel source) {
				return new ShortValueEntity(source);
			}

			@Override
			public ShortValueEntity[] newArray(int size) {
				return new ShortValueEntity[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}

	/**
	 * Holds eleven strings, most of them paired as a value and a matching "py" field, such as year
	 * with yearpy. Parceling covers all eleven fields, with source and sourcepy written last.
	 */
	public static class LongValueEntity implements Parcelable, Serializable {
		private String name;
		private String yearpy;
		private String year;
		private String catepy;
		private String cate;
		private String distpy;
		private String dist;
		private String statepy;
		private String state;
		private String source;
		private String sourcepy;

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getSourcepy() {
			return sourcepy;
		}

		public void setSourcepy(String sourcepy) {
			this.sourcepy = sourcepy;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getCate() {
			return cate;
		}

		public void setCate(String cate) {
			this.cate = cate;
		}

		public String getDist() {
			return dist;
		}

		public void setDist(String dist) {
			this.dist = dist;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getYearpy() {
			return yearpy;
		}

		public void setYearpy(String yearpy) {
			this.yearpy = yearpy;
		}

		public String getCatepy() {
			return catepy;
		}

		public void setCatepy(String catepy) {
			this.catepy = catepy;
		}

		public String getDistpy() {
			return distpy;
		}

		public void setDistpy(String distpy) {
			this.distpy = distpy;
		}

		public String getStatepy() {
			return statepy;
		}

		public void setStatepy(String statepy) {
			this.statepy = statepy;
		}

		@Override
		public String toString() {
			return "LongValueEntity{" +
					"name='" + name + '\'' +
					", yearpy='" + yearpy + '\'' +
					", year='" + year + '\'' +
					", catepy='" + catepy + '\'' +
					", cate='" + cate + '\'' +
					", distpy='" + distpy + '\'' +
					", dist='" + dist + '\'' +
					", statepy='" + statepy + '\'' +
					", state='" + state + '\'' +
					'}';
		}

		public LongValueEntity() {
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.name);
			dest.writeString(this.yearpy);
			dest.writeString(this.year);
			dest.writeString(this.catepy);
			dest.writeString(this.cate);
			dest.writeString(this.distpy);
			dest.writeString(this.dist);
			dest.writeString(this.statepy);
			dest.writeString(this.state);
			dest.writeString(this.source);
			dest.writeString(this.sourcepy);
		}

		protected LongValueEntity(Parcel in) {
			this.name = in.readString();
			this.yearpy = in.readString();
			this.year = in.readString();
			this.catepy = in.readString();
			this.cate = in.readString();
			this.distpy = in.readString();
			this.dist = in.readString();
			this.statepy = in.readString();
			this.state = in.readString();
			this.source = in.readString();
			this.sourcepy = in.readString();
		}

		public static final Creator<LongValueEntity> CREATOR = new Creator<LongValueEntity>() {
			@Override
			public LongValueEntity createFromParcel(Parcel source) {
				return new LongValueEntity(source);
			}

			@Override
			public LongValueEntity[] newArray(int size) {
				return new LongValueEntity[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}
	}

	public HotCateEntity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeString(this.value);
		dest.writeParcelable(this.longValue, flags);
		dest.writeParcelable(this.shortValue, flags);
		dest.writeString(this.mChannel);
	}

	/**
	 * Reads name, type, value, longValue, shortValue and mChannel in exactly the order
	 * writeToParcel wrote them.
	 */
	protected HotCateEntity(Parcel in) {
		this.name = in.readString();
		this.type = in.readString();
		this.value = in.readString();
		this.longValue = in.readParcelable(LongValueEntity.class.getClassLoader());
		this.shortValue = in.readParcelable(ShortValueEntity.class.getClassLoader());
		this.mChannel = in.readString();
	}

	public static final Creator<HotCateEntity> CREATOR = new Creator<HotCateEntity>() {
		@Override
		public HotCateEntity createFromParcel(Parcel source) {
			return new HotCateEntity(source);
		}

		@Override
		public HotCateEntity[] newArray(int size) {
			return new HotCateEntity[size];
		}
	};
}
