package com.albenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.DefinitionEntity;

import java.util.List;

/**
 * 详情页清晰度列表：片源名-清晰度、文件类型，选中的一行高亮。
 */
public class DefinitionListAdapter extends BaseListAdapter<DefinitionEntity> {

    public DefinitionListAdapter(Context context, List<DefinitionEntity> items) {
        super(context, items);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ys_vd_difination_item_layout, parent, false);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.vd_difi_item_title);
        TextView typeView = (TextView) convertView.findViewById(R.id.vd_difi_videotype);
        DefinitionEntity entity = getItem(position);
        titleView.setText(entity.getName() + "-" + entity.getDefinitionName());
        typeView.setText(entity.getFiletype());
        titleView.setSelected(entity.isCheck());
        typeView.setSelected(entity.isCheck());
        return convertView;
    }
}
