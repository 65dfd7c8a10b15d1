/*
 * Fills a list row from a native media ad. Each bind sets the cover, title and description and
 * resets the row to a static-image state. For a video ad whose video has loaded, it then swaps to
 * the media view. If the ad is not already playing, it binds the media view, starts playback and
 * attaches a NewsAdMediaListener. Exposure and click forwarding to the ad are set on every bind.
 */
package com.albenex.dex_second.contentad

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.albenex.R
import com.albenex.dex_second.adapter.baseholder.PostRightHolder
import com.prinomex.yingshigame.glide.KmGlide
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.nativ.MediaView
import com.qq.e.ads.nativ.NativeMediaADData

class NewsAdHolder(val context: Context, override val view: View) : PostRightHolder<ContentAdData>(view) {

    companion object {
        private const val TAG = "NewsAdHolder"
    }



    @SuppressLint("SetTextI18n")
    override fun View.bindData(entity: ContentAdData) {
        // Any entity that is not a NativeMediaADData throws ClassCastException here.
        val item = entity as NativeMediaADData

        // An empty image URL skips loading and leaves the previous cover in place.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            KmGlide.setImageAutoUri(this.context, findViewById<ImageView>(R.id.adImgPosterLogo), Uri.parse(item.imgUrl))
        }
        findViewById<TextView>(R.id.adPosterTitle).text = item.title
        findViewById<TextView>(R.id.newsTagTv1).text = item.desc

        // Resetting to the image state before the video check keeps a reused row from showing a
        // previous item's media view.
        findViewById<MediaView>(R.id.adGdtMediaView).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.adImgPosterLogo).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.adPlayBtn).visibility = View.GONE

        /**--------------视频广告相关代码start--------------**/
        if (item.isVideoAD && item.isVideoLoaded) {
            // A playing ad only needs its visibility restored; rebinding and calling play again
            // are skipped.
            if (item.isPlaying) {
                //如果广告正在播放中，view相关内容设置
                findViewById<MediaView>(R.id.adGdtMediaView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.adImgPosterLogo).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.adPlayBtn).visibility = View.GONE
            } else {
                //没有正在播放广告，则尝试开始播放视频，这里用bindView将广告和容器绑定
                findViewById<MediaView>(R.id.adGdtMediaView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.adImgPosterLogo).visibility = View.INVISIBLE
                // The ad is bound to the media view before play is called, and the listener is
                // attached only after playback starts.
                item.bindView(findViewById<MediaView>(R.id.adGdtMediaView), true)
                item.play()
                //设置播放相关事件监听器
                item.setMediaListener(NewsAdMediaListener(item))
            }
        }
        /**--------------视频广告相关代码end--------------**/

        item.onExposured(this@NewsAdHolder.view)
        // Unlike the content-item holders, a click here goes only to the ad and does not call
        // onItemClickListener.
        this@NewsAdHolder.view.setOnClickListener {
            item.onClicked(it)
        }

    }

    override fun showLine(isShow: Boolean) {
        view.findViewById<View>(R.id.adPosterSpace).visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
