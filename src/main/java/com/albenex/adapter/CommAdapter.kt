package com.albenex.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * List adapter over a list of items that the subclass turns into views in handlerView.
 */
abstract class CommAdapter<T> : BaseAdapter() {

    protected var _list: MutableList<T> = ArrayList()

    abstract fun handlerView(position: Int, convertView: View?, parent: ViewGroup?): View

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return handlerView(position, convertView, parent)
    }

    override fun getCount(): Int = _list.size

    override fun getItem(position: Int): T = _list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    fun getDataSize(): Int = _list.size

    /** Replaces the items. */
    fun setData(list: List<T>) {
        _list = ArrayList(list)
        notifyDataSetChanged()
    }

    /** Adds the next page at the end. */
    fun appendData(list: List<T>) {
        _list.addAll(list)
        notifyDataSetChanged()
    }

    /** Adds the newest items on top. */
    fun addRefreshData(list: List<T>) {
        _list.addAll(0, list)
        notifyDataSetChanged()
    }
}
