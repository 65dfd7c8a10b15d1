/*
 * Shows a pull-to-refresh list of topics fetched from the channel endpoint. loadSubjects sends an
 * asynchronous request. Its callback parses the JSON into a ClassifyEntity, turns each item of the
 * sections whose type equals ITEM_DISPLAY_TYPE_2 into a SubjectsEntity, and posts the batch to
 * ListHandler as MSG_LOADED. The handler appends the batch to the shared subjects list, creating
 * and attaching the adapter on the first batch and only notifying it afterwards. Refresh and
 * load-more both clear that list before the new batch is appended, and onFinish stops whichever
 * list indicator the mode started.
 */
package com.albenex.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.BaseListAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.details.ClassifyEntity;
import com.albenex.dex_second.bean.details.SubjectsEntity;
import com.albenex.dex_second.bean.template.ClassifyTemplateBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.wxapi.XListView;
import com.prinomex.yingshigame.glide.KmGlide;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Registered as the XListView listener in onCreate, so a pull-down calls onRefresh and reaching
 * the footer calls onLoadMore.
 */
public class SubjectsListActivity extends BaseActivity implements XListView.RefreshListener {

    /**
     * The only message code: the success callback sends it with the parsed batch in obj, and
     * ListHandler handles it.
     */
    private static final int MSG_LOADED = 1;

    /**
     * Load modes pass from the caller into the callback. They decide whether the list is cleared
     * and which indicator is stopped; the initial mode does neither.
     */
    private final int modeInitial = 0;
    private final int modeRefresh = 1;
    private final int modeLoadMore = 2;

    private XListView listView;
    private SubjectsAdapter adapter;
    /**
     * Backing list for the adapter: the same object is handed to SubjectsAdapter, so ListHandler
     * appends here and then notifies the adapter.
     */
    List<SubjectsEntity> subjects = new ArrayList<>();
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_subjects_list);

        listView = (XListView) findViewById(R.id.subjects_list);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setFooterShow(true);
        ImageView searchBtn = (ImageView) findViewById(R.id.subjects_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils2.show(MyApplicationLike.mContext, "");
            }
        });

        // Must exist before the first load, because the success callback sends its batch through
        // this handler.
        handler = new ListHandler(this);

        // 首次加载
        loadSubjects(modeInitial);
    }

    /**
     * Every mode sends the same request with no page parameter; the callback captures the mode,
     * and it only changes how the result is applied.
     */
    private void loadSubjects(final int mode) {
        RequestBuilder builder = ApiRequests.buildRequest();
        builder.setTag("");
        builder.setVersion(AppUtils.getVersionName(MyApplicationLike.mContext));
        builder.setUrl(AppConfig.CHANNEL_URL);
        OkHttpManager.getAsync(builder, new SimpleCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Call call, int id, Object response) {
                // the topics are the items of the answer's "custom" sections
                List<SubjectsEntity> bubjects = new ArrayList<>();
                SubjectsEntity entity;
                ClassifyEntity classifyEntity = (ClassifyEntity) JsonUtils.fromJson((String) response, ClassifyEntity.class);
                // A null parse, a status other than 200, or a missing info or list leaves the
                // batch empty. The message is still sent, so even then the first load attaches an
                // adapter.
                if (classifyEntity != null && classifyEntity.status == 200 && classifyEntity.info != null && classifyEntity.info.list != null) {
                    for (ClassifyEntity.InfoItem info : classifyEntity.info.list) {
                        // Only sections of this display type contribute; for example, an answer
                        // with three sections, of which one has this type and four items, yields a
                        // batch of four.
                        if (ClassifyEntity.ITEM_DISPLAY_TYPE_2.equals(info.type()) && info.list != null) {
                            for (ClassifyEntity.Item item : info.list) {
                                entity = new SubjectsEntity();
                                entity.title = item.name;
                                entity.des = item.description;
                                entity.num = item.num;
                                entity.pic = item.icon;
                                bubjects.add(entity);
                            }
                        }
                    }
                }
                // the answer holds every topic: loading more, like a refresh, lists them anew
                if (mode == modeRefresh || mode == modeLoadMore) {
                    subjects.clear();
                }
                // The batch is handed to ListHandler instead of touching the adapter here; the
                // handler does the append and the adapter update.
                Message msg = new Message();
                msg.what = MSG_LOADED;
                msg.obj = bubjects;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                listView.stopRefresh();
            }

            @Override
            public void onFinish() {
                // The initial load started no indicator, so only refresh and load-more stop one.
                if (mode == modeRefresh) {
                    listView.stopRefresh();
                } else if (mode == modeLoadMore) {
                    listView.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EventStatistics.reportResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventStatistics.reportPause(this);
    }

    @Override
    public void onRefresh() {
        // Offline: warn and stop the refresh indicator at once, since no request is sent and
        // nothing else would end it.
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            Toast.makeText(MyApplicationLike.mContext, R.string.no_net_warning, Toast.LENGTH_SHORT)
                 .show();
            listView.stopRefresh();
            return;
        }
        loadSubjects(modeRefresh);
    }

    @Override
    public void onLoadMore() {
        // Same check for load-more, ending the footer indicator instead.
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            Toast.makeText(MyApplicationLike.mContext, R.string.no_net_warning, Toast.LENGTH_SHORT)
                 .show();
            listView.stopLoadMore();
            return;
        }
        loadSubjects(modeLoadMore);
    }


    /**
     * Renders each SubjectsEntity into a one-column channel row, reusing rows through an
     * ItemViewHolder kept in the view tag.
     */
    private static class SubjectsAdapter extends BaseListAdapter<SubjectsEntity> {

        SubjectsAdapter(Context context, List<SubjectsEntity> dataSource) {
            super(context, dataSource);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;
            // Inflate and build the holder only when no recycled view is offered; a recycled view
            // already carries its holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                                            .inflate(R.layout.ys_item_channel_1x, parent, false);
                itemViewHolder = new ItemViewHolder(convertView);
                convertView.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) convertView.getTag();
            }
            if (items != null) {
                SubjectsEntity item = items.get(position);
                if (item != null) {
                    // Each text field is written only when the entity has a value for it.
                    if (item.title != null) {
                        itemViewHolder.titleView.setText(item.title);
                    }
                    if (item.des != null) {
                        itemViewHolder.descView.setText(item.des);
                    }
                    if (item.pic != null) {
                        itemViewHolder.imageView.setImageURI(Uri.parse(item.pic));
                    }
                    // With a picture, the image is loaded through KmGlide with the default logo
                    // passed along. Without one, the default logo is set directly, so a reused row
                    // does not keep the previous row's picture.
                    if (item.pic != null) {
                        KmGlide.setImageAutoUri(context, itemViewHolder.imageView, Uri.parse(item.pic), R.drawable.ys_channel_gv_item_default_logo);
                    } else {
                        itemViewHolder.imageView.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
                    }
                    if (item.num != null) {
                        itemViewHolder.numView.setText(item.num);
                    }
                    itemViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils2.show(context, "click");
                        }
                    });
                }
            }
            return convertView;
        }
    }


    /**
     * Caches the child views of one row, so getItemView looks them up once per inflated row.
     */
    private static class ItemViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView descView;
        TextView numView;
        LinearLayout layoutView;

        public ItemViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(R.id.image);
            titleView = (TextView) convertView.findViewById(R.id.title);
            descView = (TextView) convertView.findViewById(R.id.desc);
            numView = (TextView) convertView.findViewById(R.id.num);
            layoutView = (LinearLayout) convertView.findViewById(R.id.layout);
        }

        /**
         * Fills the row from the rowFor1ColumnCell of a template bean with the same rules as
         * getItemView: null fields are skipped and a missing picture falls back to the default
         * logo. A null bean or cell leaves the row untouched.
         */
        public void bind(ClassifyTemplateBean item) {
            if (item != null && item.rowFor1ColumnCell != null) {
                if (item.rowFor1ColumnCell.title != null) {
                    titleView.setText(item.rowFor1ColumnCell.title);
                }
                if (item.rowFor1ColumnCell.des != null) {
                    descView.setText(item.rowFor1ColumnCell.des);
                }
                if (item.rowFor1ColumnCell.pic != null) {
                    KmGlide.setImageAutoUri(layoutView.getContext(),
                                            imageView,
                                            Uri.parse(item.rowFor1ColumnCell.pic),
                                            R.drawable.ys_channel_gv_item_default_logo);
                } else {
                    imageView.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
                }
                if (item.rowFor1ColumnCell.num != null) {
                    numView.setText(item.rowFor1ColumnCell.num);
                }
                layoutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils2.show(MyApplicationLike.mContext, "click");
                    }
                });
            }
        }
    }


    /**
     * Holds the activity weakly so a queued message does not keep a finished activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    private static class ListHandler extends Handler {

        private WeakReference<SubjectsListActivity> activityRef;

        ListHandler(SubjectsListActivity listActivity) {
            activityRef = new WeakReference<>(listActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SubjectsListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOADED:
                    // Appends instead of replacing; for refresh and load-more, the replacement
                    // comes from the clear the callback does before sending.
                    List<SubjectsEntity> cdata = (List) msg.obj;
                    if (cdata != null) {
                        activity.subjects.addAll(cdata);
                    }

                    // The adapter is created on the first batch only; later batches just notify
                    // it, since it shares the subjects list.
                    if (activity.adapter == null) {
                        activity.adapter = new SubjectsAdapter(activity, activity.subjects);
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
