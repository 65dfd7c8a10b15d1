/*
 * Fills a three-image news row from a content ad item. It sets the title, three thumbnails, source
 * and comment-count tag. It then reports exposure and sets the row click to notify the item and
 * then the holder's listener. showLine toggles the spacer below the row, ignoring any exception.
 */
package com.albenex.dex_second.contentad

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.albenex.R
import com.albenex.dex_second.adapter.baseholder.PostRightHolder
import com.prinomex.yingshigame.glide.KmGlide
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData

class NewsMultiImageHolder(val context: Context, override val view: View) : PostRightHolder<ContentAdData>(view) {



    @SuppressLint("SetTextI18n")
    override fun View.bindData(entity: ContentAdData) {
        // Any entity that is not a ContentData throws ClassCastException here.
        val item = entity as ContentData

        (findViewById<TextView>(R.id.threeNewsTitle)).text = item.title

        // With fewer than three images none are loaded and the old thumbnails stay; images beyond
        // the third are ignored.
        if (item.getImages().size >= 3) {
            KmGlide.setImageAutoUri(this.context, findViewById<ImageView>(R.id.threeNewsImage1), Uri.parse(item.getImages()[0] as String?))
            KmGlide.setImageAutoUri(this.context, findViewById<ImageView>(R.id.threeNewsImage2), Uri.parse(item.getImages()[1] as String?))
            KmGlide.setImageAutoUri(this.context, findViewById<ImageView>(R.id.threeNewsImage3), Uri.parse(item.getImages()[2] as String?))
        }
        (findViewById<TextView>(R.id.newsTagTv1)).text = item.from
        // A count of 12 shows "12评论". A zero count clears the tag text.
        if (item.getcommentNum() > 0) {
            (findViewById<TextView>(R.id.newsTagTv2)).text = item.getcommentNum().toString() + "评论"
        } else {
            (findViewById<TextView>(R.id.newsTagTv2)).text = ""
        }
        // Exposure is reported on every bind.
        item.onExpouse(this@NewsMultiImageHolder.view)
        this@NewsMultiImageHolder.view.setOnClickListener {
            item.onClick(it)
            onItemClickListener?.onItemClick()
        }
    }

    override fun showLine(isShow: Boolean) {
        // Any exception, such as the null lookup in a layout without that id, is swallowed so
        // showLine never throws.
        try {
            view.findViewById<View>(R.id.threeNewsImgSpace).visibility = if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
        }

    }
}
