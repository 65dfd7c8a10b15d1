package com.albenex.dex_second.adapter.baseholder

import android.view.View
import com.albenex.fragment.NewsListFragment

/**
 * 资讯列表的一行: binds one item to its view; the line above the row shows from the second row on.
 */
abstract class PostRightHolder<T>(open val view: View) {

    var onItemClickListener: NewsListFragment.OnNewsItemClickListener? = null

    abstract fun View.bindData(entity: T)

    open fun showLine(isShow: Boolean) {
    }

    open fun getItemView(): View {
        return view
    }

    fun setItemClickListener(listener: NewsListFragment.OnNewsItemClickListener?) {
        onItemClickListener = listener
    }

    fun setData(entity: T) {
        getItemView().bindData(entity)
    }
}
