/*
 * Binds a content ad item into a right-poster row. It fills the title, the two tags, the play
 * button and the first image from the ad's ContentData. It then reports the exposure and sends
 * clicks both to the ad SDK and to the holder's item listener. showLine only toggles the
 * rightPosterSpace view.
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
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType

class ContentAdRightHolder(val context: Context, override val view: View) : PostRightHolder<ContentAdData>(view){
    @SuppressLint("SetTextI18n")
    override fun View.bindData(entity: ContentAdData) {
        // The unchecked cast throws ClassCastException when the entity is a ContentAdData that is
        // not also a ContentData.
        val contentData = entity as ContentData
        findViewById<TextView>(R.id.rightPosterTitle).text = contentData.title
        // Only VIDEO and ARTICLE fill the source and second tag; an empty label or time clears the
        // second tag. Other types leave those views with whatever text they already hold.
        when (contentData.contentType) {
            ContentType.VIDEO -> {
                findViewById<TextView>(R.id.newsTagTv1).text = contentData.from
                findViewById<ImageView>(R.id.rightPosterPlayBtn).visibility = View.VISIBLE
                if (!contentData.label.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.newsTagTv2).text = "标签:${contentData.label}"
                } else {
                    findViewById<TextView>(R.id.newsTagTv2).text = ""
                }
            }
            ContentType.ARTICLE -> {
                findViewById<TextView>(R.id.newsTagTv1).text = contentData.from
                findViewById<ImageView>(R.id.rightPosterPlayBtn).visibility = View.GONE
                if (!TextUtils.isEmpty(contentData.elapseTime)) {
                    findViewById<TextView>(R.id.newsTagTv2).text = "文章发表时间:${contentData.elapseTime}"
                } else {
                    findViewById<TextView>(R.id.newsTagTv2).text = ""
                }
            }
        }

        // Only the first image URL is loaded. With an empty list the logo view keeps whatever
        // drawable it already had.
        if (contentData.images.size > 0){
            KmGlide.setImageAutoUri(this.context ,
                findViewById<ImageView>(R.id.rightPosterLogo),
                Uri.parse(contentData.images[0]))
        }

        // Exposure is reported on every call to bindData, so binding the same item twice reports
        // it twice.
        contentData.onExpouse(getItemView())
        // The SDK click is forwarded first, then the optional listener runs. A null
        // onItemClickListener just skips that second step.
        getItemView().setOnClickListener { view ->
            contentData.onClick(view)
            onItemClickListener?.onItemClick()
        }
    }

    override fun showLine(isShow: Boolean) {
        getItemView().findViewById<View>(R.id.rightPosterSpace).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Returns the constructor's view, so the exposure, click and showLine calls all act on that
     * one row.
     */
    override fun getItemView(): View {
        return view
    }
}
