/*
 * Groups up to three ColumnBaseEntity slots (left, mid, right) and a list of ActorBaseEntity for
 * one multi-column row. Each constructor fills a subset of these and leaves the rest null. The
 * object can be serialized or sent through a Parcel.
 */
package com.albenex.dex_second.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelio.ColumnBaseEntity;

import java.io.Serializable;
import java.util.List;

public class MutiColumnEntity implements Parcelable, Serializable {
	private ColumnBaseEntity leftColumn;
	private ColumnBaseEntity midColumn;
	private ColumnBaseEntity rightColumn;
	/**
	 * Has no setter, so it is set only by the list constructor or when read back from a Parcel.
	 */
	private List<ActorBaseEntity> actorColumn;

	public List<ActorBaseEntity> getActorColumn() {
		return actorColumn;
	}

	public ColumnBaseEntity getLeftColumn() {
		return leftColumn;
	}

	public void setLeftColumn(ColumnBaseEntity leftColumn) {
		this.leftColumn = leftColumn;
	}

	public ColumnBaseEntity getMidColumn() {
		return midColumn;
	}

	public void setMidColumn(ColumnBaseEntity midColumn) {
		this.midColumn = midColumn;
	}

	public ColumnBaseEntity getRightColumn() {
		return rightColumn;
	}

	public void setRightColumn(ColumnBaseEntity rightColumn) {
		this.rightColumn = rightColumn;
	}

	public MutiColumnEntity(ColumnBaseEntity leftColumn) {
		this.leftColumn = leftColumn;
	}

	public MutiColumnEntity(ColumnBaseEntity leftColumn, ColumnBaseEntity midColumn, ColumnBaseEntity rightColumn) {
		this.leftColumn = leftColumn;
		this.midColumn = midColumn;
		this.rightColumn = rightColumn;
	}

	/**
	 * Fills left and right and leaves midColumn null.
	 */
	public MutiColumnEntity(ColumnBaseEntity leftColumn, ColumnBaseEntity rightColumn) {
		this.leftColumn = leftColumn;
		this.rightColumn = rightColumn;
	}

	public MutiColumnEntity() {
	}

	public MutiColumnEntity(List<ActorBaseEntity> actorColumn) {
		this.actorColumn = actorColumn;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.leftColumn, 0);
		dest.writeParcelable(this.midColumn, 0);
		dest.writeParcelable(this.rightColumn, 0);
		dest.writeList(this.actorColumn);
	}

	protected MutiColumnEntity(Parcel in) {
		this.leftColumn = in.readParcelable(ColumnBaseEntity.class.getClassLoader());
		this.midColumn = in.readParcelable(ColumnBaseEntity.class.getClassLoader());
		this.rightColumn = in.readParcelable(ColumnBaseEntity.class.getClassLoader());
		// readArrayList always returns an ArrayList, so after unparceling the list's concrete type
		// is ArrayList whatever type was stored before.
		this.actorColumn = in.readArrayList(ActorBaseEntity.class.getClassLoader());
	}

	public static final Parcelable.Creator<MutiColumnEntity> CREATOR = new Parcelable.Creator<MutiColumnEntity>() {
		@Override
		public MutiColumnEntity createFromParcel(Parcel source) {
			return new MutiColumnEntity(source);
		}

		@Override
		public MutiColumnEntity[] newArray(int size) {
			return new MutiColumnEntity[size];
		}
	};
}
