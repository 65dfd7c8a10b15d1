/*
 * Holds a user's sign-in and reward state, such as coin counts, date ranges, level, experience and
 * prompt texts, and passes it between components as a Parcelable. Public fields can be set
 * directly, while the private ones are only readable through getters here. writeToParcel and the
 * Parcel constructor share one field order that differs from declaration order.
 */
package com.albenex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.albenex.util.StringUtils;

public class SignEntity implements Parcelable
{
  public String id;
  public String passid;
  public String coin_num;
  public String start_date;
  public String end_date;
  public String previous_start_date;
  public String previous_end_date;
  public String lock_num;
  public String first_sign_date;
  public String changetime;
  public String xp;
  public String level;
  public String is_first_buy_media;

  private int is_sign; //是否签到
  private String sign_num; //签到天数
  private String mission_word;
  private String coin_grow;
  private String level_up_word; //升级提示
  private String duiba_word;
  private String voucher_num;//代金券个数
  private String is_red;

  public SignEntity() {

  }

  public String getVoucher_num() {
    return voucher_num;
  }

  public String getLevel_up_word() {
    return level_up_word;
  }

  public String getSign_num() {
    return sign_num;
  }

  public int getIs_sign() {
    return is_sign;
  }

  public String getMission_word() {
    return mission_word;
  }

  public String getDuiba_word() {
    return duiba_word;
  }

  public String getCoin_grow() {
    return coin_grow;
  }

  /**
   * Must mirror writeToParcel exactly: is_sign is the only int and comes after sign_num, and
   * mission_word, duiba_word, coin_grow follow in that order rather than declaration order.
   */
  protected SignEntity(Parcel in) {
    id = in.readString();
    passid = in.readString();
    coin_num = in.readString();
    start_date = in.readString();
    end_date = in.readString();
    previous_start_date = in.readString();
    previous_end_date = in.readString();
    lock_num = in.readString();
    first_sign_date = in.readString();
    changetime = in.readString();
    xp = in.readString();
    level = in.readString();
    is_first_buy_media = in.readString();
    sign_num = in.readString();
    is_sign = in.readInt();
    mission_word = in.readString();
    duiba_word = in.readString();
    coin_grow = in.readString();
    level_up_word = in.readString();
    voucher_num = in.readString();
    is_red = in.readString();
  }

  public String getId() {
    return id;
  }

  public String getPassid() {
    return passid;
  }

  public String getCoin_num() {
    return coin_num;
  }

  public String getStart_date() {
    return start_date;
  }

  public String getEnd_date() {
    return end_date;
  }

  public String getPrevious_start_date() {
    return previous_start_date;
  }

  public String getPrevious_end_date() {
    return previous_end_date;
  }

  public String getLock_num() {
    return lock_num;
  }

  public String getFirst_sign_date() {
    return first_sign_date;
  }

  public String getChangetime() {
    return changetime;
  }

  public String getXp() {
    return xp;
  }

  public String getIs_red() {
    return is_red;
  }

  /**
   * Returns 0 when level is null, empty or not a number: a null or empty level is first replaced
   * by an empty string, parseInt throws on it, and the catch leaves len at 0. For example "7"
   * gives 7 and "abc" gives 0. The replacement is written back to the field, so after this call a
   * null level is parcelled as an empty string.
   */
  public int getLevel() {
    if (StringUtils.isNullOrEmpty(level)) {
      level = "";
    }
    int len = 0;
    try {
      len = Integer.parseInt(level);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return len;
  }

  public String getIs_first_buy_media() {
    return is_first_buy_media;
  }

  /**
   * Returns 0 since no field carries a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes all 21 fields; any change here must be repeated at the same position in the Parcel
   * constructor.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(passid);
    dest.writeString(coin_num);
    dest.writeString(start_date);
    dest.writeString(end_date);
    dest.writeString(previous_start_date);
    dest.writeString(previous_end_date);
    dest.writeString(lock_num);
    dest.writeString(first_sign_date);
    dest.writeString(changetime);
    dest.writeString(xp);
    dest.writeString(level);
    dest.writeString(is_first_buy_media);
    dest.writeString(sign_num);
    dest.writeInt(is_sign);
    dest.writeString(mission_word);
    dest.writeString(duiba_word);
    dest.writeString(coin_grow);
    dest.writeString(level_up_word);
    dest.writeString(voucher_num);
    dest.writeString(is_red);
  }

  /**
   * Static factory the framework uses to rebuild instances from a parcel and to allocate typed
   * arrays.
   */
  public static final Creator<SignEntity> CREATOR = new Creator<SignEntity>() {
    @Override
    public SignEntity createFromParcel(Parcel in) {
      return new SignEntity(in);
    }

    @Override
    public SignEntity[] newArray(int size) {
      return new SignEntity[size];
    }
  };


}
