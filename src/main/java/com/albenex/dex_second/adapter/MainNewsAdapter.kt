/*
 * Shows a list of ContentAdData items in a ListView, with each row built by a holder that matches
 * the item's kind. getItemViewType sorts each item into one of four view types, and handlerView
 * uses that type to inflate a layout and create a holder, or reuses the holder kept in a recycled
 * row's tag. The click listener, a line flag and the data are pushed into the holder on every
 * bind. The onResume, onScrolling, onPause and onDestroy methods pass lifecycle events on to AD
 * items that are cast to NativeMediaADData.
 */
package com.albenex.dex_second.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.albenex.R
import com.albenex.adapter.CommAdapter
import com.albenex.dex_second.adapter.baseholder.PostRightHolder
import com.albenex.dex_second.contentad.BigPostRightHolder
import com.albenex.dex_second.contentad.ContentAdRightHolder
import com.albenex.dex_second.contentad.NewsAdHolder
import com.albenex.dex_second.contentad.NewsMultiImageHolder
import com.albenex.fragment.NewsListFragment
import com.albenex.util.Logger
import com.qq.e.ads.ContentAdType
import com.qq.e.ads.contentad.ContentAdData
import com.qq.e.ads.contentad.ContentData
import com.qq.e.ads.contentad.ContentType
import com.qq.e.ads.nativ.NativeMediaADData

class MainNewsAdapter(val context:Context, private val listView: ListView): CommAdapter<ContentAdData>() {

    /**
     * Values 1 to 4 are the row view types, and each one is paired in handlerView with its own
     * layout and holder class.
     */
    companion object{
        const val TYPE_LARGE_POSTER = 1         //大图模式
        const val TYPE_POSTER_RIGHT = TYPE_LARGE_POSTER + 1   //右侧窄图模式 默认模式
        const val TYPE_THREE_POSTER = TYPE_LARGE_POSTER + 2    //三图模式
        const val TYPE_LARGE_AD = TYPE_LARGE_POSTER + 3      //大广告模式
    }

    private val contentAdDataMap: LinkedHashMap<Int, ContentAdData> = LinkedHashMap()
    var mItemClickListener: NewsListFragment.OnNewsItemClickListener? = null

    override fun getViewTypeCount(): Int {
        return 6
    }

    /**
     * For example, an INFORMATION item that is not a big picture and not a VIDEO, with 3 images,
     * gives TYPE_THREE_POSTER. The same item as a VIDEO gives TYPE_POSTER_RIGHT, and any type that
     * is neither AD nor INFORMATION also falls back to TYPE_POSTER_RIGHT.
     */
    override fun getItemViewType(position: Int): Int {
        //如果是广点通广告，返回大广告图模式
        if (_list.get(position).type == ContentAdType.AD)
            return TYPE_LARGE_AD
        if (_list[position].type === ContentAdType.INFORMATION) {
            return if ((_list[position] as ContentData).isBigPic()) TYPE_LARGE_POSTER else if ((_list[position] as ContentData).getContentType() !== ContentType.VIDEO && (_list[position] as ContentData).getImages().size >= 3) TYPE_THREE_POSTER else TYPE_POSTER_RIGHT
        }
        return TYPE_POSTER_RIGHT
    }

    fun setOnItemClickListener(listener: NewsListFragment.OnNewsItemClickListener) {
        this.mItemClickListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun handlerView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = _list[position]
        contentAdDataMap[position] = data
        val type: Int = getItemViewType(position)
        var view = convertView
        // A recycled row with a tag already carries a holder, which is reused without inflating a
        // new layout.
        val holder: PostRightHolder<ContentAdData>? = if (view != null && view.tag != null) {
            view.tag as PostRightHolder<ContentAdData>
        } else {
            val newHolder: PostRightHolder<ContentAdData> = when (type) {
                TYPE_LARGE_AD -> {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.ys_item_news_ad_layout, null, false)
                    NewsAdHolder(context, itemView)
                }
                TYPE_LARGE_POSTER -> {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.ys_item_news_large_image_layout, null, false)
                    BigPostRightHolder(context, itemView)
                }
                TYPE_POSTER_RIGHT -> {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.ys_item_news_poster_right_layout, null, false)
                    ContentAdRightHolder(context, itemView)
                }
                else -> {
                    val itemView = LayoutInflater.from(context).inflate(R.layout.ys_item_news_image_3_layout, null, false)
                    NewsMultiImageHolder(context, itemView)
                }
            }
            view = newHolder.view
            view?.tag = newHolder
            newHolder
        }
        // The listener is applied on each bind, so a listener set later reaches a row only when
        // that row is bound again.
        holder?.setItemClickListener(mItemClickListener)
        // Only the first row gets false.
        holder?.showLine(position != 0)
        holder?.setData(data)
        Logger.logDebug("NewsAdapter", "bindView()")
        // A bare TextView is returned only if the holder gave no view.
        return view ?: TextView(context)
    }

    /**
     * Only rows in the visible range are checked, so AD items that are off screen are not resumed.
     */
    fun onResume() {
        var i = listView.firstVisiblePosition
        val last = listView.lastVisiblePosition
        while (i <= last) {
            if (isAd(i) && (_list[i] as NativeMediaADData).isVideoAD()) {
                (_list[i] as NativeMediaADData).resume()
            }
            i++
        }
    }

    fun onScrolling() {
        var i = listView.firstVisiblePosition
        val last = listView.lastVisiblePosition
        while (i <= last) {
            // Scroll events go only to video ads whose video has already loaded.
            if (isAd(i) && (_list[i] as NativeMediaADData).isVideoAD() && (_list[i] as NativeMediaADData).isVideoLoaded()) {
                (_list[i] as NativeMediaADData).onScroll(i, listView)
            }
            i++
        }
    }

    fun onPause() {
        var i = listView.firstVisiblePosition
        val last = listView.lastVisiblePosition
        while (i <= last) {
            if (isAd(i) && (_list[i] as NativeMediaADData).isVideoAD()) {
                (_list[i] as NativeMediaADData).stop()
            }
            i++
        }
    }

    /**
     * The size check guards indexes past the end of the list, including the final index used by
     * onDestroy.
     */
    private fun isAd(i: Int): Boolean {
        return i < _list.size && _list[i].type === ContentAdType.AD
    }

    fun onDestroy() {
        if (_list != null && _list.size >= 0) {
            // The range includes _list.size itself, and isAd returns false for that index, so only
            // real AD items are destroyed.
            for (i in 0.._list.size) {
                if (isAd(i)) {
                    (_list[i] as NativeMediaADData).destroy()
                }
            }
        }
    }
}
