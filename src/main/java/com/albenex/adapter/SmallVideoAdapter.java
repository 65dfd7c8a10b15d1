/*
 * Drives a RecyclerView of short-video cards mixed with draw-feed ad cards, picking the holder for
 * each row from the item type stored on its entity. Video cards show a thumbnail, author, like and
 * share counts, and an optional linked entry whose logo spins while the card is attached to the
 * window. Like and share taps change the bound entity in place, redraw its counters and call the
 * optional listener; like toggles also post the entity on the default EventBus once
 * enableEventPosting has been called. Ad cards place the SDK's ad view in a container and hand
 * chosen views to the SDK for click handling. The list given to the constructor is kept by
 * reference, so the caller and the adapter share it.
 */
package com.albenex.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.ContentType2;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.fragment.ChannelFragment;
import com.albenex.report.RecommendReporter;
import com.albenex.util.AppUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Both holder classes are inner classes, so they read the adapter's context, listener and
 * eventBusEnabled directly.
 */
public class SmallVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks from card taps: onShared fires after a share chooser is launched from either card
     * kind, while onLikeChanged fires only from video cards, never from ad cards.
     */
    public interface OnItemActionListener {
        void onShared();

        void onLikeChanged(String id, boolean isLiked);
    }

    /**
     * Compared against getItem_type in onCreateViewHolder; only TYPE_AD is tested, so any other
     * value gets the video layout.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AD = 1;

    private Context context;

    /**
     * Backing list; it may be the caller's own list, and changes made through getItems reach the
     * adapter without any notify call.
     */
    private List<SmallVideoListEntity.InfoBean.ListsBean> items;

    /**
     * False until enableEventPosting is called; when true, every like or unlike on a video card
     * posts the changed entity.
     */
    private boolean eventBusEnabled;

    public void enableEventPosting() {
        eventBusEnabled = true;
    }

    /**
     * The inserted range starts at the old size; for example 5 items plus 3 new gives size 8, so
     * the range is position 5, count 3.
     */
    public void appendItems(ArrayList<SmallVideoListEntity.InfoBean.ListsBean> newItems) {
        items.addAll(newItems);
        notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
    }

    /**
     * Any position past the end appends the item to the end instead of throwing from List.add.
     */
    public void insertItem(int position, SmallVideoListEntity.InfoBean.ListsBean listsBean) {
        if (position <= items.size()) {
            items.add(position, listsBean);
        } else {
            items.add(listsBean);
        }
        notifyItemInserted(position);
    }

    /**
     * Clears and refills the same list object, so a list passed to the constructor is emptied and
     * refilled as well.
     */
    public void replaceItems(ArrayList<SmallVideoListEntity.InfoBean.ListsBean> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public List<SmallVideoListEntity.InfoBean.ListsBean> getItems() {
        return items;
    }

    public SmallVideoAdapter(List<SmallVideoListEntity.InfoBean.ListsBean> list, Context context) {
        // A null list becomes an empty one so getItemCount and the other lookups need no null
        // checks.
        this.items = list == null ? new ArrayList<SmallVideoListEntity.InfoBean.ListsBean>() : list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_AD) {//广告
            view = LayoutInflater.from(context).inflate(R.layout.ys_item_small_video_ad, parent, false);
            return new AdViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.ys_item_small_video, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the entity and must match TYPE_VIDEO or TYPE_AD for
        // the layout choice to hold.
        return items.get(position).getItem_type();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SmallVideoListEntity.InfoBean.ListsBean listsBean = items.get(position);
        // Dispatch uses the holder's class, which onCreateViewHolder chose from the view type.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bind(listsBean, position);
        } else {
            ((AdViewHolder) holder).bind(listsBean, position);
        }
    }

    /**
     * Pausing the logo rotation when a card scrolls off keeps an infinite animator from running on
     * a view that isn't shown.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).stopAnimation();
        }

    }

    /**
     * Attach restarts the rotation; startAnimation does nothing if the linked-entry row was hidden
     * by bind.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).startAnimation();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;

        private final LinearLayout authorLayout;
        private final ImageView authorLogo;
        private final TextView authorName;

        private final ImageView likeIcon;
        private final TextView likeCount;
        private final ImageView shareIcon;
        private final TextView shareCount;

        private final LinearLayout detailLayout;
        private final ImageView detailLogo;
        private final TextView detailClick;
        private final TextView detailDesc;

        private final View rightOtherLayout;

        /**
         * Created lazily on the first startAnimation and reused after each cancel, so one animator
         * lives per holder.
         */
        ObjectAnimator rotateAnimator;
        /**
         * The click listeners read this field when clicked, not when created, so they act on the
         * item most recently bound to this holder.
         */
        SmallVideoListEntity.InfoBean.ListsBean currentItem;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.video_thumb);
            authorLayout = (LinearLayout) itemView.findViewById(R.id.video_author_ll);
            authorLogo = (ImageView) itemView.findViewById(R.id.author_logo);
            authorName = (TextView) itemView.findViewById(R.id.author_name);

            likeIcon = (ImageView) itemView.findViewById(R.id.video_like);
            likeCount = (TextView) itemView.findViewById(R.id.video_like_num);
            shareIcon = (ImageView) itemView.findViewById(R.id.video_share);
            shareCount = (TextView) itemView.findViewById(R.id.video_share_num);

            detailLayout = (LinearLayout) itemView.findViewById(R.id.video_detail_ll);
            detailLogo = (ImageView) itemView.findViewById(R.id.video_detail_logo);
            detailClick = (TextView) itemView.findViewById(R.id.video_detail_click);
            detailDesc = (TextView) itemView.findViewById(R.id.video_detail_des);

            rightOtherLayout = itemView.findViewById(R.id.right_other_ll);
        }

        public void bind(SmallVideoListEntity.InfoBean.ListsBean listsBean, int position) {
            this.currentItem = listsBean;
            // Declared final so the detail click listener can capture it; it may be null, which
            // hides the detail row below.
            final SmallVideoListEntity.InfoBean.ListsBean.PositiveBean positive = currentItem.getPositive();

            if (!TextUtils.isEmpty(currentItem.getCloud_image_path())) {
                KmGlide.setImageAutoUriForNoScale(context, thumb, Uri.parse(currentItem.getCloud_image_path()), R.drawable.ys_overall_logo);
            }

            // An empty author id hides the whole author row, and its logo and name clicks with it.
            if (TextUtils.isEmpty(currentItem.getAid())) {
                authorLayout.setVisibility(View.GONE);
            } else {
                authorLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(currentItem.getImg())) {
                    KmGlide.setImageAsCircleUri(context, authorLogo, Uri.parse(currentItem.getImg()), R.drawable.ys_player_image_portrait);
                }
                authorName.setText("@" + currentItem.getName());
            }

            //为0时没有点赞,为1是已点赞
            if ("0".equals(currentItem.getIsLikeSelect())) {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_normal);
            } else {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_selected);
            }
            // Only an empty tab string hides the like and share column; a null tab is not equal to
            // it, so the column stays visible.
            if ("".equals(currentItem.getTab())) {
                rightOtherLayout.setVisibility(View.GONE);
            } else {
                rightOtherLayout.setVisibility(View.VISIBLE);
                likeCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
                shareCount.setText(StringUtils.formatCount(currentItem.getShare_count()));
            }
            detailDesc.setText(currentItem.getTitle());

            // The detail row needs a linked entry with a non-empty id; its visibility here decides
            // whether startAnimation spins the logo.
            if (positive == null || TextUtils.isEmpty(positive.getId())) {
                detailLayout.setVisibility(View.GONE);
            } else {
                detailLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(positive.getPic())) {
                    KmGlide.setImageAsCircleUri(context, detailLogo, Uri.parse(positive.getPic()), R.drawable.ys_player_image_portrait);
                }
            }

            // Logo and name open the same author page, using the aid of the item bound at the time
            // of the click.
            authorLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openAuthor(context, currentItem.getAid());
                }
            });

            // 作者名字点击
            authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openAuthor(context, currentItem.getAid());
                }
            });

            detailClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network a toast is shown and no navigation is attempted.
                    if (!NetworkUtils2.isNetworkAvailable(context.getApplicationContext())) {
                        ToastUtils2.showNoNetwork(MyApplicationLike.mContext);
                        return;
                    }
                    // Any exception during navigation is swallowed, for example the
                    // NumberFormatException Integer.parseInt throws when the id is not numeric, so
                    // a bad entry makes the tap do nothing.
                    try {
                        String type = positive.getType();
                        // The linked entry's type picks the target: topic opens a custom channel
                        // by title and id, other opens its URL as a web page, and short video or
                        // any other type opens the details page with the id as an int.
                        if (ContentType2.TYPE_TOPIC.equals(type)) {
                            Navigator.openCustomChannel(context, positive.getTitle(), "" + positive.getId());
                        } else if (ContentType2.TYPE_OTHER.equals(type)) {
                            Navigator.openWebPage(context, positive.getUrl());
                        } else if (ContentType2.TYPE_SHORT_VIDEO.equals(type)) {
                            Navigator.openDetailsWithSource(context, Integer.parseInt(positive.getId()), type, positive.getQcloud_source());
                            // Only short-video entries flagged "1" are reported, keyed by type
                            // followed by id and carrying the source in a map.
                            if (positive.getIs_qcloud().equals("1")) {
                                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                                linkedHashMap.put("source", positive.getQcloud_source());
                                RecommendReporter.reportAction(positive.getType() + "" + positive.getId(), "", ChannelFragment.deviceSessionId, linkedHashMap);
                            }
                        } else {
                            Navigator.openDetailsWithSource(context, Integer.parseInt(positive.getId()), type, positive.getQcloud_source());
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 防止多次点击
                    if (AppUtils.isDoubleClick()) return;
                    // Logged in means stored user info exists; otherwise the login page opens,
                    // which casts context to Activity, so this tap needs the adapter built with an
                    // Activity.
                    boolean isLogin = UserInfoDao.getInstance(context).queryUserInfo()!=null;
                    if (!isLogin) {
                        Navigator.showLoginPage((Activity) context);
                        return;
                    }
                    // Liking goes through performLike; unliking is done inline, decrementing the
                    // count and resetting the flag to "0" before refreshing the icon and text.
                    if ("0".equals(currentItem.getIsLikeSelect())) {
                        performLike();
                    } else {
                        currentItem.decreaseLike();
                        currentItem.setIsLikeSelect("0");
                        likeIcon.setImageResource(R.drawable.ys_player_icon_like_normal);
                        likeCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
                        if (eventBusEnabled) {
                            EventBus.getDefault().post(currentItem);
                        }
                        if (listener != null) {
                            listener.onLikeChanged(currentItem.getId(), false);
                        }
                    }
                }
            });

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shared text is the title followed directly by the id and ".html".
                    String urltitle = currentItem.getTitle() + "" + currentItem.getId() + ".html";
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, urltitle);
                    shareIntent.putExtra("sms_body", urltitle);
                    shareIntent.setType("text/plain");
                    // FLAG_ACTIVITY_NEW_TASK allows starting the chooser when context is not an
                    // Activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //设置分享列表的标题，并且每次都显示分享列表
                    context.startActivity(Intent.createChooser(shareIntent, ""));
                    // The share count goes up once the chooser is launched, whether or not the
                    // user finishes sharing.
                    currentItem.addShare();
                    shareCount.setText(StringUtils.formatCount(currentItem.getShare_count()));
                    if (listener != null) {
                        listener.onShared();
                    }
                }
            });
        }

        //点赞
        public void performLike() {
            // The "0" guard makes repeated calls no-ops, so a public caller can't add two likes
            // for one item; the listener hears of the like before the count is changed.
            if ("0".equals(currentItem.getIsLikeSelect())) {
                if (listener != null) {
                    listener.onLikeChanged(currentItem.getId(), true);
                }
                currentItem.addLike();
                currentItem.setIsLikeSelect("1");
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_selected);
                likeCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
                // The icon pops from 30% to full size over 300 ms, with the overshoot briefly
                // passing full size before settling.
                likeIcon.setScaleX(.3f);
                likeIcon.setScaleY(.3f);
                likeIcon.animate()
                        .scaleX(1).scaleY(1)
                        .setInterpolator(new OvershootInterpolator())
                        .setDuration(300)
                        .start();
                if (eventBusEnabled) {
                    EventBus.getDefault().post(currentItem);
                }
            }
        }

        /**
         * Redraws icon and count from currentItem after the entity was changed outside this
         * holder; it requires bind to have run, or currentItem is null.
         */
        public void refreshLikeState() {
            //为0时没有点赞,为1时是已点赞
            if ("0".equals(currentItem.getIsLikeSelect())) {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_normal);
            } else {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_selected);
            }
            likeCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
        }

        public void stopAnimation() {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
        }

        public void startAnimation() {
            // Both the logo and its row must be visible, so cards without a linked entry never
            // create an animator.
            if (detailLogo.getVisibility() == View.VISIBLE && detailLayout.getVisibility() == View.VISIBLE) {
                if (rotateAnimator != null) {
                    rotateAnimator.start();
                } else {
                    // One full turn every 3000 ms, repeated forever; the linear interpolator keeps
                    // the speed even across each loop's joint.
                    rotateAnimator = ObjectAnimator.ofFloat(detailLogo, "rotation", 0f, 360f);
                    rotateAnimator.setDuration(3000);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.start();
                }
            }
        }
    }

    /**
     * Ad cards reuse the video card's view ids for like, share and detail text, but fill them from
     * the ad object instead of the entity.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        SmallVideoListEntity.InfoBean.ListsBean currentItem;
        ImageView authorLogo;
        ImageView likeIcon;
        ImageView shareIcon;
        TextView likeCount;
        TextView shareCount;
        TextView adTitle;

        TextView detailDesc;
        TextView detailClick;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.small_video_ad);
            likeIcon = (ImageView) itemView.findViewById(R.id.video_like);
            authorLogo = (ImageView) itemView.findViewById(R.id.author_logo);
            likeCount = (TextView) itemView.findViewById(R.id.video_like_num);
            shareIcon = (ImageView) itemView.findViewById(R.id.video_share);
            shareCount = (TextView) itemView.findViewById(R.id.video_share_num);
            detailClick = (TextView) itemView.findViewById(R.id.video_detail_click);
            detailDesc = (TextView) itemView.findViewById(R.id.video_detail_des);
            adTitle = (TextView) itemView.findViewById(R.id.video_ad_title);
        }

        public void bind(SmallVideoListEntity.InfoBean.ListsBean info, int position) {
            currentItem = info;
            // The holder is recycled, so any ad view from an earlier bind must be removed before a
            // new one is added to the container.
            adContainer.removeAllViews();
            // The item must carry an ad entity whose response is a TTDrawFeedAd, or the cast or
            // call throws.
            final TTDrawFeedAd ad = (TTDrawFeedAd) currentItem.getmAdEntity().getAdResponse();
            adContainer.removeAllViews();
            adContainer.addView(ad.getAdView());
            adTitle.setText(ad.getTitle());
            detailDesc.setText(ad.getDescription());
            detailClick.setText(ad.getButtonText());
            if (!TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
                KmGlide.setImageAsCircleUri(context, authorLogo, Uri.parse(ad.getIcon().getImageUrl()), R.drawable.ys_player_image_portrait);
            }
            // A missing like count gets a random value of 10000 to 19000 in steps of 1000 (nextInt
            // 7 gives 17 times 1000 = 17000), stored in the entity so later binds show the same
            // number.
            if (TextUtils.isEmpty(currentItem.getThumbup_count())) {
                Random random = new Random();
                int count = (random.nextInt(10) + 10) * 1000;
                currentItem.setThumbup_count(count + "");
            }
            likeCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
            shareCount.setText(StringUtils.formatCount(currentItem.getThumbup_count()));
            // The two lists tell the SDK which views take ad clicks: the detail button goes in the
            // first list and the icon in the second.
            List<View> clickViews = new ArrayList<>();
            List<View> coverIcon = new ArrayList<>();
            coverIcon.add(authorLogo);
            clickViews.add(detailClick);
            ad.registerViewForInteraction(adContainer, clickViews, coverIcon, null);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ad_share = ad.getTitle() + "\n" + ad.getSource();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, ad_share);
                    intent.putExtra("sms_body", ad_share);
                    intent.setType("text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, ""));
                    if (listener != null) {
                        listener.onShared();
                    }
                }
            });
            // Liking an ad only flips the flag and icon: no count change, listener call or
            // EventBus post.
            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(currentItem.getIsLikeSelect())) {
                        currentItem.setIsLikeSelect("1");
                        likeIcon.setImageResource(R.drawable.ys_player_icon_like_selected);
                        likeIcon.setScaleX(.3f);
                        likeIcon.setScaleY(.3f);
                        likeIcon.animate()
                                .scaleX(1).scaleY(1)
                                .setInterpolator(new OvershootInterpolator())
                                .setDuration(300)
                                .start();
                    } else {
                        currentItem.setIsLikeSelect("0");
                        likeIcon.setImageResource(R.drawable.ys_player_icon_like_normal);
                    }
                }
            });
            //为0时没有点赞,为1时是已点赞
            if ("0".equals(currentItem.getIsLikeSelect())) {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_normal);
            } else {
                likeIcon.setImageResource(R.drawable.ys_player_icon_like_selected);
            }
        }
    }

    /**
     * Null means no callbacks; every use checks it before calling.
     */
    public OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
