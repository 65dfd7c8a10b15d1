package com.albenex.dex_second.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.common.NPlayBillBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 直播节目单 of one day: start time, title and the program's state (its flag).
 */
public class RightListAdapter extends BaseAdapter {

    private final Context context;
    private List<NPlayBillBean> programs = new ArrayList<NPlayBillBean>();
    private int liveId;
    private String liveName;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public RightListAdapter(Context context) {
        this.context = context;
    }

    public void setChannel(int liveId, String liveName) {
        this.liveId = liveId;
        this.liveName = liveName;
    }

    public void setPrograms(List<NPlayBillBean> programs) {
        this.programs = programs != null ? programs : new ArrayList<NPlayBillBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_live_program_item, parent, false);
        }
        NPlayBillBean program = programs.get(position);
        ((TextView) convertView.findViewById(R.id.live_program_time))
                .setText(timeFormat.format(new Date(program.getTimestamp() * 1000)));
        ((TextView) convertView.findViewById(R.id.live_program_title)).setText(program.getTitle());
        TextView stateText = (TextView) convertView.findViewById(R.id.live_program_state);
        stateText.setText(stateOf(program.getFlag()));
        stateText.setSelected(program.getFlag() == 2);
        return convertView;
    }

    /** 1 已播出, 2 正在播出, 3 下一个, 4 已预约 */
    private static String stateOf(int flag) {
        switch (flag) {
            case 1:
                return "已播";
            case 2:
                return "直播中";
            case 3:
                return "即将播出";
            case 4:
                return "已预约";
            default:
                return "";
        }
    }
}
