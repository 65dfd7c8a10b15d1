package com.albenex.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机卡的运营商信息
 */
public class CarrierInfo {
	private TelephonyManager telephonyManager;

	public CarrierInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 运营商名称，取不到时为空串
	 */
	public String getProviderName() {
		String name = telephonyManager == null ? null : telephonyManager.getSimOperatorName();
		return name == null ? "" : name;
	}
}
