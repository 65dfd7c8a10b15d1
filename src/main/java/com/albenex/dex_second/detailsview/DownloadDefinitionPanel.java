/*
 * Shows a list of download definitions inside a root view supplied by the caller and reports the
 * one the user picks. The constructor finds the ListView in the root view and attaches an inner
 * adapter over the shared definitions list. setData replaces that list, fills in each entry's
 * display name from its definition value, and hands the list to the adapter. A row tap marks only
 * that entry as checked, passes its details to the registered listener and hides the panel.
 * Tapping the root view itself also hides the panel, and visibility switches between VISIBLE and
 * GONE.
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
import com.albenex.util.LogUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDefinitionPanel {

    private final String logTag = "info";

    /**
     * Shared with the adapter at construction. Because setData swaps in a new list, it must also
     * push that list to the adapter through updateItems, so that row clicks and rendered rows
     * index the same list.
     */
    private List<DefinitionEntity> definitions = new ArrayList<DefinitionEntity>();

    private OnDefinitionListener listener;

    private Context context = null;

    private DownloadDefinitionAdapter adapter;
    private View rootView;
    private ListView listView;

    /**
     * rootView must contain the list view with id download_defination_lsv. The views are wired
     * during construction, so setData can be called at any time afterwards.
     */
    public DownloadDefinitionPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        init();
    }

    private void init() {

        initViews();
    }

    /**
     * A null argument is replaced by an empty list, so later size and index calls never see null.
     * The caller's list is kept as the same reference, and its entries are changed in place: each
     * non-null entry gets a display name that ShareUtil derives from getDefinition().
     */
    public void setData(ArrayList<DefinitionEntity> definitions) {
        this.definitions = definitions;

        if (this.definitions == null) {
            this.definitions = new ArrayList<DefinitionEntity>();
        }

        for (DefinitionEntity definition : this.definitions) {

            if (definition != null) {
                definition.setDefinitionName(ShareUtil.getVideoQualityLabel(definition.getDefinition()));
            }
        }

        if (adapter != null) {
            adapter.updateItems(this.definitions);
        }
    }

    private void initViews() {


        listView = (ListView) rootView.findViewById(R.id.download_defination_lsv);

        adapter = new DownloadDefinitionAdapter(context, definitions);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // A click that lands on the root view itself closes the panel if it is visible. Clicks on
        // rows are handled by itemClickListener instead.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.log("DownLoad", "OnClick()");
                if (isShown()) {
                    hide();
                }


            }
        });

    }

    /**
     * position indexes the panel's definitions list, which is the same list the adapter renders
     * once setData has updated both.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The check flag is set before the panel hides, so the next time the list is drawn it
            // shows this row as selected.
            updateCheckState(position);

            DefinitionEntity entity = definitions.get(position);

            LogUtil.log(logTag, "DefinitionEntity = " + entity);
            LogUtil.log(logTag, "mOnDifinationListener = " + listener);


            // Only onDefinitionInfoSelected is called here. The panel hides even when the entity
            // or the listener is null.
            if (entity != null && listener != null) {
                listener.onDefinitionInfoSelected(entity.getName(), entity.getKey(), entity.getDefinition(), entity.getDefinitionName());
            }

            hide();
        }
    };

    /**
     * Makes the check flag exclusive. With three entries and index 1, entries 0 and 2 are
     * unchecked and entry 1 is checked. An index outside the range leaves every entry unchecked.
     */
    private void updateCheckState(int index) {

        if (definitions != null && definitions.size() > 0) {

            int len = definitions.size();

            for (int i = 0; i < len; i++) {

                if (i == index) {
                    definitions.get(i).setCheck(true);
                } else {
                    definitions.get(i).setCheck(false);
                }
            }
        }
    }

    /**
     * 0 is the value of View.VISIBLE, so only a visible root counts as shown. INVISIBLE and GONE
     * both return false.
     */
    public boolean isShown() {

        int visibility = rootView.getVisibility();

        if (visibility == 0) {
            return true;
        }

        return false;
    }

    /**
     * Only a GONE root is made visible; an INVISIBLE root is left as it is.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {

        if (rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a VISIBLE root is switched to GONE, so calling this on an already hidden panel does
     * nothing.
     */
    public void hide() {

        if (rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setOnDefinitionListener(OnDefinitionListener listener) {
        this.listener = listener;
    }


    public static interface OnDefinitionListener {

        public void onDefinitionSelected(DefinitionEntity definition);

        public void onDefinitionInfoSelected(String num, String key, String title, String definitionname);
    }

    /**
     * Renders whichever list it was given last. Each row's id is simply its position.
     */
    class DownloadDefinitionAdapter extends BaseAdapter {

        private List<DefinitionEntity> items = new ArrayList<DefinitionEntity>();

        private Context context = null;

        public DownloadDefinitionAdapter(Context context, List<DefinitionEntity> items) {
            this.context = context;
            this.items = items;
        }

        public void updateItems(List<DefinitionEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups
            // run only once per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.ys_vd_difination_item_layout, null);
                holder.iconView = (ImageView) view.findViewById(R.id.vd_difi_item_icon);
                holder.titleView = (TextView) view.findViewById(R.id.vd_difi_item_title);
                holder.typeView = (TextView) view.findViewById(R.id.vd_difi_videotype);
                holder.sizeView = (TextView) view.findViewById(R.id.vd_difi_filesize);
                holder.recomView = (TextView) view.findViewById(R.id.vd_difi_recom);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();

            }

            DefinitionEntity entity = items.get(i);

            // The recommendation badge appears only on the first row, and only when that entry's
            // download count is positive.
            if (i == 0 && entity.getDownload_num() > 0) {
                holder.recomView.setVisibility(View.VISIBLE);
            } else {
                holder.recomView.setVisibility(View.GONE);
            }

            if (entity != null) {
                holder.titleView.setText(entity.getName() + "-"+entity.getDefinitionName());

                String name = entity.getName();

                if (name.contains("") || name.contains("") || name.contains("")) {
                    holder.iconView.setImageResource(R.drawable.ys_other);
                } else {
                    holder.iconView.setImageResource(SiteLogo.getSiteLogo(entity.getKey()));
                }

                // Sizes of 1024 MB or more are shown in GB and smaller ones in MB. For example,
                // 2147483648 bytes gives 2048 MB after the integer divisions, so the GB branch
                // passes 2.0 to formatNumber.
                if (entity.getFileSize() / 1024 / 1024 >= 1024) {
                    holder.sizeView.setText("" + formatNumber((double) entity.getFileSize() / 1024 / 1024 / 1024, "") + "");
                } else {
                    holder.sizeView.setText("" + formatNumber((double) entity.getFileSize() / 1024 / 1024, "") + "");
                }

                if (holder.sizeView.getText().toString().contains("0.0")) {
                    holder.sizeView.setVisibility(View.GONE);
                } else {
                    holder.sizeView.setVisibility(View.VISIBLE);
                }

                holder.typeView.setText(entity.getFiletype());


                // Copies the check flag set by updateCheckState onto all four views. Both branches
                // must run because rows are recycled and would otherwise keep a previous row's
                // selected state.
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


            return view;
        }

        /**
         * Negative input is clamped to zero. The value is formatted with the given DecimalFormat
         * pattern and parsed back to a double. If building the format or parsing fails, the stack
         * trace is printed and the unformatted value is returned.
         */
        public double formatNumber(Double d, String num) {
            if (d < 0) {
                d = 0d;
            }
            NumberFormat numberFormat;

            try {
                numberFormat = new DecimalFormat(num);

                try {
                    d = Double.parseDouble(numberFormat.format(d));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return d;
        }

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView typeView;
            TextView sizeView;
            TextView recomView;
        }
    }
}
