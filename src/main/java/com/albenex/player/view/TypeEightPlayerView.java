package com.albenex.player.view;

import android.content.Context;

/**
 * 第 8 类播放（百视通来源）：地址由服务器给出，CinemaPlayer 已按 bestv 来源处理清晰度与地址，直接用它播放
 */
public class TypeEightPlayerView extends CinemaPlayer {

	public TypeEightPlayerView(Context context) {
		super(context);
	}
}
