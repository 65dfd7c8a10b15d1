/*
 * Shows one episode's plot: a header, an episode title line, an optional new tag and an HTML body
 * that collapses to three lines and expands on tap. bindInfo or bindParams take the plot from the
 * info, fill the texts and decide whether the expand arrow and the new tag show; the first play
 * link's over value then sets the tag again. Collapsing reports the stored index through
 * PlotCallback, and a header tap asks it for more.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.bean.details.PlotEntity;
import com.albenex.dex_second.detail.callback.PlotCallback;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.util.ScreenUtils;
import com.pelvivia.log.Statistics;

/**
 * @function: 剧情view
 */
class PlotView extends DetailListController.DetailItem {

    private final Context context;

    private PlotCallback listener;
    private PlotEntity plot;

    private View rootView;
    private RelativeLayout topLayout;
    private TextView titleView;
    private TextView episodeTitle;
    private TextView newTag;
    private TextView infoText;
    private RelativeLayout expandLayout;
    private ImageView arrowImage;

    /**
     * Flipped only by toggleExpand; the body starts collapsed.
     */
    private boolean expanded = false;
    /**
     * Reported to the listener when the text collapses.
     */
    private int selectedIndex = 0;
    /**
     * 0 lets the new tag show; any other value hides it.
     */
    private int overState = 0;

    PlotView(Context context) {
        this.context = context;
        init();

    }

    /**
     * The views must exist before click listeners are attached, so inflation runs first.
     */
    private void init() {
        inflateView();
        bindClicks();
    }

    @Override
    public void bindInfo(InfoEntity bean) {
        plot = bean.getPlot();
        bindPlot();
        // Runs after bindPlot, so when play links exist the tag's final visibility depends only on
        // the first link's over value; with none, bindPlot's result stands.
        if (bean.getPlay_link().size() > 0) {
            setOverState(bean.getPlay_link().get(0).getOver());
        }
    }

    @Override
    void bindParams(DetailModelHelper helper) {
        plot = helper.info.getPlot();
        bindPlot();
        if (helper.info.getPlay_link().size() > 0) {
            setOverState(helper.info.getPlay_link().get(0).getOver());
        }
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void setOverState(int over) {
        overState = over;
        // Skips the view update when no tag view was found.
        if (newTag != null) {
            if (over == 0)
                newTag.setVisibility(View.VISIBLE);
            else
                newTag.setVisibility(View.GONE);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @SuppressLint("InflateParams")
    private void inflateView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_view_detail_phasestory, null);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.view_phasestory_top);
        titleView = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        episodeTitle = (TextView) rootView.findViewById(R.id.jq_new_title);
        newTag = (TextView) rootView.findViewById(R.id.jq_new_title_tag);
        infoText = (TextView) rootView.findViewById(R.id.jq_brief_des);
        expandLayout = (RelativeLayout) rootView.findViewById(R.id.jq_brief_open);
        arrowImage = (ImageView) rootView.findViewById(R.id.jq_brief_open_pic);
    }

    private void bindPlot() {
        String pTitle = "";
        if (plot.getTitle() != null) {
            pTitle = plot.getTitle();
        }
        // For example, episode 5 with title "A" gives "第5集剧情:A"; a null title leaves the text
        // after the colon empty.
        episodeTitle.setText("第" + plot.getEpisode() + "集剧情:" + pTitle);
        if (plot.getLatest() == null) {
            // Turns a null latest into an empty string for later readers of the plot.
            plot.setLatest("");
        }

        titleView.setText("分集剧情");
        infoText.setText(Html.fromHtml(plot.getInfo()));

        Paint pt = new Paint();
        pt.setTextSize(infoText.getTextSize());
        // Width of the whole body measured as one unwrapped line at the current text size.
        int width = (int) pt.measureText(infoText.getText().toString());
        // Requires the context to be an Activity, since it is cast to read the display width.
        int winWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - ScreenUtils.dpToPx(context, 16) * 2;
        // The arrow shows when the text needs more than four lines of the window width minus 16 dp
        // on each side; a 1080 px display at 3x density leaves 984 px, so the text must exceed
        // 3936 px.
        boolean shouldShowArrow = winWidth * 4 < width;
        if (shouldShowArrow) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.GONE);
        }
        // The new tag needs a non-zero is_new flag and an over state of 0.
        if (plot.getIs_new() != 0 && overState == 0) {
            newTag.setVisibility(View.VISIBLE);
        } else {
            newTag.setVisibility(View.GONE);
        }
    }


    private void bindClicks() {
        infoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleExpand();
            }
        });
        expandLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                toggleExpand();
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onMoreClick();
            }
        });
    }

    private void toggleExpand() {
        if (!expanded) {
            // Expanding records a statistics event, lifts the line limit to 100 and turns the
            // arrow up.
            Statistics.onEvent(context, "电视剧_详情页_剧情展开");
            arrowImage.setImageResource(R.drawable.ys_vd_jq_arrow_up);
            infoText.setMaxLines(100);
            expanded = true;
        } else {
            expanded = false;
            arrowImage.setImageResource(R.drawable.ys_vd_jq_arrow_down);
            infoText.setMaxLines(3);
            // Only collapsing notifies the listener, passing the stored selected index.
            if (null != listener) {
                listener.onPlotSelected(selectedIndex);
            }
        }
    }

    @Override
    public void bindIndex(int index) {
        // Zero is ignored, so a default index does not overwrite one set earlier.
        if (0 != index) {
            selectedIndex = index;
        }
    }

    @Override
    protected View createView() {
        return rootView;
    }

    public void setListener(PlotCallback listener) {
        this.listener = listener;
    }
}
