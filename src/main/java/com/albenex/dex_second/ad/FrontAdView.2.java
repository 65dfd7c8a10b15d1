package com.albenex.dex_second.ad;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.AdTimer;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 前贴广告view
 */

public class FrontAdView implements View.OnClickListener,
        AdTimer.CountdownListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {
    public static final String VIDEO_URL = "http://k.youku.com/player/getFlvPath/sid/145015664479217927379_00/st/mp4/fileid/03000801005649BABB0C48003E8803CF821CDF-88A8-2288-EE2D-69F988AFBE8F?K=YOUR_KEY&amp;hd=1&amp;myp=0&amp;ts=80&amp;ymovie=1&amp;ypp=0&amp;ctype=10&amp;ev=1&amp;token=YOUR_TOKEN&amp;oip=2130706433&amp;ep=YOUR_EP&amp;vl=0','http://c.admaster.com.cn/c/a61823,b858128,c407,i0,m101,h?PUBID=YOUR_PUBLISHER_ID&amp;YIP=203.0.113.1";
    private RelativeLayout adLayout;
    private VideoView videoView;                     // 视频播放view
    private Context context;                         // 上下文
    private Uri videoUri;                            // 视频源
    private boolean active = false;                  // 广告状态
    private long savedPosition = 0;                 // 视频位置（用于暂停恢复）

    private boolean paused = false;                   // 暂停状态
    private LinearLayout loadingView;                 // loading页
    private TextView timeView;                        // 广告时长
    private LinearLayout skipView;                    // 跳过广告
    private TextView fullscreenView;
    private AdEventListener listener;
    private long duration = 0;
    private List<String> completeUrls;
    private List<String> prepareUrls;
    private TextView cacheInfoView;

    private TextView clickUrlView;
    private List<String> clickUrls;
    private String clickUrl;
    private int clickType;

    private TextView clickTaskView;
    private ImageView logoView;
    private ImageView wenziView;
    // 广告事件监听器
    public interface AdEventListener {
        void onSkip();

        void onClickAd(String url, List<String> urls, int clickType);

        void onCompleted(List<String> urls);

        void onFullscreen();

        void onPrepared2(List<String> urls);

        void onPlayError();
    }

    public FrontAdView(Context ctx) {
        context = ctx;
    }

    /**
     * 初始化广告view
     */
    public void initView() {
        // Inflated with no parent, so layout params come from whoever adds getView(). initView
        // must run before setAdData, pause, resume or onInfo, since they use these views without
        // null checks.
        adLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ys_adview, null);
        clickTaskView = (TextView) adLayout.findViewById(R.id.click_task);
        videoView = (VideoView) adLayout.findViewById(R.id.buffer);
        cacheInfoView = (TextView) adLayout.findViewById(R.id.cache_info);
        loadingView = (LinearLayout) adLayout.findViewById(R.id.ic_loading_pro);
        timeView = (TextView) adLayout.findViewById(R.id.ad_video_time);
        skipView = (LinearLayout) adLayout.findViewById(R.id.jump_ad);
        clickUrlView = (TextView) adLayout.findViewById(R.id.ad_video_click_url);
        skipView.setOnClickListener(this);
        fullscreenView = (TextView) adLayout.findViewById(R.id.ad_video_click_fullwin);
        fullscreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFullscreen();
                }
            }
        });
        logoView = (ImageView) adLayout.findViewById(R.id.ad_front_adlogo);
        wenziView = (ImageView) adLayout.findViewById(R.id.ad_front_wenzi);

        // Prepare tracking URLs go to the listener before any frame is shown. Speed is forced back
        // to 1.0, and the layout call matches the one in showFullscreen and hideFullscreen.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) {
                    listener.onPrepared2(prepareUrls);
                }

                mp.setPlaybackSpeed(1.0f);
                videoView.setVideoLayout(1, 0);
            }
        });
        Log.e("info", "build..type.." + Build.MODEL);
        videoView.setVisibility(View.VISIBLE);
        videoView.invalidate();
        videoView.setOnCompletionListener(this); // 视频播放完成监听器
        videoView.setOnErrorListener(this); // 视频播放错误监听器
        videoView.requestFocus();
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setKeepScreenOn(true);
        if (Build.MODEL.equals("K-Touch U86")) {
        }
        // Skip and click-task stay hidden, and the click area disabled, until the first
        // MEDIA_INFO_BUFFERING_END in onInfo.
        setControlsVisibility(View.GONE);
        clickUrlView.setOnClickListener(this);
        clickUrlView.setEnabled(false);
    }

    public void setControlsVisibility(int visibility) {
        skipView.setVisibility(visibility);
        clickTaskView.setVisibility(visibility);
    }

    /**
     * 返回广告View
     */
    public View getView() {
        return adLayout;
    }

    // 设置广告数据源
    public void setAdData(String playUrl, long duration, List<String> completeUrls, List<String> prepareUrls, List<String> clickUrls, String clickUrl, int clickType) {
        this.duration = duration;
        this.completeUrls = completeUrls;
        this.prepareUrls = prepareUrls;
        this.clickUrls = clickUrls;
        this.clickUrl = clickUrl;
        this.clickType = clickType;
        videoUri = Uri.parse(playUrl);
        Map<String, String> hashMap = new HashMap<>();
        // Duration is in milliseconds and shown as whole seconds, e.g. 15500 shows "15". Under
        // 1000 leaves the text as it was.
        if (timeView != null && duration / 1000 > 0) {
            timeView.setText("" + duration / 1000);
        }
        hashMap.put("user-agent", "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        // The map is sent as request headers with the video request, so the user-agent entry goes
        // out with it.
        videoView.setVideoURI(videoUri, hashMap);

    }

    // 根据状态改变视图显示
    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        // Buffering start pauses playback and drops message 1 so the countdown does not run while
        // stalled. Buffering end restarts both. Returning true marks every info event as handled.
        switch (arg1) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                clickUrlView.setEnabled(false);
                videoView.pause();
                loadingView.setVisibility(View.VISIBLE);
                handler.removeMessages(1);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                videoView.start();
                clickUrlView.setEnabled(true);
                loadingView.setVisibility(View.GONE);

                setControlsVisibility(View.VISIBLE);
                handler.sendEmptyMessage(1);
                break;
        }
        return true;
    }

    // 更新缓冲比例
    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        // Reads the player's own buffer progress instead of the percent argument; zero is never
        // shown.
        if (cacheInfoView != null && player.getBufferProgress() > 0) {
            cacheInfoView.setText("正在加载中(" + player.getBufferProgress() + "%)");
        }
    }

    // 释放广告
    public void release() {
        // Playback stops before references are dropped. videoView and the child views are kept, so
        // onAdFinish and pause still work after release.
        onAdFinish();
        adLayout = null;
        context = null;
        videoUri = null;
        active = false;
        paused = false;
    }

    public void pause() {
        // The countdown stops before the position is saved, so no tick runs while paused.
        handler.removeMessages(1);
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
            Log.e("info ", "mCurrentPosition11.." + savedPosition + "..duration..." + videoView.getDuration());
        }
        clickUrlView.setEnabled(false);
        // Only release clears this flag; resume leaves it set.
        paused = true;
    }

    /**
     * 恢复视频
     */
    public void resume() {
        // Only seeks back. Playback and the countdown restart later, through
        // MEDIA_INFO_BUFFERING_END in onInfo.
        if (videoView != null && paused) {
            // 从缓冲进行播放后
            setControlsVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            cacheInfoView.setText(context.getResources().getString(R.string.commplayer_status_ad_loading));
            videoView.seekTo(savedPosition);
            Log.e("info", "mCurrentPosition22.." + savedPosition);
        }
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.jump_ad) {
            skipAd();
        } else if (v.getId() == R.id.ad_video_click_url) {
            onAdClick();
        }
    }

    private void onAdClick() {
        if (listener != null) {
            listener.onClickAd(clickUrl, clickUrls, clickType);
        }
    }

    /**
     * Acts only when a listener is set; without one the ad keeps playing. The countdown stops and
     * playback ends before onSkip is sent.
     */
    private void skipAd() {
        if (listener != null) {
            Log.e("info", "jumpAd");
            handler.removeMessages(1);
            release();
            listener.onSkip();

        }
    }


    /**
     * Message 1 refreshes the countdown once a second on the thread that built this object. E.g.
     * duration 15000 and position 3000 leave 12000, shown as (12000-1000)/1000 = 11. It stops
     * rescheduling once nothing remains.
     */
    Handler handler = new Handler() { // 广告倒计时刷新
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long remaining = videoView.getDuration() - videoView.getCurrentPosition();
                    if (remaining > 0) {
                        timeView.setText("" + (remaining - 1000) / 1000);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                    break;
            }
        }
    };


    /**
     * 更新广告时间
     */
    @Override
    public void onTick(long millisRemain) {
        if (millisRemain > 0) {
            // Shows the value as given, with no millisecond-to-second conversion.
            timeView.setText("" + millisRemain);
        }

    }

    /**
     * 用于外部调用的广告是否播放停止
     */
    @Override
    public void onAdFinish() {
        if (videoView != null) {
            Log.e("info", "onAdFinish");
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A listener gets onPlayError and then onSkip from skipAd. Returning true marks the error
        // as handled.
        if (listener != null) {
            listener.onPlayError();
        }
        Log.e("info", "AdPlayError");
        skipAd();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Counts only when the position equals the duration exactly. Otherwise no complete URLs
        // are reported and the view stays. A listener gets onCompleted and then onSkip.
        if (mp.getDuration() == mp.getCurrentPosition()) {
            if (listener != null) {
                listener.onCompleted(completeUrls);
            }
            Log.e("info", "AdOnCompletion");

            skipAd();
        }
    }

    /**
     * May be null, but skip, error and completion only close the ad when a listener is set.
     */
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void showFullscreen() {
        if (fullscreenView != null) {
            fullscreenView.setVisibility(View.VISIBLE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }

    }

    public void hideFullscreen() {
        if (fullscreenView != null) {
            fullscreenView.setVisibility(View.GONE);
        }
        if (videoView != null) {
            videoView.setVideoLayout(1, 0);
        }

    }

    /**
     * adSource is a drawable resource id. wenziView must exist whenever logoView does, since only
     * logoView is checked.
     */
    public void setLogo(int adSource) {
        if (logoView != null) {
            wenziView.setVisibility(View.VISIBLE);
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(adSource);

        }

    }
}
