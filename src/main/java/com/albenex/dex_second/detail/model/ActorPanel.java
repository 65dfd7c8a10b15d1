/*
 * Builds a detail-page section that shows a horizontal, scrollable row of actors, each with a
 * circular photo and a name. The constructor inflates the layout and wires the header click.
 * bindInfo then takes the media type and actor list from an InfoEntity, and only with three or
 * more actors does it show the section and refresh the title and list. The nested adapter reads
 * the shared actors and mediaType fields directly, so it always reflects the last bindInfo call.
 * Header and item clicks go to the two listeners passed to setCallbacks.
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
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.ActorListEntity;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.ActorClickListener;
import com.albenex.dex_second.detail.listener.AppRecListener;
import com.albenex.util.Logger;
import com.albenex.widget.FullLinearLayoutManager;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class ActorPanel extends DetailListController.DetailItem {
    private final Context context;
    private View rootView;//演员列表布局
    private RelativeLayout topLayout;
    private TextView rightTagView;
    private TextView titleView;
    private ActorAdapter adapter;
    /**
     * Starts empty so getItemCount returns 0 before any bindInfo; the adapter reads this field
     * itself, so reassigning it changes what the list shows on the next notify.
     */
    private List<ActorListEntity> actors = new ArrayList<>();//演员列表
    private String mediaType;

    private AppRecListener detailCallback;
    private ActorClickListener actorListener;

    ActorPanel(Context context){
        this.context = context;
        // initView must run before bindListeners, because bindListeners attaches its listener to
        // topLayout, which initView creates.
        initView();
        bindListeners();
    }


    @Override
    public void bindInfo(InfoEntity entity){
        mediaType = entity.getMedia();
        Logger.logDebug("anth","actor videoType : "+mediaType);
        actors = entity.getActor_list();
        // A null list, or one with fewer than three entries, is swapped for an empty list; for
        // example two actors leave the adapter with zero items, with visibility untouched and no
        // refreshTitle call.
        if (actors==null || actors.size()<3){
            actors = new ArrayList<>();
        }else {
            rootView.setVisibility(View.VISIBLE);
            refreshTitle();
        }
    }

    public void hide(){
        rootView.setVisibility(View.GONE);
    }

    private void initView(){
        rootView = View.inflate(context, R.layout.ys_view_detail_common_recycler,null);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.view_common_top);
        titleView = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        RecyclerView recyclerView  = (RecyclerView) rootView.findViewById(R.id.view_common_recy);
        rightTagView = (TextView) rootView.findViewById(R.id.view_base_top_righttag);
        // Horizontal orientation lays the actor cards out in one scrolling row.
        FullLinearLayoutManager layoutManager = new FullLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActorAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void disableTitle(){
        if (rightTagView!=null) rightTagView.setVisibility(View.GONE);
        // A disabled view does not perform clicks, so the header no longer reaches detailCallback.
        topLayout.setEnabled(false);
    }

    /**
     * 刷新标题文案
     */
    private void refreshTitle(){
        // The header text is chosen by media type, and a type matching none of the three branches
        // keeps the initial value; mediaType must be non-null because equals is called on it.
        String title = "";
        if (mediaType.equals(ContentType2.TYPE_TV)){
            title = "";
        }else if (mediaType.equals(ContentType2.TYPE_MOVIE)){
            title = "";
        }else if (mediaType.equals(ContentType2.TYPE_VARIETY)){
            title = "本节目主持人";
        }
        titleView.setText(title);
        // This is the only notifyDataSetChanged call, so the list redraws with new actors only
        // through the visible branch of bindInfo.
        adapter.notifyDataSetChanged();
    }

    private void bindListeners() {
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailCallback is null until setCallbacks runs, so setCallbacks must be called
                // before the header can be clicked.
                detailCallback.onClick();
            }
        });
    }

    @Override
    protected View createView() {
        return rootView;
    }

    public void setCallbacks(AppRecListener detailCallback, ActorClickListener actorListener){
        this.detailCallback = detailCallback;
        this.actorListener = actorListener;
    }

    /**
     * 获取媒体类型对应的统计文案
     */
    private String getMediaHint(String mediaType){
        // Returns null for any type outside the four branches; the result is used as the
        // statistics event name when an actor is clicked.
        String hint = null;
        if (mediaType.equals(ContentType2.TYPE_TV)){
            hint = "";
        }else if (mediaType.equals(ContentType2.TYPE_MOVIE)){
            hint = "";
        }else if (mediaType.equals(ContentType2.TYPE_ANIME)){
            hint = "动漫_详情页_明星";
        }else if (mediaType.equals(ContentType2.TYPE_VARIETY)){
            hint = "";
        }
        return hint;
    }

    class ActorAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            // Every row uses the same layout, so the second argument, which RecyclerView passes as
            // the view type, is not used.
            return createItemView(parent,position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ActorViewHolder) holder,position);
        }

        public ActorViewHolder createItemView(ViewGroup parent, int position){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_detail_actor_item,parent,
                    false);
            return new ActorViewHolder(itemView);
        }

        public void bindItem(ActorViewHolder holder, final int position){
            final ActorListEntity entity = actors.get(position);
            // The picture string is parsed as a Uri, and the default circle drawable is given to
            // KmGlide for the case where no image can be shown.
            KmGlide.setImageAsCircleUri(context,holder.picView, Uri.parse(entity.getPic()),R.drawable.ys_actor_circle_default_img);
            holder.nameView.setText(entity.getActor());
            // The listener is recreated on every bind so a recycled holder captures the entity and
            // position of the row it now shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistics event is skipped when mediaType is empty, but actorListener
                    // is always called and must have been set through setCallbacks.
                    if (!TextUtils.isEmpty(mediaType)){
                        Statistics.onEvent(context,getMediaHint(mediaType));
                    }
                    actorListener.onActorClick(entity.getActor(),position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return actors.size();
        }

        class ActorViewHolder extends RecyclerView.ViewHolder{
            final RelativeLayout itemLayout;
            final ImageView picView;
            final TextView nameView;

            ActorViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.vd_actor_name_lyt);
                picView = (ImageView) itemView.findViewById(R.id.vd_actor_pic);
                nameView = (TextView) itemView.findViewById(R.id.vd_actor_name);
            }
        }
    }

    @Override
    void bindParams(DetailModelHelper helper) {

    }
}
