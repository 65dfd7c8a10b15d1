package com.albenex.player.callback;

/**
 * 播放器状态界面（CommStatusView）上各按钮的点击回调
 */
public interface PlayerStatusListener {
    void onVipPayClick();

    void onVipLoginClick();

    void onUnreceivedOrderClick();

    void onRetryClick();

    void onFinishPlayClick();

    void onErrorPlayClick();

    void onNetworkOpenClick();

    void onNetworkContinueClick();

    void onNetworkContinueRetryClick();

    void onContactQqClick();

    void onPlayClick();

    void onNoSourceClick();
}
