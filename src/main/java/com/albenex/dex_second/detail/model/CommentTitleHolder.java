/*
 * Draws the header above a detail page's comments: the fixed title 评论, the total comment count and
 * an empty-state message. The constructor inflates the layout, and bindParams fills it from the
 * detail helper's comment info.
 */
package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.CommentEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;

/**
 * 评论模块头：“评论”标题与评论总数
 */
public class CommentTitleHolder extends DetailListController.DetailItem {
    private Context context;
    private View rootView;
    /** 标题：“评论” */
    private TextView titleText;
    /** 评论总数 */
    private TextView countText;
    /** 无评论文案 */
    private TextView emptyText;

    CommentTitleHolder(Context context) {
        this.context = context;

        initView();
    }

    @SuppressLint("InflateParams")
    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.ys_detail_comment_title, null);
        titleText = rootView.findViewById(R.id.view_base_top_name_content);
        countText = rootView.findViewById(R.id.view_base_top_name_des);
        emptyText = rootView.findViewById(R.id.ys_detail_comment_nocontent);
    }

    @Override
    void bindParams(DetailModelHelper helper) {
        // Without comment info the count stays "0" and the list counts as empty, so the count is
        // blank and the empty message shows.
        CommentEntity commentInfo = helper.info.getComment_info();
        String comNum = "0";
        boolean hasComment = false;
        if (commentInfo != null) {
            if (helper.info.getComment_info().getList().size() > 0) {
                hasComment = true;
            }
            comNum = helper.info.getComment_info().getTotal();
        }
        titleText.setText("评论");
        countText.setText(comNum);
        // A null or "0" total leaves the count blank, while a total of 12 shows 共12条.
        if (comNum == null || comNum.equals("0")) {
            countText.setText("");
        } else {
            countText.setText("共" + comNum + "条");
        }
        countText.setVisibility(View.VISIBLE);
        // The empty message follows the loaded list, not the total, so it still shows when the
        // total is above zero but the list is empty.
        emptyText.setVisibility(hasComment ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View createView() {
        return rootView;
    }
}
