/*
 * Renders feedback entries, each with a time, an author, the text and an optional reply block, and
 * reuses row views through a holder stored as the view tag. Data arrives through three methods:
 * setFeedbacks swaps the list without a refresh, replaceFeedbacks swaps it and refreshes, and
 * appendFeedbacks adds to the current list and refreshes.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.FeedbackDetail;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
	 * carries no state from one row to the next.
	 */
	private FeedbackViewHolder holder;
	private List<FeedbackDetail> feedbacks = new ArrayList<>();
	public FeedbackAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return feedbacks == null ? 0 : feedbacks.size();
	}
	public FeedbackDetail getFeedbackAt(int position){
		return feedbacks.get(position);
	}
	@Override
	public Object getItem(int position) {
		return getFeedbackAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated and its six
		// child views are cached in a new holder set as the tag; a recycled row returns that same
		// holder from getTag.
		if (convertView == null){
			holder = new FeedbackViewHolder();
			convertView = View.inflate(context, R.layout.ys_feedback_list_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_user_feedback_time);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_user_feedback_content);
			holder.replyLayout = (RelativeLayout)convertView.findViewById(R.id.rl_reply);
			holder.replyTime = (TextView)convertView.findViewById(R.id.tv_reply_time);
			holder.replyContent = (TextView)convertView.findViewById(R.id.tv_reply_content);
			convertView.setTag(holder);
		}else {
			holder = (FeedbackViewHolder) convertView.getTag();
		}

		FeedbackDetail detail = feedbacks.get(position);
		if (detail != null){
			// Turns the HTML entity &#34; back into a double quote. getFeedback() must not be null
			// here.
			String feedback = detail.getFeedback().replace("&#34;", "\"");
			holder.time.setText(detail.getFeedback_time());
			String username = detail.getUsername();
			if(!TextUtils.isEmpty(username)) {
				holder.userName.setText(username);
			}else{
				// Without a username the name falls back to the entry's area followed by a fixed
				// suffix, so area "X" shows as "X用户".
				holder.userName.setText(detail.getArea() + "用户");
			}
			holder.content.setText(feedback);
			//回复布局 默认隐藏
			holder.replyLayout.setVisibility(View.GONE);
			if (detail.getReply()!=null && !detail.getReply().trim().equals("")){
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.replyTime.setText(detail.getReply_time());
				holder.replyContent.setText(detail.getReply());
			}
		}
		return convertView;
	}
	private class FeedbackViewHolder{
		TextView time, userName, content, replyTime, replyContent;
		RelativeLayout replyLayout;
	}
	public void setFeedbacks(List<FeedbackDetail> feedbacks){
		this.feedbacks = feedbacks;
	}

	public void replaceFeedbacks(List<FeedbackDetail> list){
		feedbacks = list;
		notifyDataSetChanged();
	}

	/**
	 * Adds into whichever list is current, so after setFeedbacks or replaceFeedbacks the list the
	 * caller passed in grows.
	 */
	public void appendFeedbacks(List<FeedbackDetail> list){
		feedbacks.addAll(list);
		notifyDataSetChanged();
	}
}
