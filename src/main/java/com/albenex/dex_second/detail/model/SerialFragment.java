/*
 * Shows a titled grid of recommended videos, three per row, inside a ListView. newInstance packs a
 * CustomVideoEntity into the arguments, and onActivityCreated reads it back, splits its list into
 * rows of up to three, then sets the title and adapter and hooks up the title's listener. The
 * adapter reuses row views and binds each slot through RecommendHolder, or shows an ad container
 * instead for entries whose mode type is 2. The base listener must be set before onActivityCreated
 * to reach the title view.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.dex_second.bean.details.CustomVideoEntity;
import com.albenex.dex_second.bean.details.RecommendListEntity;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.dex_second.detail.listener.RecommendCallback;
import com.albenex.util.ScreenLayout;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class SerialFragment extends Fragment {

    /**
     * Context used for inflation, taken from getActivity in onCreate.
     */
    private Context activity;
    private View rootView;
    private DetailsCommTitleVIew titleView;
    /**
     * Holders of the row being bound. getView sets this field just before bindRow, which reads it.
     */
    private SerialHolders holders;
    private RecommendCallback itemListener;
    private BaseFragmentListener baseListener;
    private List<RecommendListEntity> entities;
    /**
     * entities split in order into rows of at most three, built by groupEntities.
     */
    private List<List<RecommendListEntity>> rows;
    private String title;

    public static SerialFragment newInstance(CustomVideoEntity entity) {
        SerialFragment serialFragment = new SerialFragment();
        Bundle extra = new Bundle();
        // Stored under "info" and read back by loadArguments.
        extra.putParcelable("info", entity);
        serialFragment.setArguments(extra);
        return serialFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loops until getActivity returns a non-null activity, then keeps it.
        while (activity == null) {
            if (getActivity() != null) {
                activity = getActivity();
                break;
            }
        }
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.ys_fragment_detail_serial, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: groupEntities needs the non-null list that loadArguments ensures, and
        // setupListeners uses the titleView found in setupList.
        loadArguments();
        groupEntities();
        setupList();
        setupListeners();
    }

    private void loadArguments() {
        Bundle extra = getArguments();
        if (extra != null) {
            CustomVideoEntity entity = extra.getParcelable("info");
            if (entity != null) {
                title = entity.getTitle();
                entities = entity.getList();
            }
        }
        // A missing argument or list becomes an empty list, which gives zero rows.
        if (entities == null) {
            entities = new ArrayList<>();
        }
    }

    private void setupList() {
        ListView listView = rootView.findViewById(R.id.fragment_serial_listview);
        titleView = rootView.findViewById(R.id.custom_title);
        titleView.setFunctionName(title);
        titleView.setDesContent(null);
        listView.setAdapter(new SerialAdapter());
    }

    /**
     * Rows are filled three at a time and the last takes what remains. For 7 entities, rowCount is
     * 3, totalNum runs 7, 4, 1, and the rows hold indices 0–2, 3–5 and 6. For 6 entities there are
     * two full rows, and for 0 there are none.
     */
    private void groupEntities() {
        rows = new ArrayList<>();
        int totalNum = entities.size();
        int rowCount = 0;
        if (totalNum % 3 == 0) {
            rowCount = totalNum / 3;
        } else {
            rowCount = totalNum /3 + 1;
        }
        for (int i = 0; i < rowCount; i++) {
            int start = i * 3 + 0;
            int size;
            if (totalNum > 3) {
                size = 3;
            } else {
                size = totalNum;
            }
            totalNum -= 3;
            List<RecommendListEntity> row = new ArrayList<>();
            for (int j = 0; j < size; j++) {
                row.add(entities.get(start + j));
            }
            rows.add(row);
        }
    }

    private void setupListeners() {
        // baseListener is read only here, so a listener set after this point does not reach the
        // title view.
        titleView.setBaseFragmentListener(baseListener);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //空实现 阻止点击事件传递
            }
        });
    }

    /**
     * Read each time a row is bound, so a change affects only rows bound after it.
     */
    public void setItemListener(RecommendCallback listener) {
        this.itemListener = listener;
    }

    public void setBaseListener(BaseFragmentListener listener) {
        this.baseListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
    }

    /**
     * Views of one three-slot row, kept as the row view's tag so recycled views skip the lookups.
     */
    static class SerialHolders {
        RecommendHolder left;
        RecommendHolder middle;
        RecommendHolder right;
        LinearLayout leftAd;
        LinearLayout middleAd;
        LinearLayout rightAd;
    }

    private void bindHolders(View view) {
        holders = new SerialHolders();
        holders.left = new RecommendHolder(view.findViewById(R.id.detail_rec_left_holder));
        holders.middle = new RecommendHolder(view.findViewById(R.id.detail_rec_mid_holder));
        holders.right = new RecommendHolder(view.findViewById(R.id.detail_rec_right_holder));
        holders.leftAd = view.findViewById(R.id.left_ad_container);
        holders.rightAd = view.findViewById(R.id.right_ad_container);
        holders.middleAd = view.findViewById(R.id.mid_ad_container);

        // Every picture gets the same size: a three-column width and a landscape height from
        // ScreenLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenLayout.getThreeColumnWidth(activity),
                ScreenLayout.getLandscapeHeight(activity)
        );

        holders.left.picture.setLayoutParams(params);
        holders.middle.picture.setLayoutParams(params);
        holders.right.picture.setLayoutParams(params);

        // The fragment title is passed to each slot as its category name.
        holders.left.categoryName = title;
        holders.middle.categoryName = title;
        holders.right.categoryName = title;

        view.setTag(holders);
    }

    /**
     * All three item views are made visible first, because a recycled row view may have hidden
     * them. Then each slot, right to left, is hidden when the row is too short or its entry is
     * null, replaced by its ad container when the mode type is 2, or bound with the row position
     * otherwise.
     */
    private void bindRow(int position) {
        holders.left.itemView.setVisibility(View.VISIBLE);
        holders.middle.itemView.setVisibility(View.VISIBLE);
        holders.right.itemView.setVisibility(View.VISIBLE);
        List<RecommendListEntity> row = rows.get(position);
        int size = row.size();
        // Only a full row fills the right slot. With 8 entities the last row holds two, so its
        // right item is hidden.
        if (size == 3) {
            if (row.get(2) != null) {
                if (2 == row.get(2).getModeType()) {
                    holders.right.itemView.setVisibility(View.GONE);
                    holders.rightAd.setVisibility(View.VISIBLE);
                } else {
                    // A slot that shows an entry hides any ad container it showed for an earlier
                    // row.
                    if (View.GONE != holders.rightAd.getVisibility()) {
                        holders.rightAd.setVisibility(View.GONE);
                    }
                    RecommendListEntity rightEntity = row.get(2);
                    holders.right.bind(itemListener, rightEntity, position);
                }
            } else {
                holders.right.itemView.setVisibility(View.GONE);
            }
        } else {
            holders.right.itemView.setVisibility(View.GONE);
        }

        if (size > 1) {
            if (row.get(1) != null) {
                if (2 == row.get(1).getModeType()) {
                    holders.middle.itemView.setVisibility(View.GONE);
                    holders.middleAd.setVisibility(View.VISIBLE);
                } else {
                    if (View.GONE != holders.middleAd.getVisibility()) {
                        holders.middleAd.setVisibility(View.GONE);
                    }
                    RecommendListEntity midEntity = row.get(1);
                    holders.middle.bind(itemListener, midEntity, position);
                }
            } else {
                holders.middle.itemView.setVisibility(View.GONE);
            }
        } else {
            holders.middle.itemView.setVisibility(View.GONE);
        }

        if (size > 0) {
            if (row.get(0) != null) {
                if (2 == row.get(0).getModeType()) {
                    holders.left.itemView.setVisibility(View.GONE);
                    holders.leftAd.setVisibility(View.VISIBLE);
                } else {
                    if (View.GONE != holders.leftAd.getVisibility()) {
                        holders.leftAd.setVisibility(View.GONE);
                    }
                    RecommendListEntity leftEntity = row.get(0);
                    holders.left.bind(itemListener, leftEntity, position);
                }
            } else {
                holders.left.itemView.setVisibility(View.GONE);
            }
        } else {
            holders.left.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Each list item is one row of three, so getCount is rows.size() rather than entities.size().
     */
    private class SerialAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view gets its holders built and tagged, while a recycled one reloads its
            // holders from the tag. Either way bindRow then uses the current holders.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.ys_fragment_detail_serial_item, null);
                bindHolders(convertView);
            } else {
                holders = (SerialHolders) convertView.getTag();
            }
            bindRow(position);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
