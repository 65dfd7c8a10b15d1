/*
 * Fills a ListView with actor and role rows. Each row's title, description and button text come
 * from string resources whose LEFT, RIGHT and MIDDLE placeholders are swapped for bean values, and
 * the title and description are then rendered as HTML. A clickable bean gets a visible button, and
 * a tap on its title, button or icon frame records a statistics event and opens
 * ActorIntroActivity. A tap on the description switches it between 3 and 100 lines and stores the
 * open state on the bean. setActors refills the list object given to the constructor in place.
 */
package com.albenex.dex_second.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.activity.ActorIntroActivity;
import com.albenex.dex_second.bean.secondex.VdActorBean;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class ActorListAdapter extends BaseAdapter {
	private Context context;
	private List<VdActorBean> actors;
	private int itemType;
	private String actorType;
	private String titleText;
	private String emptyTitleText;
	private String descText;

	public ActorListAdapter(Context context, List<VdActorBean> actors, int itemType, String actorType) {
		this.context = context;
		this.actors = actors;
		this.itemType = itemType;
		this.actorType = actorType;
		// The three templates are read once here, so each getView call only does the placeholder
		// replacement.
		titleText = context.getResources().getString(R.string.vd_actor_tab_tite);
		emptyTitleText = context.getResources().getString(R.string.vd_actor_tab_tite_empty);
		descText = context.getResources().getString(R.string.vd_actor_tab_des);
	}

	/**
	 * This clears and refills the list the constructor received, so the caller's list changes too.
	 * A null argument leaves the adapter empty.
	 */
	public void setActors(List<VdActorBean> actors) {
		this.actors.clear();
		if (actors == null) {
			actors = new ArrayList<VdActorBean>();
		}
		this.actors.addAll(actors);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return actors.size();
	}

	@Override
	public Object getItem(int position) {
		return actors.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the bean's hashCode, not its position.
		return actors.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActorListViewHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.ys_actor_listview_item, null);
			holder = new ActorListViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.ac_tb_icon);
			holder.title = (TextView) convertView.findViewById(R.id.ac_tb_title);
			holder.description = (TextView) convertView.findViewById(R.id.ac_tb_des);
			holder.button = (TextView) convertView.findViewById(R.id.ac_tb_btn);
			holder.iconFrame = (ImageView) convertView.findViewById(R.id.ac_tb_icon_iframe);
			convertView.setTag(holder);
		} else {
			holder = (ActorListViewHolder) convertView.getTag();
		}

		VdActorBean bean = actors.get(position);

		// Clickability picks both the title template and the button visibility. INVISIBLE keeps
		// the button's space, so rows stay aligned.
		if (bean.isClickable()) {
			holder.button.setVisibility(View.VISIBLE);
			holder.title.setText(Html.fromHtml(formatActorTitle(titleText, bean)));
		} else {
			holder.button.setVisibility(View.INVISIBLE);
			holder.title.setText(Html.fromHtml(formatActorTitle(emptyTitleText, bean)));
		}
		KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(bean.getPic()), R.drawable.ys_actor_default_img);
		holder.description.setText(Html.fromHtml(formatDescription(descText, bean)));
		holder.button.setText(buildButtonText(bean));

		/**
		 * 添加点击事件监听器
		 */
		ActorClickListener mActorClickListener = new ActorClickListener(holder, bean);
		// A new listener is built on every bind, so it always holds the bean now shown. All four
		// views share it, and onClick tells them apart by view id.
		holder.description.setOnClickListener(mActorClickListener);
		holder.button.setOnClickListener(mActorClickListener);
		holder.iconFrame.setOnClickListener(mActorClickListener);
		holder.title.setOnClickListener(mActorClickListener);

		return convertView;
	}

	/**
	 * LEFT is paired with the actor and RIGHT with the role. If either value is null the title
	 * becomes an empty string, so no raw placeholder is shown.
	 */
	private String formatActorTitle(String formatString, VdActorBean bean) {
		return bean.getActor() != null && bean.getRole() != null
				? StringUtils.replaceEach(formatString,
				new String[] { "LEFT", "RIGHT" },
				new String[] { bean.getActor(), bean.getRole() })
				: "";
	}

	/**
	 * An empty string is returned when the description is null.
	 */
	private String formatDescription(String formatString, VdActorBean bean) {
		return bean.getDescription() != null ? StringUtils
				.replaceEach(formatString, new String[] { "RIGHT" },
						new String[] { bean.getDescription() }) : "";
	}

	/**
	 * The text is passed through Html.fromHtml and then toString, so any markup in the template is
	 * dropped and the button shows plain text.
	 */
	private String buildButtonText(VdActorBean bean) {
		return Html
				.fromHtml(bean.getActor() != null ? StringUtils
						.replaceEach(
								context.getString(R.string.vd_actor_tab_btn),
								new String[] { "MIDDLE" },
								new String[] { bean.getActor() }) : "")
				.toString();
	}

	class ActorListViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		TextView button;
		ImageView iconFrame;
	}

	class ActorClickListener implements View.OnClickListener {
		ActorListViewHolder holder;
		VdActorBean bean;

		public ActorClickListener(ActorListViewHolder holder, VdActorBean bean) {
			this.holder = holder;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// Title, button and icon frame share one branch. The icon view itself has no listener.
			switch (v.getId()) {
			case R.id.ac_tb_title:
			case R.id.ac_tb_btn:
			case R.id.ac_tb_icon_iframe:
				if (bean.isClickable()) {
					try {
						Statistics.onEvent(
								context,
								context.getResources().getString(
										R.string.event_actors_click_quantity));
					} catch (Exception e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(context, ActorIntroActivity.class);
					intent.putExtra("ACTOR_NAME", bean.getActor());
					// ACTOR_ID is always "0", so the activity gets the actor only by name and
					// actorType.
					intent.putExtra("ACTOR_ID", "0");
					intent.putExtra("ACTOR_TYPE", actorType);
					context.startActivity(intent);
				}
				break;
			case R.id.ac_tb_des:
				// Each tap flips the state. The first tap sets 100 lines and open=true, and the
				// next one returns to 3 lines.
				if (bean.isOpen()) {
					holder.description.setMaxLines(3);
					bean.setOpen(false);
				} else {
					holder.description.setMaxLines(100);
					bean.setOpen(true);
				}
				break;
			}
		}
	}

}
