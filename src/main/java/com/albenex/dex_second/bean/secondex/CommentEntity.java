/*
 * Parcelable comment page holding a total string, a list of AllCommentEntity.InfoBean.DataBean and
 * a list of like strings. The getters repair missing values in place, so after a call the field
 * itself holds the replacement. Only total and list cross a parcel; likes is not written and comes
 * back null, which getLikes then turns into an empty list.
 */
package com.albenex.dex_second.bean.secondex;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentEntity implements Parcelable {
    public String total;

    private List<AllCommentEntity.InfoBean.DataBean> list;

    private List<String> likes;

    public String getTotal() {
        // Stores "0" into the field when StringUtils.isEmpty reports it empty, so a later toString
        // shows 0 rather than the old value.
        if(StringUtils.isEmpty((CharSequence) total))total = "0";
        return total;
    }

    public List<AllCommentEntity.InfoBean.DataBean> getList() {
        if(list==null)
            list = new ArrayList<AllCommentEntity.InfoBean.DataBean>();
        return list;
    }

    public List<String> getLikes() {
        if(likes == null)
            likes = new ArrayList<String>();
        return likes;
    }

    @Override
    public String toString() {
        return "CommentEntity{" +
                "total='" + total + '\'' +
                ", list=" + list +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.total);
        dest.writeList(this.list);
    }

    public CommentEntity() {
    }

    protected CommentEntity(Parcel in) {
        this.total = in.readString();
        this.list = new ArrayList<AllCommentEntity.InfoBean.DataBean>();
        // readList needs the DataBean class loader to rebuild the elements; reading total then
        // list must keep the order used by writeToParcel.
        in.readList(this.list, AllCommentEntity.InfoBean.DataBean.class.getClassLoader());
    }

    public static final Creator<CommentEntity> CREATOR = new Creator<CommentEntity>() {
        @Override
        public CommentEntity createFromParcel(Parcel source) {
            return new CommentEntity(source);
        }

        @Override
        public CommentEntity[] newArray(int size) {
            return new CommentEntity[size];
        }
    };
}
