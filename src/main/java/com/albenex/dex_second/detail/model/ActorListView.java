/*
 * Builds the actors section of a detail page as a horizontal row of cards, each with a circular
 * picture and a name. The constructor inflates the layout and wires the header tap. bindInfo
 * stores the media type and the actor list from an InfoEntity. Only when there are at least three
 * actors does it show the section, set the header title for that media type and refresh the
 * adapter. The inner adapter reads the same actors and mediaType fields. A tap on an actor logs a
 * statistics event for the media type, then reports the actor name and position to the listener
 * given through setListeners.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.details.ActorListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.detail.callback.OnActionListener;
import com.albenex.dex_second.detail.callback.OnSourceSelectListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.util.LogUtil;
import com.albenex.widget.FullLinearLayoutManager;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页 - 明星
 */

public class ActorListView extends DetailModules.BaseDetailModule{

    private View rootView;
    private TextView titleView;
    private TextView rightTagView;

    ActorAdapter adapter;
    private RelativeLayout topLayout;
    private OnActionListener moreListener;
    private final Context context;
    private OnSourceSelectListener actorClickListener;

    /**
     * Shared with the adapter, which reads it on every count and bind, so a list assigned in
     * bindInfo is shown only after the next notifyDataSetChanged.
     */
    private List<ActorListEntity> actors = new ArrayList<>();
    private String mediaType;

    public ActorListView(Context context) {
        this.context = context;
        initViews();
        bindClickListeners();
    }

    @Override
    public void bindInfo(InfoEntity infoEntity) {
        // Kept for both the title text and the statistics event sent when an actor is tapped.
        mediaType = infoEntity.getMedia();
        LogUtil.debug("anth","actor videoType : " + mediaType);
        this.actors = infoEntity.getActor_list();
        // A null list or one with fewer than three entries becomes an empty list, so getItemCount
        // returns 0; for example, two actors give an empty row.
        if (actors == null || actors.size() < 3){
            actors = new ArrayList<>();
        }else {
            rootView.setVisibility(View.VISIBLE);
            updateTitle();
        }
    }

    @Override
    void bindData(DetailModelHelper dataModel) {

    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    private void initViews() {
        // Inflated with no parent; whoever adds the view returned by createView supplies its
        // layout params.
        rootView = View.inflate(context, R.layout.ys_view_detail_common_recycler, null);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.view_common_top);
        titleView = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.view_common_recy);
        rightTagView = (TextView) rootView.findViewById(R.id.view_base_top_righttag);

        FullLinearLayoutManager layoutManager = new FullLinearLayoutManager(context);
        layoutManager.setOrientation(FullLinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActorAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void disableHeader() {
        if (rightTagView != null) {
            rightTagView.setVisibility(View.GONE);
        }
        // A disabled header stops handling taps, so moreListener is not reached from it.
        topLayout.setEnabled(false);
    }

    private void updateTitle() {
        // For example, a tv-type media gets "本剧主演"; a type matched by none of the branches, such
        // as anime, leaves the title empty.
        String s = "";
        if (mediaType.equals(VideoTypes.tvType)) {
            s = "本剧主演";
        } else if (mediaType.equals(VideoTypes.movieType)) {
            s = "本片主演";
        } else if (mediaType.equals(VideoTypes.varietyType)){
            s = "本节目主持人";
        }
        titleView.setText(s);
        // This refresh is what makes the adapter pick up the list just assigned in bindInfo.
        adapter.notifyDataSetChanged();
    }

    private void bindClickListeners() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreListener.onAction();
            }
        });
    }

    @Override
    protected View createView() {
        return rootView;
    }

    public void setListeners(OnActionListener moreListener,OnSourceSelectListener clickListener) {
        this.moreListener = moreListener;
        this.actorClickListener = clickListener;
    }

    /**
     * Returns null for any media type outside the four listed.
     */
    private String getStatEvent(String videoType) {
        String statEvent = null;
        if (videoType.equals(VideoTypes.tvType)) {
            statEvent = "电视剧_详情页_明星";
        } else if (videoType.equals(VideoTypes.movieType)) {
            statEvent = "电影_详情页_明星";
        } else if (videoType.equals(VideoTypes.animeType)) {
            statEvent = "动漫_详情页_明星";
        } else if (videoType.equals(VideoTypes.varietyType)) {
            statEvent = "综艺_详情页_明星";
        }
        return statEvent;
    }

    class ActorAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ActorViewHolder)holder,position);
        }

        public ActorViewHolder createItemHolder(ViewGroup parent, int pos) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_detail_actor_item, parent, false);
            ActorViewHolder vh = new ActorViewHolder(v);
            return vh;
        }

        public void bindItem(ActorViewHolder holder, final int pos) {
            final ActorListEntity actorListEntity = actors.get(pos);
            // The actor picture URI is parsed and loaded as a circle, with the default circle
            // drawable passed alongside it.
            KmGlide.setImageAsCircleUri(context, holder.picView, Uri.parse(actorListEntity.getPic()),R.drawable.ys_actor_circle_default_img);
            holder.nameView.setText(actorListEntity.getActor());
            // Only the name layout takes taps, and pos is the position captured when this item was
            // bound.
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistics event is skipped when mediaType is null or empty.
                    if(!TextUtils.isEmpty(mediaType)){
                        Statistics.onEvent(context,getStatEvent(mediaType));
                    }
                    actorClickListener.onSourceSelected(actorListEntity.getActor(), pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Stays 0 until bindInfo has stored a list of at least three actors.
            return actors.size();
        }

        class ActorViewHolder extends RecyclerView.ViewHolder {

            final RelativeLayout nameLayout;
            final ImageView picView;
            final TextView nameView;

            public ActorViewHolder(View itemView) {
                super(itemView);
                nameLayout = (RelativeLayout) itemView.findViewById(R.id.vd_actor_name_lyt);
                picView = (ImageView) itemView.findViewById(R.id.vd_actor_pic);
                nameView = (TextView) itemView.findViewById(R.id.vd_actor_name);
            }
        }
    }
}
