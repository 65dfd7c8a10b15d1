/*
 * Plays one video ad through a Vitamio VideoView inside an inflated layout and turns player and
 * button events into calls on a VideoAdListener. Callers construct it, call initView to inflate
 * and wire the views, set a listener, then call loadAd to hand the player a URI with a user-agent
 * header. Buffering start and end events pause or restart playback, the loading overlay, the click
 * link and the countdown messages. Completion, error and the skip control all lead to skipAd,
 * which acts only when a listener is set. pause and resume share savedPosition and the paused
 * flag.
 */
package com.albenex.dex_second.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.CountdownHelper;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdView implements View.OnClickListener, CountdownHelper.TickListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private Context context;
    private RelativeLayout container = null;
    private VideoView videoView = null;
    private Uri adUri = null;
    private TextView cacheInfoText = null;
    private LinearLayout loadingLayout = null;
    private LinearLayout jumpAdLayout = null;
    private TextView timeText = null;
    private TextView clickUrlText = null;
    private TextView clickTaskText = null;

    private VideoAdListener listener = null;
    private List<String> startTrackUrls = null;
    private List<String> completeTrackUrls = null;
    private List<String> clickTrackUrls = null;
    private String clickUrl = null;
    private int adSequence;
    private TextView fullWinButton = null;
    private ImageView adLogoImage;
    private ImageView adTextImage;
    /**
     * Position in milliseconds saved by pause and sought back to by resume; it keeps the value
     * from the last pause.
     */
    private long savedPosition = 0;
    /**
     * Set by pause and cleared only by release, so resume does nothing unless pause ran first;
     * resume itself does not clear it, so each later resume seeks again.
     */
    private boolean paused = false;

    // Updates the remaining seconds once per second while message 1 is pending
    Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Remaining milliseconds; the shown value drops one second and truncates, e.g.
                // 5400 ms left gives (4400)/1000 = 4, and 500 ms left gives -500/1000 = 0 in Java
                // integer division.
                long mTime = videoView.getDuration() - videoView.getCurrentPosition();
                // Once no time remains, no further message is posted and the countdown stops until
                // a BUFFERING_END in onInfo sends message 1 again.
                if (mTime > 0) {
                    timeText.setText("" + (mTime - 1000) / 1000);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }

        }
    };

    /**
     * Only stores the context; initView must run before loadAd, onInfo, pause or resume, because
     * they dereference the views without null checks.
     */
    VideoAdView(Context context) {
        this.context = context;
    }

    public void initView() {
        // Inflated with no parent, so the caller gets the root from getView and attaches it
        // itself.
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ys_adview, null);
        clickTaskText = (TextView) container.findViewById(R.id.click_task);
        videoView = (VideoView) container.findViewById(R.id.buffer);
        cacheInfoText = (TextView) container.findViewById(R.id.cache_info);
        loadingLayout = (LinearLayout) container.findViewById(R.id.ic_loading_pro);
        timeText = (TextView) container.findViewById(R.id.ad_video_time);
        jumpAdLayout = (LinearLayout) container.findViewById(R.id.jump_ad);
        clickUrlText = (TextView) container.findViewById(R.id.ad_video_click_url);
        jumpAdLayout.setOnClickListener(this);
        fullWinButton = (TextView) container.findViewById(R.id.ad_video_click_fullwin);
        fullWinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFullWinClick();
                }
            }
        });
        adLogoImage = (ImageView) container.findViewById(R.id.ad_front_adlogo);
        adTextImage = (ImageView) container.findViewById(R.id.ad_front_wenzi);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mPlayer) {
                // Start tracking URLs are reported once the player is prepared, before the first
                // BUFFERING_END enables the controls.
                if (listener != null) listener.onAdStarted(startTrackUrls);
                //修改播放速度
                mPlayer.setPlaybackSpeed(1.0f);
                videoView.setVideoLayout(1, 0.0f);
            }
        });

        Log.e("info", "build..type.." + Build.MODEL);

        videoView.setVisibility(View.VISIBLE);
        videoView.invalidate();
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setKeepScreenOn(true);
        // The skip control and task text stay hidden, and the click link stays disabled, until
        // onInfo sees BUFFERING_END.
        setControlsVisibility(View.GONE);
        clickUrlText.setOnClickListener(this);
        clickUrlText.setEnabled(false);
    }

    private void setControlsVisibility(int visibility) {
        jumpAdLayout.setVisibility(visibility);
        clickTaskText.setVisibility(visibility);
    }

    public View getView() {
        return container;
    }

    /**
     * Stores the tracking lists, click URL and sequence for later listener calls. In this class
     * only the BUFFERING_END branch of onInfo calls start, so setting the URI alone does not begin
     * playback.
     */
    public void loadAd(String src, long duration, List<String> completeTrackUrls, List<String> startTrackUrls, List<String> clickTrackUrls, String clickUrl, int adSequence) {
        this.completeTrackUrls = completeTrackUrls;
        this.startTrackUrls = startTrackUrls;
        this.clickTrackUrls = clickTrackUrls;
        this.clickUrl = clickUrl;
        this.adSequence = adSequence;
        adUri = Uri.parse(src);

        Map<String, String> initHeaders = new HashMap<>();
        if (timeText != null) {
            // Duration is in milliseconds and shown as whole seconds, e.g. 15500 gives 15;
            // anything under 1000 gives 0 and leaves the existing text unchanged.
            long duration_sec = (duration / 1000);
            if (duration_sec > 0) {
                String time = duration_sec + "";
                timeText.setText(time);
            }
        }

        // A fixed mobile browser user-agent sent as a request header with the media request.
        String userAgent = "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        initHeaders.put("user-agent", userAgent);
        videoView.setVideoURI(adUri, initHeaders);
    }


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // BUFFERING_START pauses playback, disables the click link, shows the loading overlay and
        // cancels the countdown. BUFFERING_END reverses each step, shows the controls and restarts
        // the countdown with an immediate message 1. Every code, handled or not, returns true.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                clickUrlText.setEnabled(false);
                videoView.pause();
                loadingLayout.setVisibility(View.VISIBLE);
                countdownHandler.removeMessages(1);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoView.start();
                clickUrlText.setEnabled(true);
                loadingLayout.setVisibility(View.GONE);
                setControlsVisibility(View.VISIBLE);
                countdownHandler.sendEmptyMessage(1);
                break;
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (cacheInfoText == null) {
            return;
        }
        // Reads the player's own buffer progress rather than the percent argument; a progress of 0
        // leaves the previous text in place.
        if (mp.getBufferProgress() > 0) {
            cacheInfoText.setText("正在加载中(" + mp.getBufferProgress() + "%)");
        }
    }

    /**
     * Stops playback through onFinish, then drops the container, context and URI; videoView and
     * listener are kept.
     */
    public void release() {
        onFinish();
        container = null;
        context = null;
        adUri = null;
        paused = false;
    }

    public void pause() {
        // The countdown is cancelled first so no pending message reads the position of a paused
        // player.
        countdownHandler.removeMessages(1);
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            Log.e("info ", "mCurrentPosition11.." + savedPosition + "..duration..." + videoView.getDuration());

        }
        clickUrlText.setEnabled(false);
        paused = true;
    }

    /**
     * Does not call start; it shows the loading overlay, hides the controls and seeks to the saved
     * position, leaving playback to restart through the BUFFERING_END branch of onInfo.
     */
    public void resume() {
        if (videoView != null && paused) {
            setControlsVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            cacheInfoText.setText(context.getResources().getString(R.string.commplayer_status_ad_loading));
            videoView.seekTo(savedPosition);
            Log.e("info", "mCurrentPosition22.." + savedPosition);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.jump_ad) {
            skipAd();
        } else if (view.getId() == R.id.ad_video_click_url) {
            reportClick();
        }
    }

    private void reportClick() {
        if (listener != null) {
            listener.onClickAd(clickUrl, clickTrackUrls, adSequence);
        }
    }

    /**
     * With no listener set this does nothing at all: no message removal, no stop and no release.
     */
    private void skipAd() {
        if (listener != null) {
            Log.e("info", "jumpAd");
            countdownHandler.removeMessages(1);
            release();
            listener.onAdSkipped();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            timeText.setText(millisUntilFinished + "");
        }
    }

    @Override
    public void onFinish() {
        if (videoView != null) {
            Log.e("info", "onAdFinish");
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int i1) {
        if (listener != null) {
            listener.onAdError();
        }
        Log.e("info", "AdPlayError");
        skipAd();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mPlayer) {
        // Completion counts only once playback has moved past the start. Any other completion
        // is ignored, and no tracking or skip follows.
        if (mPlayer.getCurrentPosition() > 0) {
            // Order on a real completion: onAdCompleted with the completion URLs, then stop,
            // release and onAdSkipped through skipAd.
            if (listener != null)
                listener.onAdCompleted(completeTrackUrls);

            Log.e("info", "AdOnCompletion");
            skipAd();
        }
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * showFullWin and hideFullWin differ only in the button's visibility; both reapply the same
     * layout mode used in onPrepared.
     */
    public void showFullWin() {
        if (fullWinButton != null) {
            fullWinButton.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0.0f);
        }
    }

    public void hideFullWin() {
        if (fullWinButton != null) {
            fullWinButton.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0.0f);
        }
    }

    public void setLogo(int id) {
        // Only adLogoImage is null-checked, but adTextImage is shown too; both are found together
        // in initView.
        if (adLogoImage != null) {
            adTextImage.setVisibility(View.VISIBLE);
            adLogoImage.setVisibility(View.VISIBLE);
            adLogoImage.setImageResource(id);
        }
    }

    /**
     * onAdStarted gets the start URLs from onPrepared, onAdCompleted gets the completion URLs from
     * onCompletion, and onClickAd gets the click URL, click URLs and the sequence passed to
     * loadAd.
     */
    public interface VideoAdListener {
        void onAdStarted(List<String> trackUrls);

        void onAdCompleted(List<String> trackUrls);

        void onAdSkipped();

        void onAdError();

        void onClickAd(String clickUrl, List<String> trackUrls, int adSequence);

        void onFullWinClick();
    }
}
