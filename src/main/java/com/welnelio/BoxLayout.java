package com.welnelio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Box of the adapter's item views, four to a row in equal cells; rows are built again when the
 * adapter reports a data change. A click on an item reports its position in the adapter.
 */
public class BoxLayout extends LinearLayout implements BaseItemAdapter.DataChangeListener {
    public static final int COLUMNS = 4;

    private BaseItemAdapter<?> adapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ViewGroup parent);
    }

    public BoxLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseItemAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setListener(this);
        onDataChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onDataChanged() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            FrameLayout cell = new FrameLayout(getContext());
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            final View item = createItem(cell, i);
            cell.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, BoxLayout.this);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private <T> View createItem(ViewGroup parent, int position) {
        BaseItemAdapter<T> itemAdapter = (BaseItemAdapter<T>) adapter;
        return itemAdapter.createView(parent, position, itemAdapter.getItem(position));
    }
}
