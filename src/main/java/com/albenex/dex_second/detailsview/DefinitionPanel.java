/*
 * Shows a tappable list of video definitions (quality options) inside a caller-supplied container
 * view and reports the tapped one. setData fills in each entry's quality label and hands the list
 * to the inner adapter, which renders a site icon, title, file type, file size and a badge on the
 * first row. A row tap first marks that entry as checked, then calls the registered
 * DefinitionClickListener with the entry's fields, then hides the container. The panel and its
 * adapter share one list, so check flags set on a tap are what getView reads to draw the selected
 * state.
 */
package com.albenex.dex_second.detailsview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.util.Logger;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DefinitionPanel {
    /**
     * Host view supplied by the caller: it must contain the list with id download_defination_lsv,
     * and its visibility is what show, hide and isVisible act on.
     */
    private Context context;
    private View container;
    private final String tag = "info";
    /**
     * Starts as an empty list so the adapter built in the constructor has a non-null list before
     * setData is called.
     */
    private List<DefinitionEntity> definitions = new ArrayList<DefinitionEntity>();

    private DefinitionPanelAdapter adapter = null;
    /**
     * Optional; while it is null a row tap still updates the check state and hides the panel.
     */
    private DefinitionClickListener listener = null;

    public DefinitionPanel(Context context, View container) {
        this.context = context;
        this.container = container;
        init();
    }
    public interface DefinitionClickListener {
        public void onDefinitionSelected(String siteName, String siteKey, String definition, String definitionName);
    }

    private void init() {
        initListView();
    }

    /**
     * 设置点播数据
     */
    public void setData(ArrayList<DefinitionEntity> data) {

        // The caller's list is kept as is rather than copied, so the label assignment below
        // changes the caller's entities too.
        definitions = data;
        if (null == definitions) {
            definitions = new ArrayList<DefinitionEntity>();
        }

        // Null entries are skipped here, but they stay in the list, and getView also checks for
        // them.
        for (DefinitionEntity entity : definitions) {
            if (entity != null) {
                entity.setDefinitionName(ShareUtil.getVideoQualityLabel(entity
                        .getDefinition()));
            }
        }

        // Points the adapter at the same list that onItemClick indexes into, so a row position
        // means the same entry in both places.
        if (adapter != null) {
            adapter.setData(definitions);
        }
    }

    /**
     * 列表初始化
     */
    private void initListView() {
        ListView listView = (ListView) container
                .findViewById(R.id.download_defination_lsv);
        adapter = new DefinitionPanelAdapter(context,
                definitions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // A tap on the container outside the list rows closes the panel.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logError("DownLoad", "OnClick()");
                if (isVisible()) {
                    hide();
                }
            }
        });
    }

    /**
     * 列表中条目点击处理
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id) {
            // Runs before the listener call, so the check flags are already updated when the
            // listener gets the selection.
            updateCheckState(position);
            DefinitionEntity entity = definitions.get(position);

            Logger.logError(tag, "DefinitionEntity = " + entity);
            Logger.logError(tag, "mOnDifinationListener = " + listener);
            // The entity can be null because setData lets null entries through.
            if (null != entity && null != listener) {

                listener.onDefinitionSelected(entity.getName(), entity.getKey(), entity.getDefinition(), entity.getDefinitionName());
            }
            hide();
        }
    };

    /**
     * 更新列表中Item的选中状态
     * @param index 点击的item位置
     */
    private void updateCheckState(int index) {
        // Only the entry at index is checked and every other one is cleared; an index outside
        // 0..size-1 clears them all.
        if (null != definitions && definitions.size() > 0) {
            int size = definitions.size();
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    definitions.get(i).setCheck(true);
                } else {
                    definitions.get(i).setCheck(false);
                }
            }
        }
    }

    public boolean isVisible() {
        return (container.getVisibility() == View.VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {
        // Only a GONE container is made visible; one that is INVISIBLE is left as it is.
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
        }
    }

    public void setDefinitionListener(DefinitionClickListener listener) {
        this.listener = listener;
    }


    /**
     * Reads rows from whatever list setData last passed in, which the outer panel also holds.
     */
    class DefinitionPanelAdapter extends BaseAdapter {
        private Context context;
        private List<DefinitionEntity> data;

        DefinitionPanelAdapter(Context context, List<DefinitionEntity> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<DefinitionEntity> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {

            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so the view lookups run once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ys_vd_difination_item_layout, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.vd_difi_item_icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.vd_difi_item_title);
                holder.typeView = (TextView) convertView.findViewById(R.id.vd_difi_videotype);
                holder.sizeView = (TextView) convertView.findViewById(R.id.vd_difi_filesize);
                holder.recomView = (TextView) convertView.findViewById(R.id.vd_difi_recom);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DefinitionEntity entity = data.get(position);
            // The recommend badge shows only on the first row, and only if its download count is
            // above zero; otherwise it is set to GONE, so a recycled row does not keep an old
            // badge.
            if(position == 0 && entity != null && entity.getDownload_num() > 0){
                holder.recomView.setVisibility(View.VISIBLE);
            }else{
                holder.recomView.setVisibility(View.GONE);
            }
            if (null != entity) {

                holder.titleView.setText(entity.getName() + "-" + entity.getDefinitionName());

                String name = entity.getName();
                if (name.contains("") || name.contains("")
                        || name.contains("")) {
                    holder.icon.setImageResource(R.drawable.ys_other);
                } else {
                    holder.icon.setImageResource(
                            SiteLogo.getSiteLogo(entity.getKey()));
                }
                double size;
                // Sizes of at least 1024 MiB are shown in GiB, smaller ones in MiB; for example
                // 2147483648 bytes is 2048 MiB, so it takes this branch and shows 2.0.
                if(entity.getFileSize() / (1024 * 1024) >= 1024)
                {
                    size = entity.getFileSize() / (1024.0 * 1024.0 * 1024.0);
                    holder.sizeView.setText(""
                            + formatNumber(size, "") + "");

                }else
                {
                    size = entity.getFileSize() / (1024.0 * 1024.0);
                    holder.sizeView.setText(""
                            + formatNumber(size, "") + "");
                }

                // A zero size comes out as "0.0" (formatNumber also turns negatives into 0.0), and
                // this check hides the size view in that case.
                if (holder.sizeView.getText().toString().contains("0.0")) {
                    holder.sizeView.setVisibility(View.GONE);
                } else {
                    holder.sizeView.setVisibility(View.VISIBLE);
                }
                holder.typeView.setText(entity.getFiletype());

                // The same check flag drives the selected state of all four text views, including
                // on recycled rows.
                if (entity.isCheck()) {
                    holder.titleView.setSelected(true);
                    holder.typeView.setSelected(true);
                    holder.sizeView.setSelected(true);
                    holder.recomView.setSelected(true);
                } else {
                    holder.titleView.setSelected(false);
                    holder.typeView.setSelected(false);
                    holder.sizeView.setSelected(false);
                    holder.recomView.setSelected(false);
                }
            }

            return convertView;
        }

        /**
         * Negative input is first set to 0.0; if building the format or parsing its output throws,
         * the value is returned without formatting.
         */
        public double formatNumber(Double num, String pattern) {
            if(num < 0){
                num = 0.0;
            }
            try {
                NumberFormat nf = new DecimalFormat(pattern);
                try {
                    String df = nf.format(num);
                    num = Double.parseDouble(df);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return num;
        }

        class ViewHolder {
            ImageView icon;
            TextView titleView;
            TextView typeView;
            TextView sizeView;
            TextView recomView;
        }
    }
}
