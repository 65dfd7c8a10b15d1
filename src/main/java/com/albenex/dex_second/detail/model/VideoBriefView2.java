/*
 * Builds the summary header of a video detail page: title, play count, like and dislike counters,
 * an optional headline account row with a follow button, and an optional card for a linked full
 * video. The constructor inflates the layout, attaches click listeners and registers with
 * EventBus, so unregisterEvents must be called when the view is dropped. bindParams or bindInfo
 * stores an InfoEntity and calls refreshContent, which fills the text, restores the like and
 * dislike state from stored flags keyed by the item id, and rebuilds the headline and linked-video
 * sections. The follow state lives in following and is changed only through setFollowState.
 */
package com.albenex.dex_second.detail.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.headline.HeadlineFollow;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.event.EventMessage;
import com.albenex.event.ToggleBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.LogUtil;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.views.CiLoadingTextView;
import com.pelvivia.log.Statistics;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频简介
 */

public class VideoBriefView2 extends DetailListController.DetailItem {
    private TextView title;
    private TextView playCountText;
    private TextView pushText;
    private TextView stepText;
    private View rootView;
    /**
     * Set only by bindParams; the follow button's click handler asks it whether the user is logged
     * in.
     */
    private DetailModelHelper detailPresenter;
    private InfoEntity infoEntity;
    private Context context;
    private RelativeLayout headlineLayout;
    private ImageView headlinePic;
    private TextView headlineTitle;
    private CiLoadingTextView attentionButton;
    /**
     * Filled by updateHeadNews; the headline row and follow button read it when clicked.
     */
    private InfoEntity.HeadNewsEntity headNews;
    private RelativeLayout linkVideoLayout;
    private ImageView linkVideoPic;
    private TextView linkVideoTag;
    private TextView linkVideoTitle;
    private TextView linkVideoDesc;

    private TextView linkVideoLatest;
    private InfoEntity.Media_Rela mediaRela;
    /**
     * Id of the item currently shown, set by refreshContent or updateFromShortVideo; it appears in
     * the linked-video statistics event.
     */
    private int videoId = 0;
    private TextView linkVideoActor;

    /**
     * Mirrors what the follow button shows and decides whether the next click follows or
     * unfollows.
     */
    private boolean following = false;

    /**
     * initViews must run before setListeners, because the listeners attach to the views that
     * initViews looks up.
     */
    VideoBriefView2(Context context) {
        this.context = context;
        initViews();
        setListeners();
        EventBus.getDefault().register(this);
    }

    /**
     * Takes the entity from the presenter and keeps the presenter for the login check.
     */
    @Override
    public void bindParams(DetailModelHelper presenter) {
        detailPresenter = presenter;
        infoEntity = detailPresenter.info;
        refreshContent();
    }

    @Override
    public void bindInfo(InfoEntity info) {
        infoEntity = info;
        refreshContent();
    }

    public void initViews() {
        // Inflated without a parent; createView hands this root to the list.
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_detail_sv_video_brief, null);
        title = (TextView) rootView.findViewById(R.id.ys_sv_brief_title);
        pushText = (TextView) rootView.findViewById(R.id.ys_sv_brief_push);
        stepText = (TextView) rootView.findViewById(R.id.ys_sv_brief_step);
        playCountText = (TextView) rootView.findViewById(R.id.ys_sv_brief_playcount);
        headlineLayout = (RelativeLayout) rootView.findViewById(R.id.ys_sv_brief_hd_view);
        headlinePic = (ImageView) rootView.findViewById(R.id.ys_sv_brief_hd_pic);
        headlineTitle = (TextView) rootView.findViewById(R.id.ys_sv_brief_hd_title);
        attentionButton = (CiLoadingTextView) rootView.findViewById(R.id.ys_sv_brief_hd_attention);
        linkVideoLayout = (RelativeLayout) rootView.findViewById(R.id.ys_sv_brief_link_video);
        linkVideoPic = (ImageView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_pic_video);
        linkVideoTag = (TextView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_tag);
        linkVideoTitle = (TextView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_title);
        linkVideoDesc = (TextView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_des);
        linkVideoActor = (TextView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_actor);
        linkVideoLatest = (TextView) rootView.findViewById(R.id.ys_sv_brief_linkvideo_latest);
    }

    public void setListeners() {
        headlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the headline page and then finishes the host, so context must be an
                // Activity.
                if (headNews != null) {
                    Navigator.openHeadline(context, headNews.getHl_id());
                    ((Activity)context).finish();
                } else {
                    LogUtil.print("HeadEntity is Null");
                }

            }
        });
        pushText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like counts once per item id: the flag is stored under pushKey and the shown
                // count becomes the server count plus one, e.g. 41 shows as 42. likeItem is sent
                // with 0.
                if (isPushed()) {
                    ToastUtils.show(context.getApplicationContext(), "已顶");
                } else {
                    SharedPrefsUtil.putBoolean(context.getApplicationContext(), pushKey(), true);
                    pushText.setSelected(true);
                    pushText.setText(String.valueOf(infoEntity.getGood_count() + 1));
                    DetailModelHelper.likeItem(infoEntity.getId(), 0);
                    Statistics.onEvent(context.getApplicationContext(), "点击量_" + ContentType2.getLabel(infoEntity.getMedia()) + "_详情页_赞_" + CopyrightText.getSiteName(infoEntity.getSource()) + "_" + infoEntity.getId());
                }
            }
        });
        stepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStepped()) {
                    ToastUtils.show(context.getApplicationContext(), "已踩");
                } else {
                    // Mirrors the like path with stepKey and the bad count, and sends likeItem
                    // with 1.
                    SharedPrefsUtil.putBoolean(context.getApplicationContext(), stepKey(), true);
                    stepText.setSelected(true);
                    stepText.setText(String.valueOf(infoEntity.getBad_count() + 1));
                    DetailModelHelper.likeItem(infoEntity.getId(), 1);
                    Statistics.onEvent(context.getApplicationContext(), "点击量_" + ContentType2.getLabel(infoEntity.getMedia()) + "_详情页_踩_" + CopyrightText.getSiteName(infoEntity.getSource()) + "_" + infoEntity.getId());
                }
            }
        });
        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen, and the follow state is
                // left as it is.
                if (detailPresenter.isLoggedIn()) {
                    toggleFollow(headNews);
                } else {
                    Navigator.openLogin((Activity) context);
                }

            }
        });
    }


    @Override
    protected View createView() {
        return rootView;
    }

    /**
     * Needs infoEntity to be set. The selected state comes from the stored flags, so an earlier
     * like or dislike stays highlighted after rebinding.
     */
    private void refreshContent() {
        videoId = infoEntity.getId();
        title.setText(infoEntity.getTitle());
        playCountText.setText(infoEntity.getM_pv());
        pushText.setText(String.valueOf(infoEntity.getGood_count()));
        stepText.setText(String.valueOf(infoEntity.getBad_count()));
        pushText.setSelected(isPushed());
        stepText.setSelected(isStepped());
        updateHeadNews();
        updateMediaRela();
    }

    /**
     * 正片信息
     */
    private void updateMediaRela() {
        // Without a linked video the card is hidden; otherwise its views are filled and a click
        // listener is attached.
        InfoEntity.Media_Rela relaVideos = infoEntity.getMedia_rela();
        if (relaVideos == null) {
            linkVideoLayout.setVisibility(View.GONE);
        } else {
            mediaRela = infoEntity.getMedia_rela();
            String pic = mediaRela.getPic();
            // An empty picture URL leaves the image view showing whatever it had before.
            if (!TextUtils.isEmpty(pic)) {
                KmGlide.setImageAutoUri(context, linkVideoPic, Uri.parse(pic), R.drawable.ys_channel_defult_up);
            }
            linkVideoTitle.setText(mediaRela.getTitle());
            linkVideoActor.setText(mediaRela.getActor());
            // Shown as score and type, e.g. 8.5 and 剧情 give "8.5 / 剧情".
            linkVideoDesc.setText(mediaRela.getScore() + " / " + mediaRela.getType());
            linkVideoLatest.setText(mediaRela.getLatest());
            if (StringUtils.isEmpty(mediaRela.getTag())) {
                linkVideoTag.setVisibility(View.GONE);
            } else {
                linkVideoTag.setVisibility(View.VISIBLE);
                // The tag 预告片 gets the green background, and any other non-empty tag gets orange.
                if (mediaRela.getTag().equals("预告片")) {
                    linkVideoTag.setBackgroundColor(Color.parseColor("#02cb67"));//预告片绿
                } else {
                    linkVideoTag.setBackgroundColor(Color.parseColor("#ff7733"));//其他标签橙色
                }
                linkVideoTag.setText(mediaRela.getTag());
            }

            linkVideoTag.setVisibility(TextUtils.isEmpty(mediaRela.getTag()) ? View.GONE : View.VISIBLE);
            linkVideoLayout.setVisibility(View.VISIBLE);
            linkVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the linked video's own detail page and logs an event that carries the
                    // current videoId and the linked id and tag, each in braces.
                    Navigator.openVideoDetail(context, mediaRela.getId(), mediaRela.getMedia());
                    Statistics.onEvent(context.getApplicationContext()
                            , "点击量_"
                                    + ContentType2.getLabel(infoEntity.getMedia()) + "_详情页_"
                                    + "{" + videoId + "}_正片_{" + mediaRela.getId() + "}_{" + mediaRela.getTag()
                                    + "}");
                }
            });
        }
    }

    /**
     * 头条号
     */
    private void updateHeadNews() {
        // The headline row is shown only when the entity has hl_personal; the avatar is drawn as a
        // circle, and then the follow status is requested.
        if (infoEntity.getHl_personal() == null) {
            headlineLayout.setVisibility(View.GONE);
        } else {
            headlineLayout.setVisibility(View.VISIBLE);
            headNews = infoEntity.getHl_personal();
            KmGlide.setImageAsCircleUri(context, headlinePic, Uri.parse(headNews.getHl_pic()), R.drawable.ys_actor_circle_default_img);
            headlineTitle.setText(headNews.getHl_name());
            loadFollowState(headNews);
        }
    }

    private void loadFollowState(InfoEntity.HeadNewsEntity headNews) {
        // The follow button is made visible only when the status check succeeds; a failed check
        // just shows the not-followed state.
        ApiRequests.checkFollowStatus(context, new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int statusCode, Object body) {
                attentionButton.setVisibility(View.VISIBLE);
                boolean isFollowed = false;
                if (body != null) {
                    try {
                        HeadlineFollow foowState = (HeadlineFollow) body;
                        // Counts as followed only when info is present and is_follow equals "1". A
                        // body of another type throws inside the try and leaves the state as not
                        // followed.
                        if (foowState.getInfo() != null && foowState.getInfo().getIs_follow().equals("1")) {
                            isFollowed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setFollowState(isFollowed);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                setFollowState(false);
            }
        }, headNews.getHl_id());
    }

    //关注
    private void toggleFollow(final InfoEntity.HeadNewsEntity headNews) {
        // Does nothing until a headline account has been bound.
        if (this.headNews == null) {
            return;
        }
        // When the user already follows, the click unfollows; otherwise it follows. The loading
        // spinner shows until a response arrives.
        if (following) {
            attentionButton.showLoading();
            ApiRequests.unfollowUser(context, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int statusCode, final Object body) {
                    // The result is handled on the main looper after a 500 ms delay, so the
                    // spinner stays visible at least that long after the response.
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionButton.hideLoading();
                            // The body is cast to String, and ApiResponses decides success; any
                            // other outcome keeps the old state and shows a toast.
                            if (ApiResponses.isSuccess((String) body)) {
                                setFollowState(false);
                                Statistics.onEvent(context.getApplicationContext()
                                        , "点击量_"
                                                + ContentType2.getLabel(infoEntity.getMedia()) + "_详情页_"
                                                + infoEntity.getId()
                                                + "_" + headNews.getHl_name()
                                                + "_取消关注");
                                // Subscribers to EventMessage learn of the change; this class
                                // itself listens for ToggleBean.
                                EventBus.getDefault().post(new EventMessage(false));
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "取消失败～");
                            }
                        }
                    }, 500L);
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    // A network failure only hides the spinner: the text, the state and following
                    // are unchanged, and no toast is shown.
                    attentionButton.hideLoading();
                }
            }, headNews.getHl_id());
        } else {
            attentionButton.showLoading();
            // Mirrors the unfollow branch, setting the state to followed and posting
            // EventMessage(true) on success.
            ApiRequests.followUser(context, new SimpleCallback() {
                @Override
                public void onSuccess(Call call, int statusCode, final Object body) {
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionButton.hideLoading();
                            if (ApiResponses.isSuccess((String) body)) {
                                setFollowState(true);
                                Statistics.onEvent(context.getApplicationContext()
                                        , "点击量_"
                                                + ContentType2.getLabel(infoEntity.getMedia()) + "_详情页_"
                                                + infoEntity.getId()
                                                + "_" + headNews.getHl_name()
                                                + "_关注");
                                EventBus.getDefault().post(new EventMessage(true));
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "关注失败~");
                            }
                        }
                    }, 500L);
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    attentionButton.hideLoading();
                }
            }, headNews.getHl_id());
        }
    }

    /**
     * Text, selection and spinner color change together. following is updated last, so the next
     * click sends the opposite request.
     */
    private void setFollowState(boolean followState) {
        if (followState) {
            attentionButton.setText("已关注");
            attentionButton.setSelected(true);
            attentionButton.setLoadingColor(R.color.color_3097fd);
        } else {
            attentionButton.setText("+ 关注");
            attentionButton.setSelected(false);
            attentionButton.setLoadingColor(R.color.white);
        }
        following = followState;
    }

    /**
     * A missing flag reads as false, so an item starts out not disliked.
     */
    private boolean isStepped() {
        return SharedPrefsUtil.getBoolean(context.getApplicationContext(), stepKey(), false);
    }

    private boolean isPushed() {
        return SharedPrefsUtil.getBoolean(context.getApplicationContext(), pushKey(), false);
    }

    /**
     * The key is the prefix plus the item id, e.g. id 123 gives "push123".
     */
    private String pushKey() {
        return "push" + infoEntity.getId();
    }

    private String stepKey() {
        return "step" + infoEntity.getId();
    }


    public int getVideoId() {
        return videoId;
    }

    /**
     * Changes only the id, title and play count. The counters, headline row, linked-video card and
     * like keys still come from the last bound InfoEntity.
     */
    void updateFromShortVideo(ShortVideoEntity shortVideoEntity){
        videoId=shortVideoEntity.getId();
        title.setText(shortVideoEntity.getTitle());
        playCountText.setText(shortVideoEntity.getM_pv());
    }

    /**
     * Updates the follow button from a ToggleBean flag on the main thread, without a network
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleBean event) {
        LogUtil.log("follow", "event.isFollowed: " + event.flag);
        setFollowState(event.flag);
    }

    /**
     * Pairs with the registration in the constructor; once unregistered, this view stops receiving
     * ToggleBean events.
     */
    public void unregisterEvents(){
        EventBus.getDefault().unregister(this);
    }
}
