/*
 * Builds the header of the comment section: a fixed title, the total count and an empty-state
 * message, filled from the helper's detail info in bindData.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.model.DetailModules.BaseDetailModule;

/**
 * 评论标题
 */
public class CommentTitleView extends BaseDetailModule {

    private View rootView;
    private Context context;
    private TextView titleText;
    private TextView desText;
    private TextView emptyText;

    public CommentTitleView(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * 初始化
     */
    public void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_detail_comment_title, null);
        titleText = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
        desText = (TextView) rootView.findViewById(R.id.view_base_top_name_des);
        emptyText = (TextView) rootView.findViewById(R.id.ys_detail_comment_nocontent);
    }

    /**
     * bindData makes the empty message visible when comment info is missing or its list is empty;
     * before bindData, the result depends on the layout's default.
     */
    public boolean hasNoContent() {
        return emptyText.getVisibility() == View.VISIBLE;
    }

    public void hideDes() {
        desText.setVisibility(View.GONE);
    }

    @Override
    void bindData(DetailModelHelper helper) {
        // When there is no comment info, these defaults apply: the empty message shows and the
        // description is blank.
        boolean hasComment = false;
        String total = "0";
        if (helper.detailInfo.getComment_info() != null) {
            hasComment = helper.detailInfo.getComment_info().getList().size() > 0;
            total = helper.detailInfo.getComment_info().getTotal();
        }

        titleText.setText("评论");
        desText.setText(total);
        // A null or "0" total gives blank text; e.g. "25" shows "共25条".
        if (total == null || total.equals("0")) {
            desText.setText("");
        } else {
            desText.setText("共" + total + "条");
        }
        // The description is made visible on every bind, which undoes an earlier hideDes.
        desText.setVisibility(View.VISIBLE);
        emptyText.setVisibility(hasComment ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View createView() {
        return rootView;
    }
}
