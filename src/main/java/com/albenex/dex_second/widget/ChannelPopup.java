package com.albenex.dex_second.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albenex.R;
import com.albenex.dex_second.bean.common.NLiveSelChannelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 换台弹窗: the channels to switch to; the one on now is checked. While a switch is under way
 * (not selectable) a click changes nothing.
 */
public class ChannelPopup extends PopupWindow {

    public interface ChannelSelectListener {
        void onChannelSelected(NLiveSelChannelEntity.InfoEntity entity);

        void onPopupDismissed();
    }

    private final List<NLiveSelChannelEntity.InfoEntity> channels;
    private final ListView listView;
    private ChannelSelectListener listener;
    private boolean selectable = true;

    public ChannelPopup(Activity activity, String selectedTvId, List<NLiveSelChannelEntity.InfoEntity> channels) {
        super(LayoutInflater.from(activity).inflate(R.layout.ys_live_channel_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.channels = channels;
        List<String> names = new ArrayList<String>();
        for (NLiveSelChannelEntity.InfoEntity channel : channels) {
            names.add(channel.getTv_name());
        }
        listView = (ListView) getContentView().findViewById(R.id.live_channel_popup_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_single_choice, names));
        setSelectedTvId(selectedTvId);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectable && listener != null) {
                    listener.onChannelSelected(ChannelPopup.this.channels.get(position));
                }
                dismiss();
            }
        });
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupDismissed();
                }
            }
        });
    }

    public void setChannelSelectListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedTvId(String tvId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getTvid() != null && channels.get(i).getTvid().equals(tvId)) {
                listView.setItemChecked(i, true);
            }
        }
    }
}
