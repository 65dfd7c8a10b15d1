/*
 * Renders one comment row on a detail page: it inflates a layout, fills avatar, name, level icon,
 * text, time, tag, up to three reply previews, a like count and a "view all replies" link, and
 * handles clicks on like, reply and view-all. The constructor inflates the layout and wires clicks
 * before any comment exists, so nothing is filled until bindComment supplies data, and bindComment
 * with null hides the row. A like is remembered both in an in-memory id list seeded from the
 * constructor and in a stored boolean preference keyed by comment id, and the like request is sent
 * only when the network is available. Reply clicks go to the listener given to setCommentListener,
 * and view-all opens a reply page by URL.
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
import com.albenex.config.ApiConfig;
import com.albenex.dex_second.bean.details.AllCommentEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.model.DetailModules.BaseDetailModule;
import com.albenex.dex_second.detail.model.DetailModules.CommentActionListener;
import com.albenex.dex_second.router.IntentRouter;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.util.ActivityTracker;
import com.albenex.util.DensityUtil;
import com.albenex.util.DeviceUtils;
import com.albenex.util.LevelIconUtil;
import com.albenex.util.LogUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.util.PreferenceUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommentItemView extends BaseDetailModule {
    private Context context;

    /**
     * Fixed to the three reply slots in the layout; renderComment fills them from the first three
     * entries of the comment's reply list.
     */
    public ReplyHolder firstReply;
    public ReplyHolder secondReply;
    public ReplyHolder thirdReply;

    private CommentActionListener commentListener;

    /**
     * Sent with like requests and tracking; when it is empty, like() does nothing.
     */
    private String likeType;
    /**
     * Copy of the constructor ids plus ids liked through this view; isLiked checks it together
     * with the stored preference.
     */
    private List<String> likedIds = new ArrayList<>();

    private ImageView avatarView;
    private TextView nameText;
    private TextView contentText;
    private TextView timeText;
    private TextView likeText;
    private TextView replyText;
    private TextView replyAllText;
    private TextView tagText;
    private LinearLayout replyAllLayout;
    private ImageView levelIcon;
    private View rootView;

    /**
     * 留言数据
     */
    private AllCommentEntity.InfoBean.DataBean comment;
    /**
     * Passed to the reply page opened from the view-all link.
     */
    private String pageName;

    /**
     * ids may be null. The renderComment call at the end changes nothing, because no comment has
     * been bound yet.
     */
    public CommentItemView(Context context, List<String> ids, String likeType, String pageName) {
        this.context = context;
        if (ids != null) {
            this.likedIds.addAll(ids);
        }
        this.likeType = likeType;
        this.pageName = pageName;
        initViews(context);
        bindClicks();
        renderComment();
    }

    public void setCommentListener(CommentActionListener listener) {
        this.commentListener = listener;
    }

    @Override
    void bindData(DetailModelHelper helper) {

    }

    /**
     * 绑定留言数据
     *
     * @param data 留言
     */
    @Override
    public void bindComment(AllCommentEntity.InfoBean.DataBean data) {
        // A null comment hides the row; a comment shows it again.
        if (data == null) {
            rootView.setVisibility(View.GONE);
        } else {
            this.comment = data;
            rootView.setVisibility(View.VISIBLE);
            renderComment();
        }
    }


    private void initViews(Context context) {

        // Inflated with no parent, so the root's layout_* attributes are ignored until the caller
        // attaches the view returned by createView.
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_comment_item, null);
        avatarView = (ImageView) rootView.findViewById(R.id.view_comment_item_pic);
        nameText = (TextView) rootView.findViewById(R.id.view_comment_item_username);
        contentText = (TextView) rootView.findViewById(R.id.view_comment_item_txt);
        levelIcon = (ImageView) rootView.findViewById(R.id.view_comment_user_level);
        timeText = (TextView) rootView.findViewById(R.id.view_comment_item_time);
        likeText = (TextView) rootView.findViewById(R.id.view_comment_item_like);
        replyText = (TextView) rootView.findViewById(R.id.view_comment_item_reply);
        replyAllText = (TextView) rootView.findViewById(R.id.ys_comment_replay_toall);
        tagText = (TextView) rootView.findViewById(R.id.view_comment_item_tag);

        replyAllLayout = (LinearLayout) rootView.findViewById(R.id.ys_comment_replay_toall_lly);
        firstReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay1));
        secondReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay2));
        thirdReply = new ReplyHolder().bind(context, rootView.findViewById(R.id.ys_comment_replay3));
        // Tagging the root with this module lets code that holds only the view reach the module.
        rootView.setTag(this);

    }

    /**
     * 点赞和回复事件
     */
    private void bindClicks() {
        // One shared listener serves all four views and dispatches on the view id.
        likeText.setOnClickListener(clickListener);
        replyText.setOnClickListener(clickListener);
        contentText.setOnClickListener(clickListener);
        replyAllLayout.setOnClickListener(clickListener);
    }

    /**
     * 更新UI
     */
    private void renderComment() {
        if (comment != null) {


            // When the user is null, the avatar, name and level icon keep whatever an earlier
            // binding set.
            if (comment.getUser() != null) {
                if (comment.getUser().getPic() != null) {
                    KmGlide.setImageAsCircleUri(context, avatarView, Uri.parse(comment.getUser().getPic()), R.drawable.ys_actor_circle_default_img);
                } else {
                    avatarView.setImageResource(R.drawable.ys_actor_circle_default_img);
                }

                if (comment.getUser().getName() != null) {
                    nameText.setText(comment.getUser().getName());
                } else {
                    nameText.setText("游客");
                }
                // A negative level leaves the level icon unchanged.
                if (comment.getUser().getLevel() >= 0) {
                    LevelIconUtil.setLevelIcon(comment.getUser().getLevel(), levelIcon);
                }
            }

            contentText.setText(comment.getContent());
            timeText.setText(comment.getShowTime());
            // The tag text is set either way, but the view is hidden when the tag is empty.
            tagText.setVisibility(StringUtils.isEmpty((CharSequence) comment.getTag()) ? View.GONE : View.VISIBLE);
            tagText.setText(comment.getTag());

            java.util.List<AllCommentEntity.InfoBean.DataBean.UserReplyEntry> userReplies = comment.getUserReplies();

            // 10 dp in pixels, e.g. 30 px at density 3. The last visible reply gets bottom padding
            // and the ones above it get none: with two replies the first is (10,10,10,0) dp and
            // the second (10,10,10,10), and the third slot is hidden.
            int padding = DensityUtil.dp2px(context, 10.0f);
            if (userReplies.size() > 0) {
                firstReply.setVisible(true);
                firstReply.setReply(userReplies.get(0));
                firstReply.replyTextView.setPadding(padding, padding, padding, padding);
                if (userReplies.size() > 1) {
                    secondReply.setVisible(true);
                    secondReply.setReply(userReplies.get(1));
                    if (userReplies.size() > 2) {
                        firstReply.replyTextView.setPadding(padding, padding, padding, 0);
                        secondReply.replyTextView.setPadding(padding, padding, padding, 0);

                        thirdReply.replyTextView.setPadding(padding, padding, padding, padding);
                        thirdReply.setVisible(true);
                        thirdReply.setReply(userReplies.get(2));
                    } else {
                        firstReply.replyTextView.setPadding(padding, padding, padding, 0);
                        secondReply.replyTextView.setPadding(padding, padding, padding, padding);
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


            // Both read the bound comment, so they run only after it has been checked as non-null
            // above.
            renderLikes();
            renderReplies();
        }
    }


    @Override
    public View createView() {
        return rootView;
    }

    /**
     * bind must run before setReply or setVisible, and the bound view must be a TextView, because
     * it is cast directly.
     */
    public static class ReplyHolder {
        private Context context;
        private View replyView;
        private TextView replyTextView;
        private String replyFormat;

        public ReplyHolder bind(Context context, View rootView) {
            this.context = context;
            replyView = rootView;
            replyTextView = (TextView) rootView;
            // Resource format string that takes the reply's username first and its content second.
            replyFormat = this.context.getString(R.string.vd_comment_reply_content);
            return this;
        }

        public ReplyHolder setReply(AllCommentEntity.InfoBean.DataBean.UserReplyEntry reply) {
            // Both values are HTML-escaped before they go into the format, so user text such as
            // "<b>" becomes "&lt;b&gt;" and Html.fromHtml renders only the format's own markup. A
            // null value stays null and String.format prints it as "null".
            String content = String.format(replyFormat, encodeHtml(reply.getUsername()), encodeHtml(reply.getContent()));
            LogUtil.debug("gex", "reply : "+content);
            replyTextView.setText(Html.fromHtml(content));
            return this;
        }

        private static String encodeHtml(String text) {
            return text == null ? null : TextUtils.htmlEncode(text);
        }

        public void setVisible(boolean v) {
            if (v) {
                replyView.setVisibility(View.VISIBLE);
            } else {
                replyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新点赞文字和状态
     */
    private void renderLikes() {
        // The like count is held as a string; an empty value or "0" shows the "赞" label instead of
        // a number.
        String history = comment.getLikes();
        if (TextUtils.isEmpty(history) || history.equals("0")) {
            likeText.setText("赞");
        } else {
            likeText.setText(history);
        }
        // The highlighted state needs both a recorded like and a non-zero count.
        if (isLiked(comment.getId()) && !TextUtils.isEmpty(history) && !history.equals("0")) {
            likeText.setSelected(true);
        } else {
            likeText.setSelected(false);
        }
    }

    /**
     * 当点赞完成
     */
    private void incrementLikes() {
        // Shows the stored count plus one without waiting for the server, e.g. "12" becomes "13".
        // A non-numeric count falls back to the label. The comment's own likes string is not
        // changed, so a later renderLikes shows the unchanged stored value again.
        String history = comment.getLikes();
        if (TextUtils.isEmpty(history) || history.equals("0")) {
            likeText.setText("1");
        } else {
            try {
                int current = Integer.parseInt(history) + 1;
                likeText.setText(String.valueOf(current));
            } catch (Exception e) {
                likeText.setText("赞");
                e.printStackTrace();
            }
        }
        likeText.setSelected(true);
    }

    /**
     * 点赞
     *
     * @param type 点赞类型
     */
    private void like(String type) {
        // A like found in memory or in preferences only shows a toast; no request is sent.
        if (isLiked(comment.getId())) {
            ToastUtils.show(context, "您已点过赞");
            LogUtil.debug("chl", "您已点过赞");
        } else {
            // Type, comment id and did must all be non-empty; otherwise the click does nothing.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(comment.getId()) && !TextUtils.isEmpty(comment.getDid())) {
                // The local count, the remembered like and the tracking all happen before the
                // network check, so a like made offline still counts locally and is remembered,
                // but no request goes out.
                incrementLikes();
                markLiked(comment.getId());
                ActivityTracker.trackLike(context, type);
                if (NetworkUtils.isNetworkAvailable(context)) {
                    RequestBuilder requestBuilder = RequestFactory.createRequest();
                    requestBuilder.setApiVersion("v4.9.6");
                    requestBuilder.setAppVersion(MyApplicationLike.versionName);
                    requestBuilder.setUrl(ApiConfig.commentSubmitUrl);
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("act", "like");
                    params.put("comment_id", comment.getId());
                    params.put("type", type);
                    params.put("did", comment.getDid());
                    params.put("deviceno", DeviceUtils.getDeviceNo(context));
                    requestBuilder.setParams(params);
                    // The null callback means the response is never inspected.
                    HttpClient.execute(requestBuilder, null);
                }
            }
        }
    }

    /**
     * The key is built from the bound comment's id, not from the id that callers pass to isLiked
     * and markLiked; both callers pass comment.getId(), so the two match.
     */
    private String likeKey() {
        return "like" + comment.getId();
    }

    /**
     * Checks both the in-memory ids and the stored preference that markLiked writes.
     */
    private boolean isLiked(String id) {
        // True if the id is in the in-memory list or the preference for the current comment's key
        // is set.
        return (likedIds != null && likedIds.contains(id))
                || PreferenceUtil.getBoolean(context.getApplicationContext(), likeKey(), false);
    }


    /**
     * An empty id is skipped completely, so neither the list nor the preference is written.
     */
    private void markLiked(String id) {
        if (!TextUtils.isEmpty(id) && likedIds != null) {
            likedIds.add(id);
            PreferenceUtil.putBoolean(context.getApplicationContext(), likeKey(), true);
        }
    }


    private void renderReplies() {
        // The reply count arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException out of renderComment.
        int replyCount = Integer.parseInt(comment.getReply_count());
        // Only three replies are previewed, so the view-all link appears only beyond three, e.g. a
        // count of 5 shows it as "查看全部5条回复".
        if (replyCount > 3) {
            replyAllLayout.setVisibility(View.VISIBLE);
        } else {
            replyAllLayout.setVisibility(View.GONE);
        }
        replyText.setText("回复");

        if (replyCount > 0) {
            replyAllText.setText("查看全部" + replyCount + "条回复");
        } else {
            replyAllText.setText("查看全部");
        }
    }

    /**
     * 监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_comment_item_like://点赞
                    if (comment != null) {
                        // Clicks can arrive before bindComment, hence the null check on comment in
                        // each branch.
                        like(likeType);
                    }
                    break;
                case R.id.view_comment_item_txt://回复评论内容
                case R.id.view_comment_item_reply://回复评论
                    if (comment != null) {
                        LogUtil.debug("info", "---- clickReply");
                        String id = comment.getId();

                        if (commentListener == null) {
                            LogUtil.debug("info", "mListInterface is null !");
                        } else {
                            // Passes the displayed name, which may be the "游客" fallback, along
                            // with a constant 1.
                            commentListener.onReplyClick(id, comment.getUid(), nameText.getText().toString(), 1);
                        }
                    }
                    break;
                case R.id.ys_comment_replay_toall_lly://查看留言回复页
                    if (comment != null) {
                        String url = comment.getReply_url();
                        // An empty reply URL makes the click do nothing.
                        if (!StringUtils.isEmpty((CharSequence) url)) {
                            IntentRouter.openReplyPage(context, url, pageName);
                        }
                    }
                    break;
            }
        }
    };
}
