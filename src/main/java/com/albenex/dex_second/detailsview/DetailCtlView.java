/*
 * Compound control bar that inflates ys_detail_ctl_layout into itself, looks up its children, and
 * sends their clicks to one DetailCtlListener. Callers move it between display states with the
 * show and hide methods: source tip with logo and optional arrow, the download button, the
 * finished and none download labels, the full-episode label and the right button. Several of these
 * methods set the same download-area children, so the last call decides what is shown. The arrow
 * flag is read only inside showSource, so setShowArrow must be called before showSource for the
 * arrow to follow it.
 */
package com.albenex.dex_second.detailsview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.dex_second.listener.DetailCtlListener;
import com.albenex.dex_second.navigation.SiteLogo;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Registering this one listener on every child lets onClick dispatch by view id.
 */
public class DetailCtlView extends RelativeLayout implements View.OnClickListener {

    private Context context = null;

    private boolean showArrow = false;

    private RelativeLayout sourceLayout = null;

    private TextView tipText = null;

    SimpleDraweeView sourceLogo = null;

    private TextView tipDescText = null;

    private ImageView tipArrow = null;

    private TextView downloadFinishText = null;

    private TextView downloadNoneText = null;

    private TextView downloadText = null;

    private TextView fullEpisodeText = null;

    private TextView leftText = null;

    private TextView rightText = null;

    private TextView reportView;

    private DetailCtlListener listener = null;

    public DetailCtlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Both constructors run setup, so the view works whether it is built from XML or in code.
        setup();
    }

    public DetailCtlView(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    private void setup() {
        // Inflating with this as root attaches the children to this layout, which findViewById in
        // bindViews relies on; bindListeners must follow bindViews, or it dereferences null
        // fields.
        LayoutInflater.from(context).inflate(R.layout.ys_detail_ctl_layout, this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        sourceLayout = (RelativeLayout) findViewById(R.id.detail_ctl_source_layout);
        tipText = (TextView) findViewById(R.id.detail_ctl_tip);
        sourceLogo = (SimpleDraweeView) findViewById(R.id.detail_ctl_source_logo);
        tipDescText = (TextView) findViewById(R.id.detail_ctl_tip_desc);
        tipArrow = (ImageView) findViewById(R.id.detail_ctl_tip_arrow);
        downloadText = (TextView) findViewById(R.id.detail_ctl_download);
        downloadFinishText = (TextView) findViewById(R.id.detail_ctl_download_finish);
        downloadNoneText = (TextView) findViewById(R.id.detail_ctl_download_none);
        fullEpisodeText = (TextView) findViewById(R.id.detail_ctl_zhengpian);
        leftText = (TextView) findViewById(R.id.detail_ctl_left);
        rightText = (TextView) findViewById(R.id.detail_ctl_right);
        reportView = (TextView) findViewById(R.id.detail_ctl_report);
    }

    private void bindListeners() {
        sourceLayout.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        fullEpisodeText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        downloadFinishText.setOnClickListener(this);
        // No listener is attached here, so taps on the none label never reach onClick and never
        // call back.
        downloadNoneText.setOnClickListener(null);
        reportView.setOnClickListener(this);

    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * sourceLayout is null only if the inflated layout lacks its id; disabling it stops its clicks
     * without hiding it.
     */
    public void disableSourceLayout() {
        if (sourceLayout != null) {
            sourceLayout.setEnabled(false);
        }
    }

    public void enableSourceLayout() {
        if (sourceLayout != null) {
            sourceLayout.setEnabled(true);
        }
    }

    public void setRightSelected(boolean checked) {
        if (checked) {
            rightText.setSelected(true);
        } else {
            rightText.setSelected(false);
        }
    }

    public void showNoDownloadState() {
         // Unlike showRightWithNoDownload, this also hides the right button.
         hideRight();
        hideSource();
        showDownloadNone();
    }

    public void showRightWithNoDownload() {
        rightText.setVisibility(VISIBLE);
        hideSource();
        showRight();
        showDownloadNone();
    }

    public void hideRight() {
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    public void showRight() {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only text and background; the label becomes visible only through
     * showFullEpisodeState.
     */
    public void setPreviewLabel() {
        fullEpisodeText.setText("预告");
        fullEpisodeText.setBackgroundResource(R.drawable.ys_selector_player_yugao_bg);
    }

    public void setSourceDesc(String desc) {
        tipDescText.setText(desc);
    }

    public void setSourceLogo(PlayLinkEntity entity) {
        if (entity == null) {
            sourceLogo.setVisibility(View.GONE);
        } else {
            int iconId = SiteLogo.getSiteLogo(entity.getKey());
            if (entity.getIcon() != null) {
                try {
                    if (iconId == 0) {
                        sourceLogo.setImageURI(Uri.parse(entity.getIcon()));
                    } else {
                        sourceLogo.setImageURI(Uri.parse("res://ciname2345/" + iconId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the four source children but not sourceLayout, which keeps its click listener and
     * enabled state.
     */
    public void hideSource() {
        tipText.setVisibility(View.GONE);
        sourceLogo.setVisibility(View.GONE);
        tipDescText.setVisibility(View.GONE);
        tipArrow.setVisibility(View.GONE);
    }

    public void hideSourceLogo() {
        sourceLogo.setVisibility(View.GONE);
    }

    public void showSourceLogo() {
        sourceLogo.setVisibility(View.VISIBLE);
    }

    public void showSource() {
        tipText.setVisibility(VISIBLE);
        sourceLogo.setVisibility(VISIBLE);
        tipDescText.setVisibility(VISIBLE);
        if (isShowArrow()) {
            tipArrow.setVisibility(VISIBLE);
        } else {
            tipArrow.setVisibility(View.GONE);
        }
        Log.e("gex", "showSource");
    }

    public void showFullEpisodeState() {
        fullEpisodeText.setVisibility(VISIBLE);
        // INVISIBLE keeps the button's layout space, unlike GONE, so the space it holds stays in
        // the row while the full-episode label shows.
        downloadText.setVisibility(View.INVISIBLE);
        downloadFinishText.setVisibility(View.GONE);
        downloadNoneText.setVisibility(View.GONE);
        hideSource();
        hideRight();
    }

    public void showSourceAndRight() {
        // Shows the source, the right button and the download button, and hides the finished, none
        // and full-episode labels.
        showSource();
        showRight();
        showDownloadButton();
    }

    /**
     * 显示下载按钮
     */
    public void showDownloadButton() {
        fullEpisodeText.setVisibility(View.GONE);
        downloadFinishText.setVisibility(View.GONE);
        downloadNoneText.setVisibility(GONE);
        downloadText.setVisibility(View.VISIBLE);
    }

    public void showDownloadFinished() {
        fullEpisodeText.setVisibility(View.GONE);
        // Re-enables the finished label, undoing an earlier setDownloadEnabled(false).
        downloadFinishText.setEnabled(true);
        downloadFinishText.setVisibility(View.VISIBLE);
        downloadText.setVisibility(View.INVISIBLE);
        downloadNoneText.setVisibility(View.GONE);
    }

    public void showDownloadNone() {
        fullEpisodeText.setVisibility(View.GONE);
        downloadFinishText.setVisibility(View.GONE);
        downloadText.setVisibility(View.INVISIBLE);
        downloadNoneText.setVisibility(View.VISIBLE);
    }

    public boolean isFullEpisodeVisible() {
        // True after showFullEpisodeState until any download-state method sets the label to GONE.
        return fullEpisodeText.getVisibility() == View.VISIBLE;
    }

    public void setDownloadDesc(String desc) {
        downloadFinishText.setText(desc);
    }

    public String getDownloadDes() {
        if (downloadFinishText != null) {
            // The empty string is returned only if the finished label was not found in the layout.
            return downloadFinishText.getText().toString();
        }
        return "";
    }

    public void setDownloadEnabled(boolean enable) {
        if (enable) {
            // Affects only the finished label; downloadText keeps its enabled state.
            downloadFinishText.setEnabled(enable);
        } else {
            downloadFinishText.setEnabled(enable);
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped while no listener is set. Ids are tested in order, so the first
        // matching child wins.
        int id = v.getId();
        if (listener != null) {
            if (id == sourceLayout.getId()) {
                listener.onSourceClick();
            } else if (id == downloadText.getId()) {
                listener.onDownloadClick();
            } else if (id == leftText.getId()) {
                listener.onLeftClick();
            } else if (id == rightText.getId()) {
                listener.onRightClick();
            } else if (id == fullEpisodeText.getId()) {
                listener.onFullEpisodeClick();
            } else if (id == downloadFinishText.getId()) {
                listener.onDownloadFinishClick();
            } else if (id == reportView.getId()) {
                listener.onReportClick();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnDetailCtlListener(DetailCtlListener listener) {
        this.listener = listener;
    }

}
