/*
 * Plays a locally stored video file through a CiVideoView inside the player UI provided by
 * BasePlayer2. initData copies the episode and source details and the local file address from
 * commData and playerData. startPlay then shows the offline title and any saved resume time, and
 * posts MSG_PLAY, which hands the parsed Uri to the video view. After the view reports it is
 * prepared, MSG_TICK reposts itself every second to drive progress until a seek, pause,
 * completion, error or release removes it. Requests for the next episode or issue check whether a
 * downloaded copy exists, and otherwise require a network connection.
 */
package com.albenex.player.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.DurationListEntity;
import com.albenex.dex_second.bean.details.PhraseEntity;
import com.albenex.dex_second.widget.CiVideoView;
import com.albenex.player.BasePlayer2;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.PeriodicTicker;
import com.albenex.util.StringUtils;

import io.vov.vitamio.Vitamio;

import java.util.HashMap;
import java.util.Map;

public class OfflinePlayerView extends BasePlayer2 {

    /**
     * Message codes for the private handler below. MSG_TICK is the one-second progress tick, which
     * updateProgress posts again after every run.
     */
    private final int MSG_PLAY = 1;
    private final int MSG_STOP = 2;
    private final int MSG_PAUSE = 3;
    private final int MSG_TICK = 4;

    /**
     * A position in seconds. updateProgress applies it only when it is positive and below
     * totalTime, and onCompletion resets it to 0.
     */
    private int pendingSeek = 0;

    private String localTitle = null, localPhase = null, localUrl = null;
    private int videoId = 0, totalEpisodes = 0, isOver = 0;
    private String source = "", title = "", phaseId = "";


    /**
     * Set in onPause and cleared in onResume. While it is true, resumeVideo will not start
     * playback.
     */
    private boolean pendingResume = false;



    /**
     * Parsed from localUrl in initData. It stays null when the address is empty, and MSG_PLAY then
     * shows a toast and stops instead of loading.
     */
    private Uri localUri = null;

    private CiVideoView videoView = null;

    public OfflinePlayerView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initVideoView();
    }

    /**
     * Releases the players of any earlier view before replacing it, then registers playerListener
     * on the new view.
     */
    private void initVideoView() {
        if(videoView != null) {
            videoView.releasePlayers();
            videoView = null;
        }

        videoView = new CiVideoView(context);
        addVideoView(videoView);
        videoView.invalidate();
        videoView.requestFocus();
        videoView.setPlayerListener(playerListener);
        videoView.setKeepScreenOn(true);

        showState(5);
    }

    /**
     * initData must run before this: restorePlayback posts MSG_PLAY, which needs localUri to be
     * parsed already.
     */
    @Override
    public void startPlay() {
        super.startPlay();
        restorePlayback();
    }

    private void restorePlayback(){
        showOfflineTitle();
        resumeFromRecord();
    }

    @Override
    public void initData() {
        super.initData();
        if (commData != null) {
            videoId = commData.getId();
            source = commData.getSource();
            title = commData.getTitle();
            isOver = commData.getIsOver();
            totalEpisodes = commData.getTotal();
            phaseId = commData.getPhaseId();
        }

        if (playerData != null) {
            localTitle = playerData.getLocalTitle();
            localPhase = playerData.getLocalPhase();
            localUrl = playerData.getLocalUrl();
            type = playerData.getLocalType();
            // When both objects exist, the episode from the local record overrides the phaseId
            // read from commData.
            phaseId = localPhase;

            Log.w("info", "mType = " +type);
            Log.w("info", "mLocalPhase = " +localPhase);
            Log.w("info", "mCommData.getType() = " +(commData != null ? commData.getType() : null));
        }
        // TextUtils.isEmpty treats both null and an empty string as having no address.
        if(!TextUtils.isEmpty(localUrl)) {
            localUri = Uri.parse(localUrl);
        }
        else {
            localUri = null;
        }
    }

    private void resumeFromRecord(){
        // A value of zero or less means no saved position. In both branches MSG_PLAY is posted, so
        // loading starts whether or not a resume time is shown.
        long pos = getPlayRecord();

        if(0 >= pos) {
            Log.i("WBG", "没有播放记录");
            showState(5);
        }
        else {
            int intPos = (int) pos;
            Log.i("WBG", "上次播放到 " + formatTime(intPos) +", 请稍候...");
            controller.setLoadingRecordTime(formatTime(intPos));
            showState(14);
        }
        handler.obtainMessage(MSG_PLAY).sendToTarget();
    }

    /**
     * Pauses the player rather than releasing it, removes the pending tick and disables the
     * controls. MSG_STOP and the invalid-address path both use it.
     */
    public void stopPlayback() {
        removeMessage(MSG_TICK);
        if(videoView != null) {
            videoView.pausePlayback();
            setControllerEnabled(false);
            showState(9);
        }
    }


    /**
     * Removes any queued copy first, so one call leaves a single message of that code waiting. For
     * example, two quick onSeekEnd calls still leave only one tick.
     */
    private void sendMessage(int msg) {
        if(handler != null) {
            removeMessage(msg);
            handler.sendEmptyMessage(msg);
        }
    }

    private void removeMessage(int msg) {
        if(handler != null) {
            handler.removeMessages(msg);
        }
    }

    @Override
    protected void onSeekStart() {
        super.onSeekStart();
        removeMessage(MSG_TICK);
    }

    @Override
    protected void onSeekEnd() {
        super.onSeekEnd();
        sendMessage(MSG_TICK);
    }

    private void showOfflineTitle(){
        setOnlineViewsVisible(false);
        setTitle("(已离线) " + localTitle);
    }

    @Override
    protected void initAnthology() {
        super.initAnthology();
        // Variety content builds its issue list from the video id, phase, source and title. Every
        // other type uses the episode count and the isOver flag.
        if (ContentType2.TYPE_VARIETY.equals(type)) {
            initVarietyAnthology(videoId, phaseId, source, title);
        } else {
            initEpisodeAnthology(totalEpisodes, phaseId, isOver);
        }
    }

    @Override
    protected void playNextEpisode(int selected) {
        super.playNextEpisode(selected);
        // A selected value of -1 means no explicit choice, so the next episode counts from
        // phaseId; otherwise it follows the chosen index. If parsePhase returns 4, next is 5; a
        // selected value of 2 gives 3.
        int next = (-1 == selected) ? parsePhase(phaseId) + 1 : selected +1;

        if (next <= totalEpisodes) {
            setPauseViewVisible(false);
            // The lookup key joins the title, the episode number and the type, and isDownloaded
            // checks it to mark the entry as local.
            String temp = title + "第" +next +"集" +type;
            PhraseEntity.VidEntity vidEntity = new PhraseEntity.VidEntity();
            vidEntity.setOrder(next +"");
            if(isDownloaded(temp)) {
                vidEntity.setDownload("1");
            }
            else {
                vidEntity.setDownload("0");
            }

            {
                Log.e("info", "本地切换下一集");
                // A downloaded entry, or any entry when a network is present, takes the same
                // steps. phaseId is updated before playback, so a later -1 request counts from
                // this episode.
                if (!TextUtils.isEmpty(vidEntity.getDownload())
                        && vidEntity.getDownload().equals("1")) {
                    Log.e("info", "--> 本地视频");
                    removeMessage(MSG_TICK);
                    showState(5);
                    phaseId = next + "";
                    playDownloaded(vidEntity);
                    updateSelectedEpisode(next +"");
                }
                else if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                    removeMessage(MSG_TICK);
                    showState(5);
                    phaseId = next + "";
                    playDownloaded(vidEntity);
                    updateSelectedEpisode(next +"");
                }
                else {
                    Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
                    // When nothing has been prepared yet, MSG_PLAY_END is posted to the base class
                    // handler.
                    if(!isPrepared) {
                        uiHandler.obtainMessage(MSG_PLAY_END).sendToTarget();
                    }
                }
            }
        } else {
            // Once next passes totalEpisodes, only the last-episode toast is shown.
            Toast.makeText(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.s_player_last), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDurationSelected(DurationListEntity item) {
        // A null item falls back to playNextPhase with the current phaseId; any other item plays
        // that issue directly.
        if (null == item) {
            playNextPhase(phaseId);
        } else {
            playDuration(item);
        }
    }

    @Override
    public void playDuration(DurationListEntity item) {
        super.playDuration(item);
        if(item != null) {
            setPauseViewVisible(false);
            // Uses the same download check as episodes, keyed on the title, the item's episode and
            // the type, and records the result on the item.
            String temp = title +"第" +item.getEpisode() +"期" +type;
            Log.w("info", "综艺下一期: " +temp);
            if(isDownloaded(temp)) {
                item.setIsLoaded(true);
            }
            else {
                item.setIsLoaded(false);
            }

            {
                // Both playable branches reset play state, hide menus, start the issue and mark it
                // selected. When there is no file and no network, the result is a toast.
                if (item.isLoaded()) {
                    removeMessage(MSG_TICK);
                    showState(5);
                    resetPlayState();
                    hideMenus();
                    playLoadedDuration(item);
                    selectDuration(item);
                }
                else if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                    removeMessage(MSG_TICK);
                    showState(5);
                    resetPlayState();
                    hideMenus();
                    Log.w("info", "entity = " +item);
                    playLoadedDuration(item);
                    selectDuration(item);
                }
                else {
                    Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
                    if(!isPrepared) {
                        uiHandler.obtainMessage(MSG_PLAY_END).sendToTarget();
                    }
                }
            }
        }
        else {
            Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getString(R.string.commplayer_anthlogy_zy_warning));
        }
    }

    @Override
    protected void pausePlay() {
        super.pausePlay();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pausePlayback();
            updatePlayButton(false);
        }
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
        // A video paused by the user is not restarted here.
        if (videoView != null && !videoView.isPlaying() && !isUserPaused()) {
            videoView.startPlayback();
            updatePlayButton(true);
        }
    }

    @Override
    public void seekTo(int position) {
        if (videoView != null) {
            // The caller's value is multiplied by 1000 for the view, which matches
            // getCurrentPosition and getDuration dividing the view's values by 1000. The play
            // record is saved with the unscaled value.
            videoView.seekTo(position * 1000L);
            savePlayRecord(commData, playerData, position);
        }
    }

    @Override
    protected void onSeek(int seconds) {
        // A seek made while user-paused first clears that state and resumes, so playback continues
        // from the new position.
        if (isUserPaused()) {
            hideMenus();
            setPauseViewVisible(false);
            setUserPaused(false);
            resumePlay();
        }
        try {
            // A seek at or past the end lands a few seconds before it
            if(seconds < this.totalTime) {
                seekTo(seconds);
            }
            else {
                // Example: with totalTime 45, a request for 50 seeks to 40; with totalTime 600, a
                // request for 600 seeks to 580.
                long total = totalTime;
                if (total < 60) {
                    seconds =  (int) (total - 5);
                    seekTo(seconds);
                } else {
                    seconds = (int) (total - 20);
                    seekTo(seconds);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isPlaying() {
        if(videoView != null) {
            return videoView.isPlaying();
        }
        return super.isPlaying();
    }

    @Override
    protected void replay() {
        handler.obtainMessage(MSG_PLAY).sendToTarget();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!Vitamio.isInitialized(MyApplicationLike.mContext)) {
            return;
        }

        // Runs only after an onPause. It restarts the tick, then a seek bar value of 0 reloads
        // through MSG_PLAY, while any other value seeks there and either keeps the paused button
        // state or resumes.
        if(videoView != null && pendingResume) {
            // Cleared before resumeVideo runs, because resumeVideo does nothing while this flag is
            // set.
            pendingResume = false;
            removeMessage(MSG_TICK);
            sendMessage(MSG_TICK);
            // A local value read from the seek bar, separate from the field of the same name.
            int pendingSeek = seekBar.getProgress();
            if(0 == pendingSeek) {
                handler.obtainMessage(MSG_PLAY).sendToTarget();
            }
            else{
                seekTo(pendingSeek);
                if(isUserPaused()) {
                    updatePlayButton(false);
                    setUserPaused(true);
                }
                else {
                    resumeVideo();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        removeMessage(MSG_TICK);
        pauseVideo();
        pendingResume = true;

        // The record is saved only once curTime is past 3.
        if(curTime > 3) {
            savePlayRecord(commData, playerData, 0);
        }
    }

    private void pauseVideo() {
        if(videoView != null && videoView.isPlaying()) {
            videoView.pausePlayback();
        }
    }

    private void resumeVideo() {
        if(videoView != null && !videoView.isPlaying()
                && !isUserPaused() && !pendingResume) {
            videoView.startPlayback();
            updatePlayButton(true);
            setUserPaused(false);
        }
    }

    @Override
    protected long getCurrentPosition() {
        if(videoView != null) {
            // The view reports milliseconds; integer division gives whole seconds, so 125800
            // becomes 125.
            return videoView.getCurrentPosition() / 1000;
        }
        return super.getCurrentPosition();
    }

    @Override
    protected long getDuration() {
        if (videoView != null) {
            return videoView.getDuration() / 1000;
        }
        return super.getDuration();
    }

    @Override
    public void updateVideoLayout() {
        super.updateVideoLayout();
        if(videoView != null) {
            videoView.setVideoLayout(1, 0);
        }
    }

    @Override
    protected void updateProgress() {
        // Example: with totalTime 300, a curTime of 299 or more is set to 300. A curTime of 0 is
        // excluded, so a fresh start is not treated as finished while totalTime is still 0 or 1.
        if (0 != curTime && curTime >= totalTime - 1) {
            curTime = totalTime;
            removeMessage(MSG_TICK);
        } else {
            super.updateProgress();
        }
        if (!isUserPaused()) {
            // A positive pendingSeek inside the duration is applied and cleared only when the user
            // has not paused. While paused, it only moves the bar.
            if (pendingSeek>0 && pendingSeek < totalTime) {
                seekTo(pendingSeek);
                updateProgress(pendingSeek);
                pendingSeek = 0;
            } else {
                updateProgress(-1);
            }
        } else {
            if (pendingSeek>0 && pendingSeek < totalTime) {
                updateProgress(pendingSeek);
            }
        }

        // Queued after every branch, the end case included, so the tick continues until some other
        // method removes MSG_TICK.
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    @Override
    protected void onBack() {
        super.onBack();
        exitPlayer();
    }

    @Override
    public void onDestroy() {
        // release frees the players, then both data objects are dropped.
        super.onDestroy();
        Log.w("info", "------ local destroy ------");
        release();

        commData = null;
        playerData = null;
    }

    @Override
    public void release() {
        super.release();
        removeMessage(MSG_TICK);
        if (videoView != null) {
            videoView.releasePlayers();
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the view. MSG_PLAY loads localUri with a fixed user-agent header, MSG_STOP and
     * MSG_PAUSE pause, and MSG_TICK refreshes progress.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PLAY:
                    if( localUri != null) {
                        showState(5);
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("user-agent", "Mozilla/5.0 (Linux; U; Android 4.3; en-us; SM-N900T Build/JSS15J) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
                        videoView.setVideoLocalUriWithHeaders(localUri, extraHeaders);
                        onStartLoading();
                    } else {
                        Logger.showToast(MyApplicationLike.mContext, "播放地址无效");
                        stopPlayback();
                    }
                    break;

                case MSG_STOP:
                    stopPlayback();
                    break;

                case MSG_PAUSE:
                    if(videoView.isPlaying()) {
                        videoView.pausePlayback();
                    }
                break;

                case MSG_TICK:
                    updateProgress();
                    break;
            }
        }
    };

    private PeriodicTicker.TickListener progressListener = new PeriodicTicker.TickListener() {
        @Override
        public void onTick() {
            updateProgress();
        }
    };

    private CiVideoView.PlayerListener2 playerListener =  new CiVideoView.PlayerListener2() {
        @Override
        public void onBufferingTime(long startTime) {

        }

        // Pauses the view and raises isBuffering. onBufferingUpdate lowers the flag at 5 percent
        // or more, and onBufferingEnd restarts playback unless the user paused.
        @Override
        public void onBufferingStart() {
            if(videoView.isPlaying()) {
                videoView.pausePlayback();
            }
            isBuffering = true;
        }

        @Override
        public void onBufferingEnd() {
            if(!isUserPaused()) {
                handler.removeMessages(MSG_PAUSE);
                videoView.startPlayback();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            if(percent >= 5) {
                if(isBuffering) {
                    isBuffering = false;
                }
            }
        }

        @Override
        public void onNoNetwork() {

        }

        // Hides the loading and error views, enables the controls and starts the tick through
        // sendMessage, which drops any stale tick first.
        @Override
        public void onPrepared() {
            hideLoading();
            isPrepared = true;
            isCompleted = false;
            removeMessage(MSG_TICK);
            sendMessage(MSG_TICK);
            showController();
            setControllerEnabled(true);
            setErrorVisible(false);
            onPlayStarted();

            if(commData != null) {
                EventStatistics.reportOfflinePlaySuccess(MyApplicationLike.mContext, commData.getSource(), commData.getType());
            }
        }

        @Override
        public void onSeekComplete() {
        }

        @Override
        public void onCompletion() {
            pendingSeek = 0;
            isPrepared = false;
            isCompleted = true;
            removeMessage(MSG_TICK);
            // totalPhases is the next episode number. Anime and TV pass false while it is within
            // totalEpisodes, as does any variety item; every other case passes true. If parsePhase
            // returns 9 of 10, then 10 <= 10 gives false; 10 of 10 gives 11 and true.
            int currentPhase = parsePhase(phaseId);
            int totalPhases = currentPhase + 1;
            if ((ContentType2.TYPE_ANIME.equals(type) || ContentType2.TYPE_TV.equals(type))
                    && totalPhases  <= totalEpisodes) {
                onPlayFinished(false);
            } else if (ContentType2.TYPE_VARIETY.equals(type)) {
                onPlayFinished(false);
            } else {
                onPlayFinished(true);
            }
            savePlayRecord(commData, playerData, 0);
        }

        @Override
        public void onError(int error) {
            // Stops through MSG_STOP and saves the record. It then reports the failure with the
            // episode label text, using "unKnow" when the label is absent or empty. Any exception
            // thrown while reporting is caught and ignored.
            Log.e("info", "onError" + error);

            removeMessage(MSG_TICK);
            handler.obtainMessage(MSG_STOP).sendToTarget();
            savePlayRecord(commData, playerData, 0);

            try {
                String episode = "unKnow";
                if(episodeView != null){
                    episode = episodeView.getText().toString();
                }
                if(StringUtils.isNullOrEmpty(episode)){
                    episode = "unKnow";
                }

                if(commData != null) {
                    EventStatistics.reportOfflinePlayFail(MyApplicationLike.mContext, commData.getSource(), commData.getType(), commData.getId() +"", episode);
                }
            } catch (Exception localException) {
            }
        }

    };

}
