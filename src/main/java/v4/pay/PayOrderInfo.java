/*
 * A Parcelable holder for the id, type, source and passid of a video to be paid for, written to
 * and read back from a Parcel in one fixed field order.
 */
package v4.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付信息
 */

public class PayOrderInfo implements Parcelable{
    private String tvId; //视频id
    private String tvType; //视频类型
    private String source; //视频来源
    private String passid;

    /**
     * Joins id and type with no separator, so id "12" with type "3" and id "1" with type "23" both
     * give "123".
     */
    public String getUnique() {
        return tvId + tvType;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getTvType() {
        return tvType;
    }

    public void setTvType(String tvType) {
        this.tvType = tvType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPassid() {
        return passid;
    }

    public void setPassid(String passid) {
        this.passid = passid;
    }

    public static Creator<PayOrderInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor below.
        dest.writeString(this.tvId);
        dest.writeString(this.tvType);
        dest.writeString(this.source);
        dest.writeString(this.passid);
    }

    public PayOrderInfo() {
    }

    protected PayOrderInfo(Parcel in) {
        this.tvId = in.readString();
        this.tvType = in.readString();
        this.source = in.readString();
        this.passid = in.readString();
    }

    public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            return new PayOrderInfo(source);
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };
}
