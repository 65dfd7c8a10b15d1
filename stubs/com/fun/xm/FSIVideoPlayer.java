package com.fun.xm;

import com.fun.ad.FSAdPlayer;
import com.obrilor.player.AdsPlayListener;

/**
 * Stand-in for the Funshion SDK's play controller (com.fun.xm.FSIVideoPlayer): asks the Funshion service for the
 * stream url of a video (playing its pre-roll ad in the ad player first) and hears of the host player's state.
 */
public interface FSIVideoPlayer {

    void setAdsPlayListener(AdsPlayListener listener);

    void requestAndPrepare(FSVideoReqData request, FSAdPlayer adPlayer);

    /** request: the play request as JSON (vid, epnum, medianame, mediatype) */
    void requestAndPrepare(String request, int type, ExtraCPInfo info, FSAdPlayer adPlayer);

    /** as requestAndPrepare, for the free preview of a paid video */
    void requestAndPrepareTestPlay(String request, int type, ExtraCPInfo info, FSAdPlayer adPlayer);

    void changeDefinition(Definition definition);

    void changeDefinition(int definition);

    void onMediaPlayerPrepared();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();
}
