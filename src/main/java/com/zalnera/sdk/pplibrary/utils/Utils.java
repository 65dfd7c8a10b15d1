/*
 * Turns a VipInfoBean into a VIP yes/no answer and keeps UserInfoManager's stored user in step
 * with it. Both methods walk the VIP list and act only on the first entry whose type is "vip".
 * That entry's isvalid field decides the result, and its validdate is converted by
 * UserInfoTransformUtil. getVipInfo edits the user already stored in UserInfoManager, while
 * getVipInfoNoCheck writes the user passed in by the caller.
 */
package com.zalnera.sdk.pplibrary.utils;

import com.zalnera.sdk.pplibrary.account.UserInfoManager;
import com.zalnera.sdk.pplibrary.bean.UserInfo;
import com.zalnera.sdk.pplibrary.bean.VipInfoBean;
import com.zalnera.sdk.pplibrary.common.PpSdkConfig;

import java.util.List;

public class Utils {

    /**
     * Returns true only when the first "vip"-typed entry has isvalid equal to 1; a null bean, null
     * inner info, null list or a list without a "vip" entry all give false and change nothing.
     */
    public static boolean getVipInfo(VipInfoBean vipInfoBean) {
        if (vipInfoBean == null
                || vipInfoBean.getVipInfo() == null) {

            return false;
        }

        List<VipInfoBean.VipsBean> vipinfoList = vipInfoBean.getVipInfo().getVipinfoList();
        if (vipinfoList == null) {
            return false;
        }
        for (VipInfoBean.VipsBean bean : vipinfoList) {
            String type = bean.getType();
            int isvalid = bean.getIsvalid();
            String validdate = bean.getValiddate();
            boolean is_vip = false;

            if ("vip".equals(type)) {
                is_vip = isvalid == 1;
                // The stored user is rewritten only when its isVip flag differs from the new
                // value, so when the flag already matches, the stored expiry date is left as it
                // was even if validdate changed.
                if (UserInfoManager.getInstance().getUserInfo() != null && UserInfoManager.getInstance().getUserInfo().getData().isVip != is_vip) {
                    UserInfoManager.getInstance().getUserInfo().getData().isVip = is_vip;
                    UserInfoManager.getInstance().getUserInfo().getData().dateVIP = UserInfoTransformUtil.getValidDateResult(PpSdkConfig.application,validdate);
                    // Passes the same stored object back to setUserInfo so the manager handles the
                    // edited user again.
                    UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                }
                return is_vip;
            }
        }
        return false;
    }


    /**
     * Stores the given user without changing it when the list is null or empty, and returns false.
     */
    public static boolean getVipInfoNoCheck(VipInfoBean vipInfoBean, UserInfo userInfo) {
        if (vipInfoBean == null || vipInfoBean.getVipInfo() == null) {
            return false;
        }

        List<VipInfoBean.VipsBean> vipinfoList = vipInfoBean.getVipInfo().getVipinfoList();
        if (vipinfoList == null || vipinfoList.size() <= 0) {
            UserInfoManager.getInstance().setUserInfo(userInfo);
        } else {
            // When the list has entries but none is typed "vip", the loop ends without calling
            // setUserInfo and the method returns false.
            for (VipInfoBean.VipsBean bean : vipinfoList) {
                String type = bean.getType();
                int isvalid = bean.getIsvalid();
                String validdate = bean.getValiddate();
                boolean is_vip = false;
                if ("vip".equals(type)) {
                    is_vip = isvalid == 1;
                    // Sets the flag and the converted expiry date on the caller's object every
                    // time, then stores it, without comparing against the earlier value.
                    userInfo.getData().isVip = is_vip;
                    userInfo.getData().dateVIP = UserInfoTransformUtil.getValidDateResult(PpSdkConfig.application,validdate);
                    UserInfoManager.getInstance().setUserInfo(userInfo);
                    return is_vip;
                }
            }
        }

        return false;
    }
}
