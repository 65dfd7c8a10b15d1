/*
 * Builds and fills one comment row of a detail page's comment list: avatar, name, level icon,
 * text, time, optional tag, up to three inline replies and a like counter. The constructor
 * inflates the layout and wires one shared click listener, and bindComment later supplies the
 * comment and redraws the row through fillData. Likes are marked in an in-memory id list and in
 * named shared preferences, shown on screen at once and then posted to the server when the network
 * is up. Reply taps go to the DetailCallback given to setListener.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.util.AppUtils;
import com.albenex.util.EventStatistics;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.TagResources;
import com.albenex.util.ToastUtils2;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 评论列表item的view类
 */
public class CommentItemHolder extends DetailListController.DetailItem{

    /** 回复布局 */
    private ReplyHolder firstReply, secondReply, thirdReply;
    private TextView replyAllButton;
    /**
     * Container of the view-all row. It is shown only when the comment has more than three
     * replies, and tapping it opens the comment's reply_url.
     */
    private LinearLayout replyAllLayout;

    private TextView contentText;
    /** 头像 */
    private ImageView avatar;
    /** 用户名 */
    private TextView userName;
    /** 时间 */
    private TextView timeText;
    /** 赞 */
    private TextView likeButton;
    /** 回复 */
    private TextView replyButton;
    /** 精彩评论标识*/
    private TextView tagText;
    /** 用户等级 */
    private ImageView userLevelIcon;

    private AllCommentEntity.InfoBean.DataBean comment;
    private Context context;
    private View rootView;
    /**
     * Sent as the type of the like request and of the statistics event; an empty value stops like
     * right after the already-liked check.
     */
    private String likeType;
    private String referer;
    /**
     * Own copy of the ids handed to the constructor, so ids added by markLiked stay in this holder
     * and do not reach the caller's list.
     */
    private List<String> likedIds = new ArrayList<>();
    private DetailListController.DetailCallback listener;

    /**
     * One listener shared by the like button, reply button, comment text and view-all row, told
     * apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_comment_item_like:
                    if (comment != null) {
                        CommentItemHolder.this.like(likeType);
                    }
                    break;
                case R.id.view_comment_item_txt:
                case R.id.view_comment_item_reply:
                    if (comment != null) {
                        Logger.logError("info", "---- clickReply");
                        String gid = comment.getId();
                        String uid = comment.getUid();
                        String username = userName.getText().toString();

                        if (null == listener) {
                            Logger.logError("info", "mListInterface is null !");
                            return;
                        }
                        // Passes the comment id, the author uid, the name currently shown (游客 when
                        // the user has no name) and a fixed 1 to the detail callback.
                        listener.onDetailEvent(gid, uid, username, 1);
                    }
                    break;
                case R.id.ys_comment_replay_toall_lly:
                    if (comment != null && !StringUtils.isNullOrEmpty(comment.getReply_url())) {
                        Navigator.openCommentPageReadOnly(context, comment.getReply_url(), referer);
                    }
                    break;
            }

        }
    };

    /**
     * The views are built at once so createView can return the root before any comment is bound;
     * the fillData call here returns early because comment is still null.
     */
    CommentItemHolder(Context context, List<String> likedIds, String likeType, String referer) {
        this.context = context;
        if (likedIds != null) {
            this.likedIds.addAll(likedIds);
        }
        this.likeType = likeType;
        this.referer = referer;

        initViews(context);
        bindListeners();
        fillData();
    }

    public void setListener(DetailListController.DetailCallback mListener) {
        this.listener = mListener;
    }

    /**
     * A null comment hides the whole row but keeps the previous comment in the field; a non-null
     * one is stored, shown and drawn through fillData.
     */
    @Override
    public void bindComment(AllCommentEntity.InfoBean.DataBean comment) {
        if (comment == null) {
            rootView.setVisibility(View.GONE);
        } else {
            this.comment = comment;
            rootView.setVisibility(View.VISIBLE);
            fillData();
        }
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_comment_item, null);
        avatar = rootView.findViewById(R.id.view_comment_item_pic);
        userName = rootView.findViewById(R.id.view_comment_item_username);
        contentText = rootView.findViewById(R.id.view_comment_item_txt);
        userLevelIcon = rootView.findViewById(R.id.view_comment_user_level);
        timeText = rootView.findViewById(R.id.view_comment_item_time);
        likeButton = rootView.findViewById(R.id.view_comment_item_like);
        replyButton = rootView.findViewById(R.id.view_comment_item_reply);
        replyAllButton = rootView.findViewById(R.id.ys_comment_replay_toall);
        tagText = rootView.findViewById(R.id.view_comment_item_tag);
        replyAllLayout = rootView.findViewById(R.id.ys_comment_replay_toall_lly);
        firstReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay1));
        secondReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay2));
        thirdReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay3));

        rootView.setTag(this);
    }

    private void bindListeners() {
        likeButton.setOnClickListener(clickListener);
        replyButton.setOnClickListener(clickListener);
        contentText.setOnClickListener(clickListener);
        replyAllLayout.setOnClickListener(clickListener);
    }

    /**
     * Redraws the row from comment. When the comment has no user, the avatar, name and level views
     * are not touched and keep what they showed before.
     */
    private void fillData() {
        if (comment == null) {
            return;
        }
        if (comment.getUser() != null) {
            if (comment.getUser().getPic() != null) {
                KmGlide.setImageAsCircleUri(context, avatar, Uri.parse(comment.getUser().getPic()), R.drawable.ys_actor_circle_default_img);
            }else{
                avatar.setImageResource(R.drawable.ys_actor_circle_default_img);
            }
            if (comment.getUser().getName() != null) {
                userName.setText(comment.getUser().getName());
            }else{
                userName.setText("游客");
            }

            if (comment.getUser().getLevel() >= 0) {
                TagResources.setVipLevelIcon(comment.getUser().getLevel(), userLevelIcon);
            }
        }

        contentText.setText(comment.getContent());
        timeText.setText(comment.getShowTime());


        tagText.setVisibility(StringUtils.isNullOrEmpty(comment.getTag()) ? View.GONE : View.VISIBLE);
        tagText.setText(comment.getTag());


        /** 回复 */

        List<AllCommentEntity.InfoBean.DataBean.UserReplyEntry> userReplies = comment.getUserReplies();

        // Padding is 10dp in pixels. The last visible reply keeps its bottom padding and the
        // replies above it get 0 at the bottom: with two replies the first gets (10,10,10,0) and
        // the second (10,10,10,10) in dp.
        int padding = ScreenUtils.dpToPx(context,10);
        if (userReplies.size() > 0) {
            firstReply.setVisible(true);
            firstReply.setReply(userReplies.get(0));
            firstReply.root.setPadding(padding,padding,padding,padding);
            if (userReplies.size() > 1) {
                secondReply.setVisible(true);
                secondReply.setReply(userReplies.get(1));
                if (userReplies.size() > 2) {
                    firstReply.root.setPadding(padding,padding,padding,0);
                    secondReply.root.setPadding(padding,padding,padding,0);
                    thirdReply.root.setPadding(padding,padding,padding,padding);
                    thirdReply.setVisible(true);
                    thirdReply.setReply(userReplies.get(2));
                } else {
                    firstReply.root.setPadding(padding,padding,padding,0);
                    secondReply.root.setPadding(padding,padding,padding,padding);
                    thirdReply.setVisible(false);
                }
            } else {
                secondReply.setVisible(false);
                thirdReply.setVisible(false);
            }
        } else {
            firstReply.setVisible(false);
            secondReply.setVisible(false);
            thirdReply.setVisible(false);
        }

        updateLikeState();
        bindReplyCount();
    }

    @Override
    public View createView() {
        return rootView;
    }

    /**
     * Shows the count, or 赞 when it is empty or "0". The button is selected only when this comment
     * is liked and the count is non-zero, so a liked comment whose count reads "0" appears
     * unselected.
     */
    private void updateLikeState() {
        String likeNum = comment.getLikes();
        if (TextUtils.isEmpty(likeNum) || likeNum.equals("0")) {
            likeButton.setText("赞");
        } else {
            likeButton.setText(likeNum);
        }
        if (isLiked(comment.getId()) && !TextUtils.isEmpty(likeNum) && !likeNum.equals("0")) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    /**
     * Raises the shown count by one without waiting for the server: empty or "0" becomes "1", "5"
     * becomes "6", and a non-numeric count falls back to 赞. The count stored in comment stays as
     * it was.
     */
    private void incrementLikes() {
        String likeNum = comment.getLikes();
        if (TextUtils.isEmpty(likeNum) || likeNum.equals("0")) {
            // 上次点赞为空或者为0
            likeButton.setText("1");
        } else {
            try {
                int neww = Integer.parseInt(likeNum);
                neww ++;
                likeButton.setText(String.valueOf(neww));
            } catch (Exception e) {
                likeButton.setText("赞");
                e.printStackTrace();
            }
        }
        likeButton.setSelected(true);
    }

    /**
     * Rejects a repeat like with a toast, then needs a non-empty type, comment id and did. The
     * screen, the liked marks and the statistics event are updated before the request, so they
     * change even when there is no network and no POST is sent.
     */
    private void like(String type) {
        if (isLiked(comment.getId())) {
            ToastUtils2.showToast(context, "您已点过赞");
            Logger.logError("chl", "您已点过赞");
            return ;
        }
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(comment.getId()) || TextUtils.isEmpty(comment.getDid())) {
            return;
        }
        incrementLikes();
        markLiked(comment.getId());
        EventStatistics.reportDetailCommentLike(context, type);
        if (NetworkUtils2.isNetworkAvailable(context)) {
            RequestBuilder requestBuilder = ApiRequests.buildRequest();
            requestBuilder.setVersion("v4.9.6");
            requestBuilder.setAppVersion(MyApplicationLike.versionName);
            requestBuilder.setUrl(AppConfig.COMMENT_SUBMIT_URL);

            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("act", "like");
            param.put("comment_id", this.comment.getId());
            param.put("type", type);
            param.put("did", this.comment.getDid());
            param.put("deviceno", AppUtils.getImei(context));

            requestBuilder.setParams(param);
            // No callback is given, so the server's answer does not change the screen.
            OkHttpManager.postAsync(requestBuilder, null);
        }
    }

    /**
     * Preference key "like" followed by the bound comment's id; isLiked and markLiked use it
     * alongside the id they are given.
     */
    private String likeKey(){
        return "like" + comment.getId();
    }

    /**
     * True when the id is in the in-memory list or the named preferences hold true under likeKey.
     * Through the preference, a like is still seen by new holders and after a restart.
     */
    private boolean isLiked(String commentId) {
        if ((likedIds != null
                && likedIds.contains(commentId))
                || SharedPrefsUtil.getBooleanFromNamedPrefs(
                        context.getApplicationContext(), likeKey(),false)) {
            return true;
        }
        return false;
    }

    /**
     * 标记已点赞
     */
    private void markLiked(String commentId) {
        // Empty ids are ignored. Otherwise the id joins the in-memory list and the preference flag
        // is written, which isLiked reads back.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (likedIds != null) {
            likedIds.add(commentId);
            SharedPrefsUtil.putBooleanNamed(
                    context.getApplicationContext(),likeKey(), true);
        }
    }

    /**
     * reply_count is parsed as a whole number. Counts above 3 show the view-all row, for example 5
     * shows 查看全部5条回复, while 0 to 3 hide it.
     */
    private void bindReplyCount() {
        int count = Integer.parseInt(comment.getReply_count());
        if (count > 3) {
            replyAllLayout.setVisibility(View.VISIBLE);
        } else {
            replyAllLayout.setVisibility(View.GONE);
        }
        replyButton.setText("回复");
        if (count > 0) {
            replyAllButton.setText("查看全部" + count + "条回复");
        } else {
            replyAllButton.setText("查看全部");
        }
    }

    @Override
    void bindParams(DetailModelHelper helper) {
        //do nothing
    }


    /**
     * Wraps one inline reply slot, whose view must be a TextView. It fills the slot from a
     * resource format string, passing the reply's username and then its content.
     */
    public static class ReplyHolder {
        private TextView text;
        private Context context;
        private View root;
        private String format;

        ReplyHolder() {
        }

        public ReplyHolder bind(Context context, View root) {
            this.context = context;
            this.root = root;
            this.text = (TextView) root;
            this.format = context.getString(R.string.vd_comment_reply_content);
            return this;
        }

        public ReplyHolder setReply(AllCommentEntity.InfoBean.DataBean.UserReplyEntry userReplies) {
            String reply = String.format(format, userReplies.getUsername(), userReplies.getContent());
            Logger.logError("gex", "reply : " + reply);
            // The formatted string is parsed as HTML, so markup in it is rendered.
            text.setText(Html.fromHtml(reply));
            return this;
        }

        public void setVisible(boolean visible) {
            if (visible) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }
}
