/*
 * Fills a large-poster list row from a content ad item that is either an article or a video. The
 * constructor sizes the poster image once from the screen width. Each bindData call then sets the
 * title, source, tag line, play-button visibility and first image, reports exposure, and replaces
 * the row's click listener. showLine toggles the spacer view under the row.
 */
package com.albenex.dex_second.contentad

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.albenex.R
import com.albenex.dex_second.adapter.baseholder.PostRightHolder
import com.albenex.util.Logger
import com.albenex.util.ScreenLayout
import com.albenex.util.ScreenUtils
import com.prinomex.yingshigame.glide.KmGlide
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType

class BigPostRightHolder(val context: Context, override val view: View) : PostRightHolder<ContentAdData>(view) {
    init {
        // Keeps the 592:296 (2:1) ratio across the screen width minus 20dp; at 1080 px wide and
        // density 3, (1080 - 60) * 296 / 592 = 510 px, with multiplying before the integer divide
        // keeping precision.
        val bigPosterLogo = (view.findViewById<ImageView>(R.id.bigPosterLogo).layoutParams as RelativeLayout.LayoutParams)
        //提供的图片比例为592*296
        bigPosterLogo.height = (ScreenLayout.getScreenWidth(context) - ScreenUtils.dpToPxTyped(context, 20)) * 296 / 592
        // Assigning the params back makes the view request a layout with the new height.
        view.findViewById<ImageView>(R.id.bigPosterLogo).layoutParams = bigPosterLogo
    }



    @SuppressLint("SetTextI18n")
    override fun View.bindData(entity: ContentAdData) {
        // Any entity that is not a ContentData throws ClassCastException here.
        val item = entity as ContentData

        // An empty title leaves whatever text the recycled view already shows.
        if (!TextUtils.isEmpty(item.title)) {
            (findViewById<TextView>(R.id.bigPosterTitle)).text = item.title
        }

        //内容类型，当前可选视频或者图文
        if (item.contentType == ContentType.ARTICLE) {
            // Content types other than ARTICLE and VIDEO skip both branches, so the tag texts and
            // play button keep their previous state.
            Logger.logErrorTag("文章")

            (findViewById<TextView>(R.id.newsTagTv1)).text = item.from
            (findViewById<ImageView>(R.id.bigPosterPlayBtn)).visibility = View.GONE
            // Clearing the second tag when the time is empty stops a reused row from keeping an
            // earlier item's text.
            if (!TextUtils.isEmpty(item.elapseTime)) {
                (findViewById<TextView>(R.id.newsTagTv2)).text = "文章发表时间:" + item.elapseTime
            } else {
                (findViewById<TextView>(R.id.newsTagTv2)).text = ""
            }
        } else if (item.contentType == ContentType.VIDEO) {
            Logger.logErrorTag("视频")

            (findViewById<TextView>(R.id.newsTagTv1)).text = item.from
            (findViewById<ImageView>(R.id.bigPosterPlayBtn)).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(item.label)) {
                (findViewById<TextView>(R.id.newsTagTv2)).text = "标签:" + item.label
            } else {
                (findViewById<TextView>(R.id.newsTagTv2)).text = ""
            }
        }

        // Only the first image is loaded, with the default banner as placeholder; with no images
        // the old picture stays.
        if (item.getImages().size > 0) {
           KmGlide.setImageAutoUri(this.context, findViewById(R.id.bigPosterLogo), Uri.parse(item.getImages()[0] as String?), R.drawable.ys_channel_banner_default_img)
        }

        // Exposure is reported on every bind, not once per item.
        item.onExpouse(this@BigPostRightHolder.view)
        // Replaces any earlier listener, and a click notifies the ad item first, then the holder's
        // onItemClickListener if set.
        this@BigPostRightHolder.view.setOnClickListener {
            item.onClick(it)
            onItemClickListener?.onItemClick()
        }

    }

    override fun showLine(isShow: Boolean) {
        view.findViewById<View>(R.id.bigPosterSpace).visibility = if (isShow) View.VISIBLE else View.GONE
    }
}
