package com.fun.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.obrilor.player.IMediaPlayer;

/**
 * Stand-in for the Funshion SDK's ad view (com.fun.ad.FSAdPlayer): where the pre-roll ad would play through the
 * given media player. There are no ads here, so it stays empty and never touches the player.
 */
public class FSAdPlayer extends FrameLayout {

    public FSAdPlayer(Context context, IMediaPlayer mediaPlayer) {
        super(context);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
