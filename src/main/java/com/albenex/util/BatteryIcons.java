/*
 * Picks and loads battery-level icons: getBatteryIcon maps a level to one of eleven drawables in
 * ten-point bands, and loadDrawable loads a resource ready to draw.
 */
package com.albenex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.albenex.R;

//电池电量图标
public class BatteryIcons {
	
	public static Drawable loadDrawable(Context c, int id) {
        Drawable d = c.getResources().getDrawable(id);
        // A drawable without bounds draws at zero size, so it is sized here to its minimum width
        // and height.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

	public static int getBatteryIcon(int batteryDiff) {
		// Each band is centred on a multiple of ten, so 23 falls in 15..24 and gives the twe icon.
		// Anything below 5, negatives included, gives zero, and 95 or more gives full.
		if (batteryDiff < 5) {
			return R.drawable.ys_player_battery_zero;
		} else if (batteryDiff < 15) {
			return R.drawable.ys_player_battery_ten;
		} else if (batteryDiff < 25) {
			return R.drawable.ys_player_battery_twe;
		} else if (batteryDiff < 35) {
			return R.drawable.ys_player_battery_thi;
		} else if (batteryDiff < 45) {
			return R.drawable.ys_player_battery_fou;
		} else if (batteryDiff < 55) {
			return R.drawable.ys_player_battery_fif;
		} else if (batteryDiff < 65) {
			return R.drawable.ys_player_battery_six;
		} else if (batteryDiff < 75) {
			return R.drawable.ys_player_battery_sev;
		} else if (batteryDiff < 85) {
			return R.drawable.ys_player_battery_eig;
		} else if (batteryDiff < 95) {
			return R.drawable.ys_player_battery_nin;
		}
		return R.drawable.ys_player_battery_ful;
	}

}
