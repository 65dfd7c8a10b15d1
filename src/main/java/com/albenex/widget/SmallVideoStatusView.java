/*
 * Overlay for the small player that shows either a loading panel or an interrupt panel with a tip
 * and a single action button. showError, showNoNet and showMobileWarning set the texts, store a
 * tag on the button and call show. The button's click reads that tag to decide whether to record
 * consent to mobile-network playback before reloading. setPlayView must be called before the
 * button is tapped, since every click reloads through it.
 */
package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.player.view.SmallVideoPlayerView;
import com.albenex.util.Logger;
import com.albenex.util.SharedPrefsUtil;

/**
 * 用于控制非全屏播放器的状态
 * 
 */
public class SmallVideoStatusView extends RelativeLayout {

    private LinearLayout interruptLayout;
    private TextView interruptButton;
    private TextView interruptTips;
    private Context context;
    private SmallVideoPlayerView playView;
    private RelativeLayout loadingView;
    /**
     * Button tags: 1 means retry and 2 means play on the mobile network; any other value is
     * handled as retry.
     */
    private final int errorTag = 1;
    private final int mobileTag = 2;
    public SmallVideoStatusView(Context context) {
        this(context, null);
    }

    public SmallVideoStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public void setPlayView(SmallVideoPlayerView playView) {
        this.playView = playView;
    }
    public SmallVideoStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ys_player_status_view, this);
        interruptLayout = (LinearLayout) findViewById(R.id.player_status_interript_layout);
        interruptButton = (TextView) findViewById(R.id.player_status_interript_btn);
        interruptTips = (TextView) findViewById(R.id.player_status_interript_tips);
        // The loading text inside the loading panel is hidden once, at inflation.
        findViewById(R.id.player_loading_tv).setVisibility(GONE);
        interruptButton.setOnClickListener(new OnClickListener() {
            @SuppressWarnings({ "rawtypes", "unchecked" })
            @Override
            public void onClick(View v) {
                int tag = 0;
                try {
                    // A missing tag unboxes null and throws; the catch leaves tag at 0, which
                    // falls through to the plain reload.
                    tag = (Integer) v.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tag == mobileTag) {
                    hide();
                    // Records consent under is_play_video_for_mobile before reloadVideo is called.
                    SharedPrefsUtil.putBoolean(context, "is_play_video_for_mobile", true);
                    playView.reloadVideo();
                } else {
                    playView.reloadVideo();
                }
            }
        });
        loadingView = (RelativeLayout) findViewById(R.id.player_loading_view);

    }

    public void show() {
        setVisibility(View.VISIBLE);
        // show and showLoading each make one panel visible and hide the other.
        interruptLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        interruptLayout.setVisibility(View.GONE);
        Logger.logError("KmPlayerView", "showLoading");
    }

    public void showError() {
        interruptTips.setText(getResources().getString(R.string.player_error_tips));
        interruptButton.setText(getResources().getString(R.string.player_retry));
        interruptButton.setTag(errorTag);
        show();
    }

    public void showNoNet() {
        interruptTips.setText(getResources().getString(R.string.player_no_net_tips));
        interruptButton.setText(getResources().getString(R.string.player_retry));
        interruptButton.setTag(errorTag);
        show();
    }

    public boolean isShowingContent() {
        // True only when both the overlay and the interrupt panel are visible, so a loading
        // overlay returns false.
        return interruptLayout.getVisibility() == View.VISIBLE && getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // Hides the whole overlay; the inner panels keep their last visibility for the next show.
        setVisibility(View.GONE);
    }

    public void showMobileWarning() {
        interruptTips.setText(getResources().getString(R.string.player_mobile_net_tips));
        interruptButton.setText(getResources().getString(R.string.player_continue));
        interruptButton.setTag(mobileTag);
        show();
    }
}
