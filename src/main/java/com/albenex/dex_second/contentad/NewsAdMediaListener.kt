/*
 * Receives playback callbacks for one native media ad, logging each under the tag "NewsAdHolder".
 * Only the full-screen change acts: it turns the ad's sound on when entering full screen and off
 * when leaving.
 */
package com.albenex.dex_second.contentad

import android.util.Log
import com.qq.e.ads.nativ.MediaListener
import com.qq.e.ads.nativ.NativeMediaADData
import com.qq.e.comm.util.AdError

class NewsAdMediaListener(private val data: NativeMediaADData) : MediaListener {

    override fun onVideoReady(videoDuration: Long) {
        Log.i("NewsAdHolder", "onVideoReady, videoDuration = $videoDuration")
    }

    override fun onVideoStart() {
        Log.i("NewsAdHolder", "onVideoStart")
    }

    override fun onVideoPause() {
        Log.i("NewsAdHolder", "onVideoPause")
    }

    override fun onVideoComplete() {
        Log.i("NewsAdHolder", "onVideoComplete")
    }

    override fun onVideoError(error: AdError) {
        Log.i("NewsAdHolder", "onVideoError, errorCode: ${error.errorCode}")
    }

    override fun onReplayButtonClicked() {
        Log.i("NewsAdHolder", "onReplayButtonClicked")
    }

    override fun onADButtonClicked() {
        Log.i("NewsAdHolder", "onADButtonClicked")
    }

    override fun onFullScreenChanged(inFullScreen: Boolean) {
        Log.i("NewsAdHolder", "onFullScreenChanged, inFullScreen = $inFullScreen")
        // Sound follows the full-screen state, so the video plays muted in the list.
        if (inFullScreen) {
            data.setVolumeOn(true)
        } else {
            data.setVolumeOn(false)
        }
    }
}
