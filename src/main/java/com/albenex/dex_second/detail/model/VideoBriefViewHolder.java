/*
 * Builds and fills the brief block of a video detail page: title, play count, praise and dislike
 * counts, an optional headline author with a follow button, and an optional linked video.
 * bindDetail or bindInfo stores an InfoEntity and calls refreshUi, which fills the plain fields
 * and then the author and linked-video sections. Praise and dislike are remembered per video id
 * through PreferenceUtil. Follow state comes from a request, is cached in isFollowed by
 * updateFollowButton, and is shared with other screens over EventBus. The holder registers itself
 * on the default bus when it is built, and unregister must be called to release it.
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
import com.albenex.config.VideoTypes;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.ShortVideoEntity;
import com.albenex.dex_second.bean.headline.HeadlineFollow;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.utils.IntentRouter;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.navigation.CopyrightText;
import com.albenex.event.FlagBean;
import com.albenex.event.ToggleBean;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.LogUtil;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.views.CiLoadingTextView;
import com.pelvivia.log.Statistics;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoBriefViewHolder extends DetailModules.BaseDetailModule {

    private Context context;
    private View briefView;
    /**
     * 视频名称
     */
    private TextView titleView;
    /**
     * 顶的个数
     */
    private TextView praiseView;
    /**
     * 踩
     */
    private TextView dislikeView;
    /**
     * 播放量
     */
    private TextView playCountView;
    /**
     * 头号
     */
    private RelativeLayout headLayout;
    /**
     * 头号图片
     */
    private ImageView headPic;
    /**
     * 头号名字
     */
    private TextView headTitle;
    /**
     * 关注
     */
    private CiLoadingTextView attentionButton;
    /**
     * 视频相关布局
     */
    private RelativeLayout linkVideoLayout;
    /**
     * 相关的的图片
     */
    private ImageView linkVideoPic;
    /**
     * 相关的tag
     */
    private TextView linkVideoTag;
    /**
     * 相关的标题
     */
    private TextView linkVideoTitle;
    /**
     * 相关的简介
     * 评分/类型
     */
    private TextView linkVideoDesc;
    /**
     * 相关视频的主演名字
     */
    private TextView linkVideoActor;
    /**
     * 相关的集数
     */
    private TextView linkVideoLatest;

    /**
     * Set only by bindDetail; the follow button's click handler reads its login state.
     */
    private DetailModelHelper detailData;
    private InfoEntity info;
    /**
     * Id of the video currently shown, taken from info or from a short video; it is used in the
     * linked-video statistics event.
     */
    private int videoId = 0;
    /**
     * Last follow state shown on the button; toggleFollow reads it to choose between the follow
     * and the unfollow request.
     */
    private boolean isFollowed = false;


    /**
     * Views are inflated and found before the listeners are attached, because bindListeners
     * dereferences those fields.
     */
    public VideoBriefViewHolder(Context context) {
        this.context = context;
        initViews();
        bindListeners();
        // The default bus keeps a reference to this holder until unregister is called.
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the helper for the login check and then redraws from its detailInfo.
     */
    @Override
    public void bindDetail(DetailModelHelper modelHelper) {
        detailData = modelHelper;
        info = detailData.detailInfo;
        refreshUi();
    }

    /**
     * Replaces only info; detailData keeps whatever bindDetail last stored, or stays null if
     * bindDetail never ran.
     */
    @Override
    public void bindInfo(InfoEntity info) {
        this.info = info;
        refreshUi();
    }

    public void initViews() {
        // The layout is inflated with no parent, so it is not attached here; createView hands it
        // to the caller.
        briefView = LayoutInflater.from(context).inflate(R.layout.ys_detail_sv_video_brief, null);
        titleView = (TextView) briefView.findViewById(R.id.ys_sv_brief_title);
        praiseView = (TextView) briefView.findViewById(R.id.ys_sv_brief_push);
        dislikeView = (TextView) briefView.findViewById(R.id.ys_sv_brief_step);
        playCountView = (TextView) briefView.findViewById(R.id.ys_sv_brief_playcount);
        headLayout = (RelativeLayout) briefView.findViewById(R.id.ys_sv_brief_hd_view);
        headPic = (ImageView) briefView.findViewById(R.id.ys_sv_brief_hd_pic);
        headTitle = (TextView) briefView.findViewById(R.id.ys_sv_brief_hd_title);
        attentionButton = (CiLoadingTextView) briefView.findViewById(R.id.ys_sv_brief_hd_attention);

        //视频信息
        linkVideoLayout = (RelativeLayout) briefView.findViewById(R.id.ys_sv_brief_link_video);
        linkVideoPic = (ImageView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_pic_video);
        linkVideoTag = (TextView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_tag);
        linkVideoTitle = (TextView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_title);
        linkVideoDesc = (TextView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_des);
        linkVideoActor = (TextView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_actor);
        linkVideoLatest = (TextView) briefView.findViewById(R.id.ys_sv_brief_linkvideo_latest);
    }

    /**
     * Listeners are attached once, and each reads info, headNews and detailData at click time, so
     * later binds take effect without attaching them again.
     */
    public void bindListeners() {
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // headNews is set only by bindHeadNews. context must be an Activity, because it is
                // cast in order to finish the current screen after the headline page opens.
                if (headNews != null) {
                    IntentRouter.openHeadline(context, headNews.getHl_id());
                    ((Activity) context).finish();
                } else LogUtil.print("HeadEntity is Null");
            }
        });

        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored under getPushKey, so a second tap on the same video id only
                // shows a toast and sends no request.
                if (isPraised()) {
                    ToastUtils.show(context.getApplicationContext(), "已顶");
                } else {
                    // The flag is written before the request is sent, so the tap counts as done
                    // even if the request fails.
                    PreferenceUtil.putBoolean(context.getApplicationContext(), getPushKey(), true);
                    praiseView.setSelected(true);
                    // The shown count is raised locally, for example from 41 to 42, while info
                    // keeps 41, so a later refreshUi shows the value that came with info.
                    praiseView.setText(String.valueOf(info.getGood_count() + 1));
                    // The second argument is 0 for praise here and 1 for dislike below.
                    DetailModelHelper.likeVideo(info.getId(), 0);
                    Statistics.onEvent(context.getApplicationContext(), "点击量_" + VideoTypes.getTypeLabel(
                            info.getMedia()) + "_详情页" + "_赞_" + CopyrightText.getSiteName(info.getSource()
                    ) + "_" + info.getId());
                }
            }
        });

        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like praise, but keyed by getStepKey and counted from bad_count.
                if (isStepped()) {
                    ToastUtils.show(context.getApplicationContext(), "已踩");
                } else {
                    PreferenceUtil.putBoolean(context.getApplicationContext(), getStepKey(), true);
                    dislikeView.setSelected(true);
                    dislikeView.setText(String.valueOf(info.getBad_count() + 1));
                    DetailModelHelper.likeVideo(info.getId(), 1);
                    Statistics.onEvent(context.getApplicationContext(), "点击量_" + VideoTypes.getTypeLabel(
                            info.getMedia()) + "_详情页" + "_踩_" + CopyrightText.getSiteName(info.getSource()) + 
                            "_" + info.getId());
                }
            }
        });

        attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // detailData must already be set by bindDetail. Logged-in users toggle the follow,
                // and everyone else is sent to login with the Activity context.
                if (detailData.isLoggedIn()) {
                    toggleFollow(headNews);
                } else {
                    IntentRouter.openLogin((Activity) context);
                }
            }
        });
    }

    @Override
    protected View createView() {
        return briefView;
    }

    /**
     * info must be non-null. The praise and dislike selection is read back from the stored flags,
     * so a video praised earlier shows as selected again.
     */
    public void refreshUi() {
        videoId = info.getId();
        titleView.setText(info.getTitle());
        playCountView.setText(info.getM_pv());
        praiseView.setText(String.valueOf(info.getGood_count()));
        dislikeView.setText(String.valueOf(info.getBad_count()));
        praiseView.setSelected(isPraised());
        dislikeView.setSelected(isStepped());

        // Both sections read the same info, and each hides its layout when its part is null.
        bindHeadNews();
        bindMediaRela();
    }

    /**
     * The linked-video block appears only when info has a media_rela.
     */
    private void bindMediaRela() {
        //视频信息
        if (info.getMedia_rela() == null) {
            linkVideoLayout.setVisibility(View.GONE);
        } else {
            // Kept in a field so the click listener reads the most recently bound linked video.
            mediaRela = info.getMedia_rela();
            String picUrl = mediaRela.getPic();
            // With an empty picture url no load starts, and the ImageView keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(picUrl)) {
                KmGlide.setImageAutoUri(context, linkVideoPic, Uri.parse(picUrl), R.drawable.ys_channel_defult_up);
            }
            linkVideoTitle.setText(mediaRela.getTitle());
            linkVideoActor.setText(mediaRela.getActor());
            linkVideoDesc.setText(mediaRela.getScore() + " / " + mediaRela.getType());
            linkVideoLatest.setText(mediaRela.getLatest());

            if (StringUtils.isEmpty((CharSequence) mediaRela.getTag())) {
                linkVideoTag.setVisibility(View.GONE);
            } else {
                linkVideoTag.setVisibility(View.VISIBLE);
                // The one tag value checked here gets one background color and every other
                // non-empty tag gets the second.
                if (mediaRela.getTag().equals("预告片")) {
                    linkVideoTag.setBackgroundColor(Color.parseColor("#02cb67"));
                } else {
                    linkVideoTag.setBackgroundColor(Color.parseColor("#ff7733"));
                }
                linkVideoTag.setText(mediaRela.getTag());
            }

            linkVideoTag.setVisibility(TextUtils.isEmpty(mediaRela.getTag()) ? View.GONE : View.VISIBLE);
            linkVideoLayout.setVisibility(View.VISIBLE);
            // A new listener is set on every bind, replacing the previous one, so a click always
            // opens the current linked video.
            linkVideoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the linked video by its own id and media type, then logs an event that
                    // carries both the current and the linked video ids.
                    IntentRouter.openVideoDetail(context, mediaRela.getId(), mediaRela.getMedia());
                    Statistics.onEvent(context.getApplicationContext(), "点击量_" +
                            VideoTypes.getTypeLabel(info.getMedia()) + "_详情页" + "_{" + videoId
                            + "}_正片_{" + mediaRela.getId() + "}_{" + mediaRela.getTag() + "}");
                }
            });
        }
    }

    private InfoEntity.Media_Rela mediaRela;

    /**
     * The headline author, stored by bindHeadNews and read by the header click, the follow button
     * and the follow requests.
     */
    private  InfoEntity.HeadNewsEntity headNews;

    private void bindHeadNews() {
        // With no author the header is hidden, but headNews is not cleared.
        if (info.getHl_personal() == null) {
            headLayout.setVisibility(View.GONE);
        } else {
            headLayout.setVisibility(View.VISIBLE);
            headNews = info.getHl_personal();
            // The avatar is loaded as a circle, with a default image while it loads or if it
            // fails.
            KmGlide.setImageAsCircleUri(context, headPic, Uri.parse(headNews.getHl_pic()),
                    R.drawable.ys_actor_circle_default_img);

            headTitle.setText(headNews.getHl_name());
            // The follow button's state is fetched again every time the author is bound.
            checkFollowStatus(headNews);
        }
    }

    /**
     * Asks the server whether the current user follows this author and updates the button from the
     * answer.
     */
    private void checkFollowStatus(final InfoEntity.HeadNewsEntity headNews) {
        RequestFactory.queryFollowStatus(context, new SimpleRequestListener() {
            @Override
            public void onSuccess(Call call, int statusCode, Object result) {
                // The button is shown only after a successful response, and the failure path
                // leaves its visibility as it was.
                attentionButton.setVisibility(View.VISIBLE);
                boolean isFollowed = false;
                if (result != null) {
                    try {
                        HeadlineFollow response = (HeadlineFollow) result;

                        // Only is_follow equal to "1" counts as followed; a null info, any other
                        // value or a failed cast leaves it false.
                        if (response.getInfo() != null && response.getInfo().getIs_follow().equals("1")) {
                            isFollowed = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                updateFollowButton(isFollowed);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // A failed request shows the not-followed text and sets isFollowed to false.
                updateFollowButton(false);
            }
        }, headNews.getHl_id());
    }

    /**
     * The parameter shadows the field; the guard checks the field, while the requests and event
     * text use the argument.
     */
    private void toggleFollow(final InfoEntity.HeadNewsEntity headNews) {
        
        if (this.headNews == null) {
            return;
        }
        
        // The branch follows the cached isFollowed, so the button sends the request that reverses
        // its current state.
        if (isFollowed) {
            // The loading state is cleared in both onSuccess and onFailed, so it never stays on
            // after a response.
            attentionButton.showLoading();
            RequestFactory.unfollowHeadline(context, new SimpleRequestListener() {
                @Override
                public void onSuccess(Call call, int statusCode, final Object result) {
                    // The result is handled 500 ms later on the main looper, which is the thread
                    // that updates the views.
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionButton.hideLoading();
                            // result is cast to String, and ApiResponses.isSuccess decides whether
                            // the unfollow went through; otherwise a toast is shown and the button
                            // state is kept.
                            if (ApiResponses.isSuccess((String) result)) {
                                updateFollowButton(false);
                                Statistics.onEvent(context.getApplicationContext(), "点击量_" + 
                                        VideoTypes.getTypeLabel(info.getMedia()) + "_详情页" + "_" + info.getId() + 
                                        "_" + headNews.getHl_name() + "_取消关注");
                                // Announces the new state on the bus so other subscribers can
                                // update; false means unfollowed.
                                EventBus.getDefault().post(new FlagBean(false));
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "取消失败～");
                            }
                        }
                    }, 500);
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    attentionButton.hideLoading();
                }
            }, headNews.getHl_id());

        } else {
            attentionButton.showLoading();
            // Mirrors the unfollow branch: on success the button shows followed and a FlagBean
            // with true is posted.
            RequestFactory.followHeadline(context, new SimpleRequestListener() {
                @Override
                public void onSuccess(Call call, int statusCode, final Object result) {
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            attentionButton.hideLoading();
                            if (ApiResponses.isSuccess((String) result)) {
                                updateFollowButton(true);
                                Statistics.onEvent(context.getApplicationContext(), "点击量_" +
                                        VideoTypes.getTypeLabel(info.getMedia()) + "_详情页" + "_" + info.getId() +
                                        "_" + headNews.getHl_name() + "_关注");
                                EventBus.getDefault().post(new FlagBean(true));
                            } else {
                                ToastUtils.show(context.getApplicationContext(), "关注失败~");
                            }
                        }
                    }, 500);
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    attentionButton.hideLoading();
                }
            }, headNews.getHl_id());
        }
    }

    /**
     * The single place that changes isFollowed, so the button text, the selected state and the
     * cached flag always match.
     */
    private void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            attentionButton.setText("已关注");
            attentionButton.setSelected(true);
            // The loading color differs with the state, so the spinner contrasts with each
            // background.
            attentionButton.setLoadingColor(R.color.color_3097fd);
        } else {
            attentionButton.setText("+ 关注");
            attentionButton.setSelected(false);
            attentionButton.setLoadingColor(R.color.white);
        }

        this.isFollowed = isFollowed;
    }

    /**
     * Both flags default to false, so a video with nothing stored shows neither as selected.
     */
    private boolean isStepped() {
        return PreferenceUtil.getBoolean(context.getApplicationContext(), getStepKey(), false);
    }

    private boolean isPraised() {
        return PreferenceUtil.getBoolean(context.getApplicationContext(), getPushKey(), false);
    }


    /**
     * The key is built from the id of the bound info, so a video with id 15 uses "push15"; info
     * must be bound first.
     */
    public String getPushKey() {
        return "push" + info.getId();
    }

    public String getStepKey() {
        return "step" + info.getId();
    }

    public int getVideoId() {
        return videoId;
    }

    /**
     * Only the id, title and play count change, while the praise, dislike and follow sections
     * still use the last bound info.
     */
    public void bindShortVideo(ShortVideoEntity shortVideo) {
        videoId = shortVideo.getId();
        titleView.setText(shortVideo.getTitle());
        playCountView.setText(shortVideo.getM_pv());
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can update the button directly
     * when another component posts a ToggleBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ToggleBean event) {
        LogUtil.printTagged("brief", "event.isFollowed: " + event.flag);
        updateFollowButton(event.flag);
    }

    /**
     * Must be called when the holder is discarded, because the constructor registers it on the
     * default bus.
     */
    public void unregister(){
        EventBus.getDefault().unregister(this);
    }
}
