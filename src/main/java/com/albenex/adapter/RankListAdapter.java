/*
 * Fills a ranking list from RankListInfo list beans, with one recycled row per bean. getView
 * caches the row's views in a RankViewHolder, then sets the picture, the rank number with a badge
 * for the first three places, the title, the pay tag and three description lines. The first two
 * lines depend on the bean's media type through buildLineOne and buildLineTwo and are hidden when
 * empty. The third is HTML built by buildScoreText and rendered through Html.fromHtml.
 */
package com.albenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.secondex.RankListInfo;
import com.prinomex.yingshigame.glide.KmGlide;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
    
	private Context context;
    private List<RankListInfo.InfoBean.ListBean> beans;
    
	public RankListAdapter(Context ct, List<RankListInfo.InfoBean.ListBean> beans) {
		this.context = ct;
		this.beans = beans;
	}

	public void setBeans(List<RankListInfo.InfoBean.ListBean> beans) {
		this.beans = beans;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, whether from the constructor or from setBeans, counts as empty.
		if (beans == null) {
			return 0;
		}
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RankViewHolder holder;
		if (view == null) {
			holder = new RankViewHolder();
			view = View.inflate(context, R.layout.ys_top_board_listview_item, null);
			holder.rankPos = (TextView) view.findViewById(R.id.tv_rank_pos);
			holder.icon = (ImageView) view.findViewById(R.id.iv_video_icon);
			holder.title = (TextView) view.findViewById(R.id.tv_video_title);
			holder.pay = (TextView) view.findViewById(R.id.tv_video_pay);
			holder.desc1 = (TextView) view.findViewById(R.id.tv_video_desc1);
			holder.desc2 = (TextView) view.findViewById(R.id.tv_video_desc2);
			holder.desc3 = (TextView) view.findViewById(R.id.tv_video_desc3);
			view.setTag(holder);
		} else {
			holder = (RankViewHolder) view.getTag();
		}
		RankListInfo.InfoBean.ListBean bean = beans.get(position);
		if (!TextUtils.isEmpty(bean.getPic())) {
			KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(bean.getPic()), R.drawable.ys_channel_gv_item_default_logo);
		} else {
			holder.icon.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
		}
		// The rank shown is one-based, so position 0 shows "1". Positions 0 to 2 each get their
		// own badge, and every later row gets the shared one.
		holder.rankPos.setText(String.valueOf(position + 1));
		if (position== 0) {
			holder.rankPos.setBackgroundResource(R.drawable.ys_ic_rank_01);
		} else if (position == 1) {
			holder.rankPos.setBackgroundResource(R.drawable.ys_ic_rank_02);
		} else if (position == 2) {
			holder.rankPos.setBackgroundResource(R.drawable.ys_ic_rank_03);
		} else {
			holder.rankPos.setBackgroundResource(R.drawable.ys_ic_rank_other);
		}
		holder.title.setText(bean.getTitle());
		holder.title.setTextColor(Color.parseColor("#333333"));
		// Only the string "1" shows the pay tag. INVISIBLE keeps the tag's space, so the layout
		// does not shift between paid and free rows.
		if ("1".equals(bean.getIsPay())) {
			holder.pay.setVisibility(View.VISIBLE);
		} else {
			holder.pay.setVisibility(View.INVISIBLE);
		}
		String desc1 = buildLineOne(bean);
		// Reset to VISIBLE before the check, because a recycled row may have been hidden for an
		// earlier bean.
		holder.desc1.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(desc1)) {
			holder.desc1.setVisibility(View.GONE);
		} else {
			holder.desc1.setText(desc1);
		}
		
		String desc2 = buildLineTwo(bean);
		holder.desc2.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(desc2)) {
			holder.desc2.setVisibility(View.GONE);
		} else {
			holder.desc2.setText(desc2);
		}
		
		// buildScoreText always returns markup, so this line is always shown.
		String desc3 = buildScoreText(bean);
		holder.desc3.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(desc3)) {
			holder.desc3.setVisibility(View.GONE);
		} else {
			holder.desc3.setText(Html.fromHtml(desc3));
		}
		return view;
	}
	
	private String buildLineOne(RankListInfo.InfoBean.ListBean bean) {
		String desc = "";
		
		// A media type that matches none of the branches leaves desc empty, and getView then hides
		// the line.
		String media = bean.getMedia();
		String year = bean.getYear();
		String type = bean.getType();
		String duration = bean.getDuration();
		
		//电影和动漫的desc为：年份  +  类型
		if (ContentType2.TYPE_MOVIE.equals(media) || ContentType2.TYPE_ANIME.equals(media)) {
			desc = year + "  " + type;
		} else if (ContentType2.TYPE_TV.equals(media)) { //电视剧的desc为：年份  + 时长
			desc = year + "  " + duration;
		} else if (ContentType2.TYPE_VARIETY.equals(media)) { //综艺的desc为：时长
			desc = duration;
		}
		return desc;
	}
	
	private String buildLineTwo(RankListInfo.InfoBean.ListBean bean) {
		String desc = "";
		String media = bean.getMedia();
		String actor = bean.getActor();
		String dura = bean.getDuration();
		// Movies, TV and variety show the actor here. Anime shows its duration instead, because
		// its first line carries the year and type.
		if (ContentType2.TYPE_MOVIE.equals(media) || ContentType2.TYPE_TV.equals(media) || ContentType2.TYPE_VARIETY.equals(media)) {
			desc = actor;
		} else if (ContentType2.TYPE_ANIME.equals(media)) {
			desc = dura;
		}
		return desc;
	}
	
	private String buildScoreText(RankListInfo.InfoBean.ListBean bean) {
		StringBuilder sbb = new StringBuilder("");
		// Shows the score in orange and the play count in grey. For example, score 8.5 and pv 120
		// render as "8.5分" followed by "播放：120万".
		sbb.append("<font color=\"#ff7733\">")
		.append(bean.getScore())
		.append("分</font>&nbsp&nbsp<font color=\"#bbbbbb\">")
		.append("播放：")
		.append(bean.getPv())
		.append("万")
		.append("</font>");
		return sbb.toString();
	}
	
	static class RankViewHolder {
		TextView rankPos;
		ImageView icon;
		TextView title;
		TextView pay;
		TextView desc1;
		TextView desc2;
		TextView desc3;
	}

}
