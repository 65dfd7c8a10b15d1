/*
 * Holds the items that a subclass turns into Views through createView, while getCount and getItem
 * read the backing list. Changes are announced only through notifyDataChanged, which forwards to
 * the single DataChangeListener, so setListener must be called before notifying.
 */
package com.welnelio;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseItemAdapter<T> {
    private List<T> items;
    private DataChangeListener listener;

    public BaseItemAdapter(T p) {
        // Wraps the single item in a mutable list.
        items=new ArrayList<>(Collections.singletonList(p));
    }

    public BaseItemAdapter(List<T> list) {
        // Keeps the caller's list itself, so later changes the caller makes to it are seen here; a
        // null list counts as 0 items, but getItem then throws.
        this.items=list;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items==null?0:items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void notifyDataChanged() {
        listener.onDataChanged();
    }

    public abstract View createView(ViewGroup parent,int position,T item);

    public interface DataChangeListener {
        void onDataChanged();
    }
}
