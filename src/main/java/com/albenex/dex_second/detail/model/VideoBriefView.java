/*
 * Builds and fills the brief header row of a detail list: title, score, year, type, play count,
 * description, play source and status. The constructor inflates the layout and wires the click
 * handlers once. bindParams then takes the InfoEntity from the helper and fills every view through
 * updateViews. setPlayLinkFromBundle can later switch the shown play source without rebinding. The
 * info field must be set before showVideoStatus runs, because colorizeStatus reads its tips from
 * that field.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.detail.listener.AppRecListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.dex_second.navigation.TextStyler;
import com.albenex.util.BatteryIcons;
import com.albenex.util.StringUtils;

public class VideoBriefView extends DetailListController.DetailItem {

    private final Context context;
    private View rootView;
    private TextView titleView;
    private TextView briefText;
    private RelativeLayout briefTop;

    private TextView playCountView;
    private TextView scoreView;
    private TextView statusView;

    private TextView yearView;
    private TextView typeView;
    private TextView rightTagView;

    private TextView playSourceView;
    private ImageView playSourceLogo;
    /**
     * Set by bindParams. While it is null, updateViews changes nothing and the views stay as
     * inflated.
     */
    private InfoEntity info;
    /**
     * Receives clicks on both briefTop and briefText. When it is null, those clicks do nothing.
     */
    private AppRecListener callback;

    /**
     * Views are built and listeners attached here, so they exist before bindParams or
     * setPlayLinkFromBundle touch them.
     */
    VideoBriefView(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * initViews must run first, since bindListeners dereferences briefTop and briefText, which it
     * assigns.
     */
    private void initialize() {
        initViews();
        bindListeners();
    }

    @Override
    public void bindParams(DetailModelHelper helper) {
        this.info = helper.info;
        bindData();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // With a null parent, the layout_ attributes of the XML root are not applied until the
        // list attaches the view. SuppressLint silences that lint warning.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.ys_detail_lv_video_brief, null);

        this.titleView = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        this.briefText = (TextView) rootView.findViewById(R.id.view_brief_txt);
        this.briefTop = (RelativeLayout) rootView.findViewById(R.id.view_brief_top);

        this.playCountView = (TextView) rootView.findViewById(R.id.view_brief_value_play_count);
        this.scoreView = (TextView) rootView.findViewById(R.id.view_brief_value_score);
        this.statusView = (TextView) rootView.findViewById(R.id.view_base_top_video_status);

        this.yearView = (TextView) rootView.findViewById(R.id.view_brief_value_year);
        this.typeView = (TextView) rootView.findViewById(R.id.view_brief_value_type);
        this.rightTagView = (TextView) rootView.findViewById(R.id.view_base_top_righttag_lyt);

        playSourceView = (TextView) rootView.findViewById(R.id.view_brief_value_play_source);
        playSourceLogo = (ImageView) rootView.findViewById(R.id.view_brief_value_play_source_logo);
        // Taps on the source text call onSourceMenuClick on playListener, only when one is set.
        playSourceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (playListener != null) {
                    playListener.onSourceMenuClick();
                }
            }
        });


    }

    /**
     * Reads a Serializable stored under "playLink". A missing or null entry leaves the current
     * source as it is. The bundle itself must be non-null.
     */
    public void setPlayLinkFromBundle(Bundle bundle) {
        PlayLinkEntity playLinkEntity = (PlayLinkEntity) bundle.getSerializable("playLink");
        if (playLinkEntity != null) {
            showPlayLink(playLinkEntity);
        }
    }

    private void bindData() {
        updateViews();
    }

    private void updateViews() {
        if (info != null) {
            titleView.setText(info.getTitle() != null ? info.getTitle() : "暂无");
            scoreView.setText(info.getScore() + "分");

            // For example, a non-variety title with year 2015 shows "2015" and its separator line.
            // A variety title, or a year of 0, hides both.
            if (!ContentType2.TYPE_VARIETY.equals(info.media) && info.getYear() != 0) {
                yearView.setVisibility(View.VISIBLE);
                yearView.setText(String.valueOf(info.getYear()));
                rootView.findViewById(R.id.view_brief_value_line).setVisibility(View.VISIBLE);
            } else {
                yearView.setVisibility(View.GONE);
                rootView.findViewById(R.id.view_brief_value_line).setVisibility(View.GONE);
            }

            // The type and the play count each hide or show their own separator together with
            // their value, so a missing value leaves no stray divider.
            if (StringUtils.isNullOrEmpty(info.getType())) {
                typeView.setVisibility(View.GONE);
                rootView.findViewById(R.id.view_brief_value_year_line).setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_brief_value_year_line).setVisibility(View.VISIBLE);
                typeView.setText(info.getType());
            }

            if (StringUtils.isNullOrEmpty(info.getM_pv())) {
                playCountView.setVisibility(View.GONE);
                rootView.findViewById(R.id.view_brief_value_type_line).setVisibility(View.GONE);
            } else {
                playCountView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.view_brief_value_type_line).setVisibility(View.VISIBLE);
                playCountView.setText(info.getM_pv());
            }

            // The description gets a label prefix. One shorter than 20 characters hides
            // rightTagView, and this method only ever hides that view.
            briefText.setText("简介：" + info.getDescription());
            if (info.getDescription().length() < 20) {
                rightTagView.setVisibility(View.GONE);
            }
            // Only the first play link is shown.
            if (info.getPlay_link().size() > 0) {
                // With three links, the first one is shown and updatePlaySourceIcon adds the down
                // arrow.
                PlayLinkEntity playLinkEntity = info.getPlay_link().get(0);
                showPlayLink(playLinkEntity);
                updatePlaySourceIcon();
            } else {
                // With no links, placeholder text is shown with no logo and no arrow.
                playSourceLogo.setVisibility(View.GONE);
                playSourceView.setText("暂无");
                playSourceView.setCompoundDrawables(null, null, null, null);
            }

            showVideoStatus(info);
        }
    }

    private void updatePlaySourceIcon() {
        // The arrow drawable is attached only when more than one link exists. With a single link,
        // any earlier drawable is cleared.
        if (info.getPlay_link().size() > 1) {
            Drawable rightDrawable = BatteryIcons.loadDrawable(context, R.drawable.ys_detail_ic_down);
            playSourceView.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            playSourceView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showPlayLink(PlayLinkEntity playLinkEntity) {
        // A logo ID of 0 or less, or a drawable that fails to load, hides the logo view instead of
        // leaving a stale image.
        int logoId = SiteLogo.getSiteLogo(playLinkEntity.getKey());
        playSourceView.setText(playLinkEntity.getName());
        Drawable drawable = null;
        if (logoId > 0) {
            drawable = BatteryIcons.loadDrawable(context, logoId);
        }
        if (drawable != null) {
            playSourceLogo.setVisibility(View.VISIBLE);
            playSourceLogo.setImageDrawable(drawable);
        } else {
            playSourceLogo.setVisibility(View.GONE);
        }
        // The arrow is refreshed here, so a source chosen from a bundle also gets the correct
        // indicator.
        updatePlaySourceIcon();
    }

    public void showVideoStatus(InfoEntity info) {
        // A null or empty status hides the view. Otherwise the text shown is whatever
        // colorizeStatus returns.
        if (!TextUtils.isEmpty(info.getVideo_status())) {
            statusView.setText(colorizeStatus(info.getVideo_status()));
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        // Both the top area and the description text forward to the same callback.
        briefTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onClick();
            }
        });
        briefText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onClick();
            }
        });
    }

    @Override
    protected View createView() {
        // Returns the view inflated in the constructor, so every call gives the same instance.
        return rootView;
    }

    public void setCallback(AppRecListener callback) {
        this.callback = callback;
    }

    // Styles the status view by status code and returns the tips text to show.
    private String colorizeStatus(String videoStatus) {
        // Codes "1" and "4" share one color, and "2" and "3" share another. Any other code leaves
        // the current style untouched.
        if ("0".equals(videoStatus)) {
            TextStyler.styleTextView(context, "#3097fd", statusView);
        } else if ("1".equals(videoStatus) || "4".equals(videoStatus)) {
            TextStyler.styleTextView(context, "#ff7a00", statusView);
        } else if ("2".equals(videoStatus)) {
            TextStyler.styleTextView(context, "#02cb67", statusView);
        } else if ("3".equals(videoStatus)) {
            TextStyler.styleTextView(context, "#02cb67", statusView);
        }
        // The returned text is the tips of the info field, not the status code. It comes from that
        // field even when showVideoStatus was given a different entity.
        return info.getTips();
    }
}
