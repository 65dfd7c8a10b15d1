/*
 * Shows a fixed-width dropdown list of definition labels in a PopupWindow and reports the tapped
 * entry to a DefinitionSelectListener. The constructor inflates the layout, attaches a
 * DefinitionAdapter to the ListView and installs the click handler, so every later call works on
 * views that already exist. The adapter reads and replaces the outer definitions list directly,
 * and showAt uses the size of that same list to position the popup. A tap highlights the row and
 * notifies the listener only when the network is available; otherwise a warning toast appears, and
 * the popup is dismissed in both cases.
 */
package com.albenex.player.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;

import java.util.ArrayList;
import java.util.List;

public class DefinitionPopup {
    private Context context;
    private PopupWindow popupWindow;
    private ListView definitionList;
    private View popupView;
    private DefinitionAdapter adapter = null;
    private DefinitionSelectListener listener = null;
    /**
     * Shared by the popup and its adapter. updateData replaces this reference instead of copying
     * entries, and it may become null, which getCount treats as zero rows.
     */
    private List<String> definitions = new ArrayList<String>();

    public DefinitionPopup(Context context) {
        this.context = context;
        init();
    }

    /**
     * createPopup must run first, because it assigns definitionList; binding the click listener
     * earlier would dereference a null list view.
     */
    private void init() {
        createPopup();
        bindItemClick();
    }

    private void createPopup() {
        this.popupView = LayoutInflater.from(context).inflate(R.layout.include_commplayer_definition, null);
        definitionList = (ListView) popupView.findViewById(R.id.commplayer_top_definition_lv);
        adapter = new DefinitionAdapter();
        definitionList.setAdapter(adapter);
        // Converts 58 dp to pixels for the screen density, and this becomes the popup width; the
        // height wraps the list content.
        int width = ScreenLayout.dipToPx(context, 58);
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a non-null background drawable let a touch
        // outside the popup, or the back key, dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    private void bindItemClick() {
        definitionList.setOnItemClickListener(itemClickListener);
    }

    /**
     * The adapter stores this same reference and redraws its rows. A null list gives an empty
     * popup.
     */
    public void setDefinitions(List<String> definitions) {
        if (adapter != null) {
            adapter.updateData(definitions);
        }
    }

    /**
     * The index is not checked against the list size; an out-of-range value leaves no row
     * highlighted.
     */
    public void setSelectedIndex(int index) {
        if (adapter != null) {
            adapter.setSelected(index);
        }
    }

    public void showAt(View parent, int xoff, int yoff) {
        Log.e("info", "popView = " + popupView);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so getMeasuredHeight reports
        // the content's natural height before the window has been laid out.
        popupView.measure(0, 0);
        // Example: with a measured height of 120 px, three definitions and the anchor's top at
        // screen y 900, the popup's top is placed at 900 - 120*3 = 540, and x comes from xoff.
        int popupHeight = popupView.getMeasuredHeight();
        int parentHeight = popupView.getHeight();
        float density = MyApplicationLike.mContext.getResources().getDisplayMetrics().density;
        Log.e("info", " measure popupHeight = " +popupHeight);
        Log.e("info", " view height = " +parentHeight);
        Log.e("info", " view density = " +density);
        // Shown above the anchor, moved up by one measured height per entry
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, xoff, location[1] - popupHeight * (definitions == null ? 0 : definitions.size()));
    }

    /**
     * Checks isShowing first, so calling this on a hidden popup does nothing.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * With a network connection, moves the highlight and passes the position and label to the
     * listener if one is set. Without one, it shows the no-network string and leaves the selection
     * unchanged.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                if (adapter != null) {
                    adapter.setSelected(position);
                    String definition = adapter.getDefinition(position);
                    if (listener != null) {
                        listener.onDefinitionSelected(position, definition);
                    }
                }
            }
            else {
                Logger.showToast(MyApplicationLike.mContext, MyApplicationLike.mContext.getResources().getString(R.string.no_net_warning));
            }
            dismiss();
        }
    };

    /**
     * Keeps no copy of the data and reads the outer definitions field directly. Its only state is
     * the highlighted position, which starts at the first row.
     */
    class DefinitionAdapter extends BaseAdapter {
        private int selectedIndex = 0;

        public void updateData(List<String> definitions) {
            DefinitionPopup.this.definitions = definitions;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return DefinitionPopup.this.definitions == null ? 0 : DefinitionPopup.this.definitions.size();
        }

        @Override
        public Object getItem(int position) {
            return getDefinition(position);
        }

        public String getDefinition(int position) {
            // Returns null when there is no list. Otherwise List.get throws
            // IndexOutOfBoundsException for a position outside the list.
            return DefinitionPopup.this.definitions == null ? null : DefinitionPopup.this.definitions.get(position);
        }

        public void setSelected(int index) {
            Logger.logErrorTag("setSelected: " + index);
            selectedIndex = index;
            // notifyDataSetChanged redraws the visible rows, so the old highlight clears and the
            // new one appears.
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DefinitionHolder holder = null;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (null == convertView) {
                holder = new DefinitionHolder();
                convertView = LayoutInflater.from(DefinitionPopup.this.context).inflate(R.layout.include_commplayer_definition_item, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.commplayer_definition_item_btn);
                convertView.setTag(holder);
            } else {
                holder = (DefinitionHolder) convertView.getTag();
            }

            String definition = DefinitionPopup.this.definitions.get(position);

            // Both branches set the flag, because a recycled row may still be marked selected from
            // the position it showed before.
            if (position == selectedIndex) {
                holder.label.setSelected(true);
            } else {
                holder.label.setSelected(false);
            }

            holder.label.setText(definition);

            return convertView;
        }

        class DefinitionHolder {
            TextView label;
        }
    }

    /**
     * Receives the tapped row's position and its label string.
     */
    public interface DefinitionSelectListener {
        void onDefinitionSelected(int index, String definition);
    }

    public void setOnDefinitionSelectListener(DefinitionSelectListener listener) {
        this.listener = listener;
    }
}
