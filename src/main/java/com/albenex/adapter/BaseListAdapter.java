package com.albenex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有上下文和数据列表，子类在 getItemView 里创建和绑定每一行。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context = null;
    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** 旧数据不再使用时换上新数据；子类在这里释放它们持有的资源 */
    public void releaseAndSetItems(List<T> items) {
        setItems(items);
    }

    public void updateData(List<T> items) {
        setItems(items);
    }

    public void updateItems(List<T> items) {
        setItems(items);
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    /** 追加一页数据 */
    public void addData(List<T> more) {
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (items != null && items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
