/*
 * FrameLayout that inflates the common player layout and takes its R.id.player child as the
 * container. It hands that container to PlayerInitialize to get the PlayerBridgeH5. Every
 * constructor does these two steps in this order, since initialization needs the container found
 * by initViews. A WebView joins later through setWenView.
 */
package com.zalnera.sdk.pplibrary.mobile.H5Player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zalnera.sdk.pplibrary.R;
import com.zalnera.sdk.pplibrary.mobile.player.PlayerInitialize;

public class PlayVideoView extends FrameLayout {
    private View mParentView;
    private View mPlayerView;

    private PlayerBridgeH5 mBridge;


    public PlayVideoView(@NonNull Context context) {
        super(context);
        initViews();
        mBridge = PlayerInitialize.initialize((ViewGroup) getPlayerView());

    }

    public PlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();

        mBridge = PlayerInitialize.initialize((ViewGroup) getPlayerView());
    }

    public PlayVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        mBridge = PlayerInitialize.initialize((ViewGroup) getPlayerView());
    }

    private void initViews() {
        // Inflating with no root ignores the layout root's own layout_ attributes; addView then
        // gives it FrameLayout's default match-parent size.
        mParentView = LayoutInflater.from(getContext()).inflate(R.layout.common_player_view, null);
        addView(mParentView);
        mPlayerView = findView(R.id.player);
    }

    public PlayerBridgeH5 getmBridge() {
        return mBridge;
    }

    public void setWenView(WebView webView) {
        // Registers the JavaScript bridge and the player callback on webView; see
        // PlayerBridgeH5.setWebViewSetting.
        mBridge.setWebViewSetting(webView);
    }
    /**
     * @param id   The identifier of the ui control you want to find
     * @param <T>  The Type of the ui control you want to find
     * @return the ui control you want to find
     */
    @SuppressWarnings("all")
    private <T extends View> T findView(int id) {
        // Returns null only if called before initViews has inflated the layout.
        if (mParentView == null)
            return null;
        return (T) mParentView.findViewById(id);
    }


    public View getPlayerView() {
        return mPlayerView;
    }
}
