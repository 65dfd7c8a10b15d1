/*
 * Holds pricing details as strings and exposes the coin amounts as ints, with fallbacks. Getters
 * fill empty values with defaults and store them back into the fields. The Parcel methods move
 * paysource, original_coin, sale_coin and charge_name_key, in that order.
 */
package com.albenex.dex_second.bean.details;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

public class PayInfo implements Parcelable {
    public String paysource;
    public String limit_day;
    public String original_coin;
    public String sale_coin;
    private String charge_name_key;

    public String getPaysource() {
        return paysource;
    }

    /**
     * Returns "7" when limit_day is null or empty, and stores it, so later calls and direct reads
     * of the public field also see "7".
     */
    public String getLimit_day() {
        if (StringUtils.isNullOrEmpty(limit_day)) {
            limit_day = "7";
        }
        return limit_day;
    }

    /**
     * A null or empty value becomes "0". Text that Integer.parseInt rejects, such as "12.5", logs
     * the stack trace and yields 0, while "30" yields 30. getSale_coin follows the same steps for
     * sale_coin.
     */
    public int getOriginal_coin() {
        if (StringUtils.isNullOrEmpty(original_coin)) {
            original_coin = "0";
        }
        int orgCoin = 0;
        try {
            orgCoin = Integer.parseInt(original_coin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return orgCoin;
    }

    public int getSale_coin() {
        if (StringUtils.isNullOrEmpty(sale_coin)) {
            sale_coin = "0";
        }
        int saleCoin = 0;
        try {
            saleCoin = Integer.parseInt(sale_coin);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return saleCoin;
    }

    public String getCharge_name_key() {
        return charge_name_key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paysource);
        dest.writeString(this.original_coin);
        dest.writeString(this.sale_coin);
        dest.writeString(this.charge_name_key);
    }

    public PayInfo() {
    }

    protected PayInfo(Parcel in) {
        this.paysource = in.readString();
        this.original_coin = in.readString();
        this.sale_coin = in.readString();
        this.charge_name_key = in.readString();
    }

    public static final Parcelable.Creator<PayInfo> CREATOR = new Parcelable.Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
