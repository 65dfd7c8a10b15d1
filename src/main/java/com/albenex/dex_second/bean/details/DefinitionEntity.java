/*
 * Parcelable and Serializable record of display strings, a link, two identifiers, file size and
 * type text, a download count and a check flag. Numeric text is parsed on demand by getFileSize
 * and getDownload_num, which fall back to 0 on bad input. getDefinition rewrites an empty
 * definition into the field before returning it. writeToParcel and the protected constructor share
 * a fixed field order, so a field added to one must be added to the other at the same position.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.albenex.util.StringUtils;

import java.io.Serializable;

public class DefinitionEntity implements Parcelable,Serializable{
	public String name;
	public String key;
	public String icon;
	public String definition;
	public String definitionName;
	private String playlink;
	private String aid;
	private String vid;
	private String filesize;
	private String filetype;
	public String getFiletype() {
		return filetype;
	}
	/**
	 * 文件大小
	 */
	public long getFileSize(){
		long fileSie=0;
		try {
			// Text that StringUtils.isEmpty reports empty, or that is not a whole number, yields
			// 0: "2048" gives 2048, while "2.5" makes parseLong throw, and the catch leaves the
			// result at 0.
			if(!StringUtils.isEmpty(filesize))
				fileSie=Long.parseLong(filesize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileSie;
	}
	private String download_num;
	/**
	 * 下载数目
	 */
	public long getDownload_num() {
		long download_number=0;
		try {
			// TextUtils.isEmpty treats null and "" as empty, giving 0; "abc" or an overflowing
			// value such as "99999999999999999999" makes parseLong throw, and the catch also
			// leaves 0.
			if(!TextUtils.isEmpty(download_num))
				download_number=Long.parseLong(download_num);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return download_number;
	}
	public boolean isCheck; //是否选中
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public DefinitionEntity() {
		super();
	}
	public String getName() {
		return name;
	}


	public String getKey() {
		return key;
	}

	public String getIcon() {
		return icon;
	}

	public String getDefinition() {
		// The replacement is stored in the public field itself, so later direct reads of the field
		// see it too.
		if(StringUtils.isEmpty(definition)){
			definition="";
		}
		return definition;
	}

	public String getDefinitionName() {
		return definitionName;
	}

	public void setDefinitionName(String definitionName) {
		this.definitionName = definitionName;
	}


	public String getPlaylink() {
		return playlink;
	}


	public String getAid() {
		return aid;
	}

	public String getVid() {
		return vid;
	}

	@Override
	public String toString() {
		return "DefinitionEntity{" +
				"name='" + name + '\'' +
				", key='" + key + '\'' +
				", icon='" + icon + '\'' +
				", definition='" + definition + '\'' +
				", definitionName='" + definitionName + '\'' +
				", playlink='" + playlink + '\'' +
				", aid='" + aid + '\'' +
				", vid='" + vid + '\'' +
				", isCheck=" + isCheck +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Ten strings are written in this order, followed by the flag byte, and the protected
		// constructor reads them back in the same sequence.
		dest.writeString(this.name);
		dest.writeString(this.key);
		dest.writeString(this.icon);
		dest.writeString(this.definition);
		dest.writeString(this.definitionName);
		dest.writeString(this.playlink);
		dest.writeString(this.aid);
		dest.writeString(this.vid);
		dest.writeString(this.filesize);
		dest.writeString(this.filetype);
		// The flag travels as a single byte, 1 for true and 0 for false.
		dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
	}

	protected DefinitionEntity(Parcel in) {
		this.name = in.readString();
		this.key = in.readString();
		this.icon = in.readString();
		this.definition = in.readString();
		this.definitionName = in.readString();
		this.playlink = in.readString();
		this.aid = in.readString();
		this.vid = in.readString();
		this.filesize = in.readString();
		this.filetype = in.readString();
		// Any nonzero byte reads as true, which matches the 1 written for a checked entry.
		this.isCheck = in.readByte() != 0;
	}

	public static final Parcelable.Creator<DefinitionEntity> CREATOR = new Parcelable.Creator<DefinitionEntity>() {
		@Override
		public DefinitionEntity createFromParcel(Parcel source) {
			return new DefinitionEntity(source);
		}

		@Override
		public DefinitionEntity[] newArray(int size) {
			return new DefinitionEntity[size];
		}
	};
}
