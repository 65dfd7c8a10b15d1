/*
 * Builds and binds list-row views for a headline channel feed, choosing a layout and a holder
 * subclass from a template bean's numeric view type. When no recycled view is given, getView
 * inflates a new row and holder; otherwise it reuses the holder stored in the view's tag, then
 * binds the bean to it. BaseHolder.bind fills the shared title, tag, source, count and comment
 * widgets, and the subclasses add images, refresh time, an author card with a follow button, or a
 * horizontal hot list. The adapter remembers the latest PersonalHolder so callers can refresh its
 * follow state or fan count, and row and close taps go to the FilterStateListener.
 */
package com.albenex.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.adapter.HotEntityAdapter;
import com.albenex.callback.FilterStateListener;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.IndexEntity;
import com.albenex.dex_second.bean.headline.HeadLineEntity;
import com.albenex.dex_second.bean.headline.HeadlineFollow;
import com.albenex.dex_second.bean.headline.HeadlinePersonalEntity;
import com.albenex.dex_second.bean.template.ChannelTemplateBean;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.event.ToggleBean;
import com.albenex.net.ApiRequests;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.widget.CiInnerRecyclerView;
import com.albenex.widget.FullLinearLayoutManager;
import com.prinomex.yingshigame.glide.KmGlide;
import com.prinomex.yingshigame.views.CiLoadingTextView;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeadlineTemplateAdapter {
    /**
     * The constructor argument is cast to Activity, so a non-Activity context throws
     * ClassCastException. It is used for login, toasts, navigation and the hot list adapter.
     */
    private Activity activity = null;
    /**
     * Application context, used for inflation, resources, image loading, network checks and
     * preference reads by every inner holder.
     */
    private Context context = null;
    /**
     * When null, row taps report nothing, and close taps neither report nor show the close toast.
     */
    private FilterStateListener clickListener = null;
    /**
     * The last PersonalHolder that getView created or reused. If several personal rows exist, only
     * this one is reached by refreshPersonalFollow and setPersonalFans.
     */
    private PersonalHolder personalHolder = null;
    /**
     * Passed to hot item statistics. It stays null until setChannelId is called.
     */
    private String channelId;

    public HeadlineTemplateAdapter(Context context) {
        this.activity = (Activity) context;
        this.context = context.getApplicationContext();
        // The inflater field is declared further down, but its null initializer runs before the
        // constructor body, so this assignment is the one that stands.
        inflater = LayoutInflater.from(this.context);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    private LayoutInflater inflater = null;

    public void setClickListener(FilterStateListener listener) {
        this.clickListener = listener;
    }

    /**
     * Returns null when convertView is null and the view type matches no case, because no layout
     * is inflated. A recycled view is bound with whatever holder its tag carries, with no check
     * against the bean's type, so it must come from a row of the same type.
     */
    public View getView(int position, View convertView, ChannelTemplateBean bean) {
        BaseHolder holder = null;
        if (convertView == null) {
            switch (bean.getViewType()) {
                // Types 15 and 17 share one layout and differ only in the ImageHolder style, which
                // decides whether the duration and tips icon show.
                case 15:
                    convertView = inflater.inflate(R.layout.ys_item_headline_image_1, null, false);
                    holder = new ImageHolder(convertView, 1);
                    break;
                case 17:
                    convertView = inflater.inflate(R.layout.ys_item_headline_image_1, null, false);
                    holder = new ImageHolder(convertView, 2);
                    break;
                case 16:
                    convertView = inflater.inflate(R.layout.ys_item_headline_image_3, null, false);
                    holder = new ThreeImageHolder(convertView);
                    break;
                case 18:
                    convertView = inflater.inflate(R.layout.ys_item_headline_video_large, null, false);
                    holder = new VideoLargeHolder(convertView);
                    break;
                case 25:
                    convertView = inflater.inflate(R.layout.ys_item_headline_video_large, null, false);
                    holder = new VideoLargeNoPlayHolder(convertView);
                    break;
                case 22:
                    convertView = inflater.inflate(R.layout.ys_item_headline_line, null, false);
                    holder = new LineHolder(convertView);
                    break;
                case 19:
                    convertView = inflater.inflate(R.layout.ys_item_headline_refresh, null, false);
                    holder = new RefreshHolder(convertView);
                    break;
                case 20:
                    convertView = inflater.inflate(R.layout.ys_item_headline_personal, null, false);
                    // The chained assignment records the new personal row so the adapter-level
                    // follow and fans calls can reach it.
                    holder = personalHolder = new PersonalHolder(convertView);
                    break;
                case 21:
                    convertView = inflater.inflate(R.layout.ys_item_headline_hot, null, false);
                    holder = new HotHolder(convertView);
                    break;
            }
        } else {
            // The tag is set by the BaseHolder constructor, so every row built here carries its
            // holder.
            final Object tag = convertView.getTag();
            if (tag instanceof BaseHolder) {
                holder = (BaseHolder) tag;
                // Reusing a personal row also makes it the target of refreshPersonalFollow and
                // setPersonalFans.
                if (holder instanceof PersonalHolder) personalHolder = (PersonalHolder) holder;
            }
        }
        if (holder != null) {
            // A hot row is rebound only when the bean's hash differs from the last one it bound.
            // For example, after binding a bean whose hash is 123, a second getView with that bean
            // skips bind, so the inner horizontal list is not reset.
            if (holder instanceof HotHolder) {
                HotHolder hotHolder = (HotHolder) holder;
                if (hotHolder.boundHash != bean.hashCode()) hotHolder.bind(bean, position);
            } else {
                holder.bind(bean, position);
            }
        }
        return convertView;
    }

    /**
     * Does nothing until some personal row has passed through getView.
     */
    public void refreshPersonalFollow(String hoId) {
        if (personalHolder != null) {
            personalHolder.fetchFollowState(hoId);
        }
    }

    /**
     * Forwards the raw fans string, which PersonalHolder both shows and parses into its counter.
     */
    public void setPersonalFans(String fans) {
        if (personalHolder != null) {
            personalHolder.setFansNum(fans);
        }
    }

    /**
     * Widgets that a subclass layout lacks come back null from findViewById, which is why bind and
     * setClickListeners test them before use.
     */
    public abstract class BaseHolder {

        protected TextView titleView,
                tagView,
                nameView,
                numberView;

        protected ImageView closeView;

        protected TextView comment1View,
                comment2View;

        protected RelativeLayout commentLayout;

        protected HeadLineEntity headLineEntity;

        protected IndexEntity.InfoEntity.RecommendEntity.ListEntity itemEntity;

        private String headlineType,
                platformType;

        private View spaceView;

        private ChannelTemplateBean templateBean;

        private View itemView;

        public BaseHolder(View itemView) {
            // getView finds this holder again through the tag when the view is recycled.
            this.itemView = itemView;
            this.itemView.setTag(this);
        }

        /**
         * Every subclass constructor calls this, directly or through initViews, because bind sets
         * the spacer's visibility without a null check.
         */
        public void initSpace() {
            spaceView = itemView.findViewById(R.id.ys_item_headline_space);
        }

        /**
         * Holders that use only initSpace leave titleView null, so bind skips all text filling for
         * them.
         */
        public void initViews(View convertView) {
            initSpace();
            titleView = (TextView) convertView.findViewById(R.id.ys_item_headline_title);
            tagView = (TextView) convertView.findViewById(R.id.ys_item_headline_tag);
            nameView = (TextView) convertView.findViewById(R.id.ys_item_headline_name);
            numberView = (TextView) convertView.findViewById(R.id.ys_item_headline_number);
            closeView = (ImageView) convertView.findViewById(R.id.ys_item_headline_close);
            commentLayout = (RelativeLayout) convertView.findViewById(R.id.ys_item_headline_comment_rlyt);
            comment1View = (TextView) convertView.findViewById(R.id.ys_item_headline_comment1);
            comment2View = (TextView) convertView.findViewById(R.id.ys_item_headline_comment2);
        }

        /**
         * Must run after initViews, otherwise closeView is still null and the close button gets no
         * listener. RefreshHolder and PersonalHolder have no closeView, and LineHolder and
         * HotHolder never call this, so their row taps are not reported.
         */
        public void setClickListeners() {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Reads the fields at tap time, so it reports the most recently bound
                        // bean. Before any bind, both values are null.
                        clickListener.onTemplateExpose(headlineType, templateBean);
                    }
                }
            });
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCloseClick();
                    }
                });
            }
        }

        /**
         * The tap is reported and the tips toast shown only when a listener is set.
         */
        public void onCloseClick() {
            if (clickListener != null) {
                clickListener.onTemplateClick(headlineType, templateBean);
                ToastUtils2.showToast(context, context.getResources().getString(R.string.headline_close_tips));
            }
        }

        /**
         * A null bean leaves the holder's fields and views exactly as the previous bind left them.
         */
        public void bind(ChannelTemplateBean bean, int position) {
            if (bean != null) {
                templateBean = bean;
                headlineType = bean.getHeadlineType();
                platformType = bean.getPlatformType();
                headLineEntity = bean.getHeadLineEntity();
                itemEntity = bean.getItemEntity();
                // The spacer is hidden when the entity asks for a line and shown otherwise,
                // including when there is no headline entity.
                if (headLineEntity != null) {
                    if (headLineEntity.isShowLine()) {
                        spaceView.setVisibility(View.GONE);
                    } else {
                        spaceView.setVisibility(View.VISIBLE);
                    }
                } else {
                    spaceView.setVisibility(View.VISIBLE);
                }
                if (closeView != null) {
                    if (itemEntity != null && itemEntity.isShowClose()) {
                        closeView.setVisibility(View.VISIBLE);
                    } else {
                        closeView.setVisibility(View.GONE);
                    }
                }
                // Checks only titleView, and assumes tagView, nameView, numberView and the comment
                // views exist whenever it does. initViews looks up all of them together.
                if (titleView != null) {
                    if (itemEntity != null) {
                        titleView.setText(itemEntity.getTitle() + "");
                    }
                    if (headLineEntity != null) {
                        if (!TextUtils.isEmpty(headLineEntity.getHl_tag())) {
                            tagView.setText(headLineEntity.getHl_tag());
                            tagView.setVisibility(View.VISIBLE);
                            // With a tag visible, the source name is capped at 6 ems. Without one
                            // it gets 9 ems of room.
                            nameView.setMaxEms(6);
                        } else {
                            tagView.setVisibility(View.GONE);
                            nameView.setMaxEms(9);
                        }
                        if (!TextUtils.isEmpty(headLineEntity.getHl_source())) {
                            nameView.setVisibility(View.VISIBLE);
                            nameView.setText(headLineEntity.getHl_source());
                        } else {
                            nameView.setVisibility(View.GONE);
                        }
                        context.getResources().getString(R.string.headline_number);
                        String numberStr = headLineEntity.getHl_number();
                        // A count of "12" is formatted into the headline_number string. An empty
                        // value, "0" or the "0人" variant clears the text.
                        if (!TextUtils.isEmpty(numberStr) && !"0".equals(numberStr) && !"0人".equals(numberStr)) {
                            numberView.setText(String.format(context.getResources().getString(R.string.headline_number), headLineEntity.getHl_number()));
                        } else {
                            numberView.setText("");
                        }
                        // Comments show only when exactly two are present. One or three hide the
                        // whole comment block.
                        if (!ListUtils.isEmpty(headLineEntity.getHl_comment()) && 2 == headLineEntity.getHl_comment().size()) {
                            comment1View.setText(headLineEntity.getHl_comment().get(0));
                            comment2View.setText(headLineEntity.getHl_comment().get(1));
                            showComments();
                        } else {
                            hideComments();
                        }
                    }
                }
            }
        }

        public void showComments() {
            if (commentLayout != null) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        }

        public void hideComments() {
            if (commentLayout != null) {
                commentLayout.setVisibility(View.GONE);
            }
        }

    }

    public class ImageHolder extends BaseHolder {
        private int style = 1;
        private ImageView logoView,
                logoTipsView,
                closeView3;
        private TextView durationView;

        // style 1 hides the duration and the tips icon
        public ImageHolder(View convertView, int style) {
            super(convertView);
            this.style = style;
            initViews(convertView);
            setClickListeners();
            // Looked up after initViews. closeView3 is a separate larger close button that leads
            // to the same onCloseClick as closeView.
            logoView = (ImageView) convertView.findViewById(R.id.ys_item_image_1_logo);
            logoTipsView = (ImageView) convertView.findViewById(R.id.ys_item_image_1_logo_tips);
            durationView = (TextView) convertView.findViewById(R.id.ys_item_image_1_duration);
            closeView3 = (ImageView) convertView.findViewById(R.id.ys_item_headline_close_large);
            if (1 == style) {
                durationView.setVisibility(View.GONE);
                logoTipsView.setVisibility(View.GONE);
            } else {
                logoTipsView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);
            }
            closeView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClick();
                }
            });
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            // Uses the same show-close rule as closeView in the base bind.
            if (closeView3 != null) {
                if (itemEntity != null && itemEntity.isShowClose()) {
                    closeView3.setVisibility(View.VISIBLE);
                } else {
                    closeView3.setVisibility(View.GONE);
                }
            }
            if (headLineEntity != null) {
                String hlPic = headLineEntity.getHl_pic();
                String hlDuration = headLineEntity.getHl_duration();
                // An empty URL falls back to the default drawable, so a recycled row does not keep
                // its previous picture.
                if (!TextUtils.isEmpty(hlPic)) {
                    KmGlide.setImageAutoUri(context, logoView, Uri.parse(hlPic), R.drawable.ys_rec_gv_item_default_img);
                } else {
                    logoView.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                }
                if (!TextUtils.isEmpty(hlDuration)) {
                    durationView.setText(hlDuration + "");
                }
            }
        }

    }

    /**
     * Shows three thumbnails taken from the headline entity's image list, plus the shared base
     * fields.
     */
    public class ThreeImageHolder extends BaseHolder {

        private ImageView leftLogo,
                middleLogo,
                rightLogo;

        public ThreeImageHolder(View convertView) {
            super(convertView);
            initViews(convertView);
            setClickListeners();
            leftLogo = (ImageView) convertView.findViewById(R.id.ys_item_headline_image_left_logo);
            middleLogo = (ImageView) convertView.findViewById(R.id.ys_item_headline_image_middle_logo);
            rightLogo = (ImageView) convertView.findViewById(R.id.ys_item_headline_image_right_logo);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            if (headLineEntity != null) {
                List<String> logoUrls = headLineEntity.getHl_images();
                // Images are set only when the list has exactly three entries. Otherwise none of
                // the three views is touched. Each empty URL falls back to the default drawable on
                // its own.
                if (!ListUtils.isEmpty(logoUrls) && 3 == logoUrls.size()) {
                    if (!TextUtils.isEmpty(logoUrls.get(0))) {
                        KmGlide.setImageAutoUri(context, leftLogo, Uri.parse(logoUrls.get(0)), R.drawable.ys_rec_gv_item_default_img);
                    } else {
                        leftLogo.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                    }
                    if (!TextUtils.isEmpty(logoUrls.get(1))) {
                        KmGlide.setImageAutoUri(context, middleLogo, Uri.parse(logoUrls.get(1)), R.drawable.ys_rec_gv_item_default_img);
                    } else {
                        middleLogo.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                    }
                    if (!TextUtils.isEmpty(logoUrls.get(2))) {
                        KmGlide.setImageAutoUri(context, rightLogo, Uri.parse(logoUrls.get(2)), R.drawable.ys_rec_gv_item_default_img);
                    } else {
                        rightLogo.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                    }

                }
            }
        }
    }

    public class VideoLargeHolder extends BaseHolder {

        private ImageView logoView;

        private TextView durationView;

        public VideoLargeHolder(View convertView) {
            super(convertView);
            initViews(convertView);
            setClickListeners();
            durationView = (TextView) convertView.findViewById(R.id.ys_item_video_large_duration);
            logoView = (ImageView) convertView.findViewById(R.id.ys_item_video_large_logo);
            // The image spans the screen width minus 10dp on each side, at 16:9. On a 1080 px
            // screen at density 3, the margin is 30 and the width 1020; 1020 / 16 is 63 in integer
            // division, and 63 * 9 gives 567 rather than 573.
            int margin = ScreenLayout.dipToPx(context, 10);
            int screenWith = ScreenLayout.getScreenWidth(context) - margin * 2;
            int logoHeight = screenWith / 16 * 9;
            // The cast assumes the logo sits in a RelativeLayout. The bottom margin is set to the
            // same 10dp value.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            lp.setMargins(margin, 0, margin, margin);
            lp.height = logoHeight;
            logoView.setLayoutParams(lp);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            if (headLineEntity != null) {
                String hlPic = headLineEntity.getHl_pic();
                String hlDuration = headLineEntity.getHl_duration();
                // Logs each bound picture URL at warn level.
                Logger.logWarn("info", "hlPic = " + hlPic);
                if (!TextUtils.isEmpty(hlPic)) {
                    KmGlide.setImageAutoUri(context, logoView, Uri.parse(hlPic), R.drawable.ys_rec_gv_item_default_img);
                } else {
                    logoView.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                }
                if (!TextUtils.isEmpty(hlDuration)) {
                    durationView.setText(hlDuration);
                }
            }
        }
    }

    /**
     * Uses the large video layout but hides the duration and play icon once in the constructor,
     * and bind never shows them again.
     */
    public class VideoLargeNoPlayHolder extends BaseHolder {

        private ImageView logoView,
                playIcon;

        private TextView durationView;

        public VideoLargeNoPlayHolder(View convertView) {
            super(convertView);
            initViews(convertView);
            setClickListeners();
            durationView = (TextView) convertView.findViewById(R.id.ys_item_video_large_duration);
            logoView = (ImageView) convertView.findViewById(R.id.ys_item_video_large_logo);
            playIcon = (ImageView) convertView.findViewById(R.id.ys_item_video_large_play);
            durationView.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            // Same 16:9 sizing as VideoLargeHolder: screen width less 10dp per side, with the
            // width divided by 16 before multiplying by 9.
            int margin = ScreenLayout.dipToPx(context, 10);
            int screenWith = ScreenLayout.getScreenWidth(context) - margin * 2;
            int logoHeight = screenWith / 16 * 9;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            lp.setMargins(margin, 0, margin, margin);
            lp.height = logoHeight;
            logoView.setLayoutParams(lp);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            if (headLineEntity != null) {
                String hlPic = headLineEntity.getHl_pic();
                Logger.logWarn("info", "hlPic = " + hlPic);
                if (!TextUtils.isEmpty(hlPic)) {
                    KmGlide.setImageAutoUri(context, logoView, Uri.parse(hlPic), R.drawable.ys_rec_gv_item_default_img);
                } else {
                    logoView.setImageResource(R.drawable.ys_rec_gv_item_default_img);
                }
            }
        }
    }

    /**
     * Only the spacer is looked up, so bind does nothing beyond toggling it, and taps are not
     * reported.
     */
    public class LineHolder extends BaseHolder {
        public LineHolder(View convertView) {
            super(convertView);
            initSpace();
        }
    }

    /**
     * Shows how long ago the feed was refreshed, read from shared preferences keyed by the bean's
     * key time.
     */
    public class RefreshHolder extends BaseHolder {

        private TextView refreshText;

        public RefreshHolder(View convertView) {
            super(convertView);
            initSpace();
            setClickListeners();
            refreshText = (TextView) convertView.findViewById(R.id.ys_item_headline_refresh_txt);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            if (bean != null) {
                String key_time = bean.getKey_time();
                // Both the preferences name and the key embed key_time. The default is the current
                // time, so a missing entry shows 0 seconds ago. An entry stored 90 seconds ago
                // passes 90 to formatTimeAgo.
                long lastRefreshTime = SharedPrefsUtil.getLongNamed(context, "key_headline_name_" + key_time, key_time + "_key_headline_refresh_time", System.currentTimeMillis());
                String result = TimeAgo.formatTimeAgo((System.currentTimeMillis() - lastRefreshTime) / 1000);
                String text = String.format(context.getString(R.string.headline_refresh_txt), result);
                refreshText.setText(text);
            }
        }
    }

    public class PlaceholderHolder extends BaseHolder {

        /**
         * Uses the full initViews set and wires both row and close taps, then binds only the base
         * fields.
         */
        public PlaceholderHolder(View convertView) {
            super(convertView);
            initViews(convertView);
            setClickListeners();
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
        }
    }

    /**
     * Author card: avatar, name, video and fan counts, intro, and a follow button whose state
     * comes from the server and from follow and unfollow results.
     */
    public class PersonalHolder extends BaseHolder {
        private ImageView logoView;
        private TextView nameView2;
        private TextView videoView;
        private TextView fansView;
        private CiLoadingTextView followButton;
        private TextView introView;
        /**
         * fansCount is the raw string from the last bind and decides whether follow results update
         * the count. fansNum is the parsed counter those results change.
         */
        private String fansCount;
        private int fansNum = 0;
        private String followState;

        private HeadlinePersonalEntity personalEntity = null;

        public PersonalHolder(View convertView) {
            super(convertView);
            initSpace();
            setClickListeners();
            logoView = (ImageView) convertView.findViewById(R.id.ys_item_headline_personal_logo);
            nameView2 = (TextView) convertView.findViewById(R.id.ys_item_headline_personal_name);
            videoView = (TextView) convertView.findViewById(R.id.ys_item_headline_personal_video);
            fansView = (TextView) convertView.findViewById(R.id.ys_item_headline_personal_funs);
            followButton = (CiLoadingTextView) convertView.findViewById(R.id.ys_item_headline_personal_follow);
            introView = (TextView) convertView.findViewById(R.id.ys_item_headline_personal_intro);
            followButton.setOnClickListener(followClickListener);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            if (bean != null) {
                personalEntity = bean.getPersonalEntity();
                if (personalEntity != null) {
                    fansCount = personalEntity.getHl_fans();
                    // The follow flag is a string, and "1" means followed, as updateFollowState
                    // and the click handler both read it.
                    followState = personalEntity.isFollow();
                    if (!TextUtils.isEmpty(fansCount)) {
                        // When the string is empty, fansNum keeps the value from the previous bind
                        // or setFansNum.
                        fansNum = Integer.parseInt(fansCount);
                    }
                    if (!TextUtils.isEmpty(personalEntity.getHl_pic())) {
                        KmGlide.setImageAsCircleUri(context, logoView, Uri.parse(personalEntity.getHl_pic()), R.drawable.ys_ic_me_touxiang);
                    } else {
                        logoView.setImageResource(R.drawable.ys_ic_me_touxiang);
                    }
                    nameView2.setText(personalEntity.getHl_name());
                    videoView.setText(context.getResources().getString(R.string.headline_personal_video_num, personalEntity.getHl_videos()));
                    fansView.setText(context.getResources().getString(R.string.headline_personal_funs_num, fansCount));
                    introView.setText(personalEntity.getHl_intro());
                    // The server is asked for the follow state on every bind. The button is set
                    // only when the response arrives.
                    fetchFollowState(personalEntity.getHl_id());
                }
            }
        }

        /**
         * A logged-out user is shown as not following, with no request made. The cast sits inside
         * the try, so a response of another type only prints a stack trace and leaves the button
         * as it was.
         */
        public void fetchFollowState(String hlId) {
            if (UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo() != null) {
                ApiRequests.checkFollowStatus(context, new SimpleCallback() {
                    @Override
                    public void onSuccess(Call call, int code, Object response) {
                        try {
                            HeadlineFollow headlineFollow = (HeadlineFollow) response;
                            if (headlineFollow != null) {
                                HeadlineFollow.InfoEntity followEntity = headlineFollow.getInfo();
                                if (followEntity != null) {
                                    updateFollowState(followEntity.getIs_follow());
                                } else {
                                    // A response without info is treated as not followed, as are a
                                    // null response and a failed request.
                                    updateFollowState("0");
                                }
                            } else {
                                updateFollowState("0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Call call, Exception e) {
                        updateFollowState("0");
                    }
                }, hlId);
            } else {
                updateFollowState("0");
            }
        }

        /**
         * The text is always replaced, but the counter changes only for a non-empty string. An
         * empty string therefore keeps the old counter while showing the format with an empty
         * value.
         */
        public void setFansNum(String fansnum) {
            if (!TextUtils.isEmpty(fansnum)) {
                fansNum = Integer.parseInt(fansnum);
            }
            fansView.setText(context.getResources().getString(R.string.headline_personal_funs_num, fansnum));
        }

        /**
         * Taps within 1000 ms of the previous one are dropped. A logged-out user is sent to login.
         * Otherwise the entity's current flag picks unfollow for "1" and follow for anything else,
         * and the button shows loading until a callback hides it.
         */
        private View.OnClickListener followClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtil.isRapidClick(1000L))
                    return;
                if (UserInfoDao.getInstance(MyApplicationLike.mContext).queryUserInfo() == null) {
                    AccountHelper.login(activity, (Fragment) null);
                } else if (personalEntity != null) {
                    if (NetworkUtils2.isNetworkAvailable(context)) {
                        followButton.showLoading();
                        String hlId = personalEntity.getHl_id();
                        if ("1".equals(personalEntity.isFollow())) {
                            ApiRequests.unfollowUser(context, unfollowCallback, hlId);
                            // Reports the author name together with the action label for the
                            // request being sent.
                            EventStatistics.reportHeadlinePersonalFollow(context, personalEntity.getHl_name(), "取消");
                        } else {
                            ApiRequests.followUser(context, followCallback, hlId);
                            EventStatistics.reportHeadlinePersonalFollow(context, personalEntity.getHl_name(), "关注");
                        }
                    } else {
                        ToastUtils2.showNoNetworkToast(context);
                    }
                }
            }
        };

        private SimpleCallback followCallback = new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object response) {
                followButton.hideLoading();
                // The count is updated only when bind received a fans string. The button, the
                // stored state and the event are updated on every success.
                if (!TextUtils.isEmpty(fansCount)) {
                    Logger.showToast(activity, "关注成功");
                    // The stored counter is incremented, and only the shown value is clamped at
                    // zero. A count of 5 shows 6. A counter of -2 becomes -1 but shows 0.
                    int shownNum = ++fansNum;
                    if (shownNum <= 0) {
                        shownNum = 0;
                    }
                    fansView.setText(context.getResources().getString(R.string.headline_personal_funs_num, "" + shownNum));
                }
                updateFollowState("1");
                // Posts the new state, so any registered ToggleBean subscriber, including personal
                // holders, switches its button to followed.
                EventBus.getDefault().post(new ToggleBean(true));
            }

            @Override
            public void onFailed(Call call, Exception e) {
                followButton.hideLoading();
            }
        };

        private SimpleCallback unfollowCallback = new SimpleCallback() {
            @Override
            public void onSuccess(Call call, int code, Object response) {
                followButton.hideLoading();
                if (!TextUtils.isEmpty(fansCount)) {
                    Logger.showToast(activity, "取消关注");
                    // Mirrors the follow path. A counter of 0 becomes -1 but shows 0, and the next
                    // follow brings it back to 0, still showing 0.
                    int shownNum = --fansNum;
                    if (shownNum <= 0) {
                        shownNum = 0;
                    }
                    fansView.setText(context.getResources().getString(R.string.headline_personal_funs_num, "" + shownNum));
                }
                updateFollowState("0");
                EventBus.getDefault().post(new ToggleBean(false));
            }

            @Override
            public void onFailed(Call call, Exception e) {
                followButton.hideLoading();
            }
        };

        /**
         * The state is written back into personalEntity so the next tap sends the opposite
         * request, which means a bind must have set personalEntity first. The button is made
         * visible here, whatever the state.
         */
        private void updateFollowState(String state) {
            followButton.setVisibility(View.VISIBLE);
            personalEntity.setFollow(state);
            setFollowButton("1".equals(state));
        }

        /**
         * The selected state drives the button's look, and the two literal labels give its text.
         */
        private void setFollowButton(boolean isFollow) {
            if (isFollow) {
                followButton.setSelected(true);
                followButton.setText("已关注");
            } else {
                followButton.setSelected(false);
                followButton.setText("+关注");
            }
        }

        /**
         * Runs on the main thread when this object is registered with EventBus. It changes only
         * the button and leaves personalEntity's flag as it was.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ToggleBean event) {
            setFollowButton(event.flag);
        }

    }

    /**
     * Shows a horizontal list of hot entities. Tapping one opens that author's personal page and
     * reports the tap.
     */
    public class HotHolder extends BaseHolder {

        private CiInnerRecyclerView recyclerView;

        private HotEntityAdapter hotAdapter;

        /**
         * Hash of the last bound bean, starting at 0. getView compares it before calling bind.
         */
        private int boundHash = 0;
        private String floorTitle;

        public HotHolder(View convertView) {
            super(convertView);
            initSpace();
            recyclerView = (CiInnerRecyclerView) convertView.findViewById(R.id.ys_item_headline_recyclerview);
            // Horizontal orientation is set on the layout manager before it is attached, so the
            // list scrolls sideways inside the vertical feed.
            FullLinearLayoutManager llm = new FullLinearLayoutManager(context);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(llm);
            hotAdapter = new HotEntityAdapter(activity);
            hotAdapter.setListener(adapterListener);
            recyclerView.setAdapter(hotAdapter);
        }

        @Override
        public void bind(ChannelTemplateBean bean, int position) {
            super.bind(bean, position);
            // Recorded from the bean before the null check, so getView can skip the next bind of
            // the same bean.
            boundHash = bean.hashCode();
            if (bean != null) {
                floorTitle = bean.getFloorTitle();
                // The adapter's selected position holds the bean's hash. Items are replaced only
                // when it differs, so a rebind with the same bean keeps the current list.
                if (hotAdapter.getSelectedPosition() != bean.hashCode()) {
                    hotAdapter.setItems(bean.getHotEntityList());
                    hotAdapter.setSelectedPosition(bean.hashCode());
                }
            }
        }

        private HotEntityAdapter.HotItemClickListener adapterListener = new HotEntityAdapter.HotItemClickListener() {
            @Override
            public void onItemClick(String id, String name) {
                // Opens the author page for the tapped id, then reports the channel, this row's
                // floor title, and the tapped id and name.
                Navigator.openHeadlinePersonal(activity, id);
                EventStatistics.reportHeadlineMainHot(context, channelId, floorTitle, id, name);
            }
        };
    }
}
