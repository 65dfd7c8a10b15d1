/*
 * Shows a horizontal strip of recommended games, with a tappable top bar, as one item of a detail
 * list. The constructor inflates the layout and wires the top bar. bindInfo or bindParams then
 * points the inner adapter at the show's app recommendation list, and an empty or missing list
 * hides the whole view. Tapping a game starts an ApkDownloader download and reports a formatted
 * statistics event that includes the show's content type label.
 */
package com.albenex.dex_second.detail.model;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.AppRecListener;
import com.albenex.widget.FullLinearLayoutManager;
import com.download.ApkDownloader;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendView extends DetailListController.DetailItem {
	/**
	 * GameRecAdapter reads this field directly, so replacing it and calling notifyDataSetChanged
	 * is what refreshes the strip.
	 */
	private List<InfoEntity.AppRecEntity> appRecs = new ArrayList<>();

	private View rootView;

	private TextView nameText;

	private  RelativeLayout topBar;

	private GameRecAdapter adapter;

	private final Context context;

	private AppRecListener listener;

	/**
	 * Content type of the show, used only to label the click statistics event.
	 */
	private String type = "";

	GameRecommendView(Context context) {
		this.context = context;
		init();
	}

	private void init() {
		initViews();
		bindTopClick();
	}

	@Override
	public void bindInfo(InfoEntity info) {
		// bindInfo and bindParams do the same work, one from an InfoEntity and the other from the
		// helper's info.
		this.appRecs = info.getApp_rec();
		this.type = info.getType();
		if (appRecs == null || appRecs.size() == 0) {
			rootView.setVisibility(View.GONE);
		} else {
			refreshGames();
		}
	}

	@Override
	void bindParams(DetailModelHelper paramModel) {
		this.appRecs = paramModel.info.getApp_rec();
		this.type = paramModel.info.getType();
		if (appRecs == null || appRecs.size() == 0) {
			rootView.setVisibility(View.GONE);
		} else {
			refreshGames();
		}
	}

	private void initViews() {
		rootView = View.inflate(context, R.layout.ys_view_detail_common_recycler, null);
		topBar = (RelativeLayout)rootView.findViewById(R.id.view_common_top);
		nameText = (TextView) rootView.findViewById(R.id.view_base_top_name_content);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.view_common_recy);
		// A horizontal layout manager so the games scroll sideways in a single row.
		FullLinearLayoutManager manager = new FullLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(manager);
		adapter = new GameRecAdapter();
		recyclerView.setAdapter(adapter);
	}

	private void refreshGames() {
		nameText.setText("游戏推荐");
		adapter.notifyDataSetChanged();
	}

	private void bindTopClick() {
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// listener must be set through setListener before the top bar is tapped.
				listener.onClick();
			}
		});
	}

	class GameRecAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((GameRecViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItemView(parent, viewType);
		}

		public GameRecViewHolder createItemView(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ys_view_detail_game_rec, parent, false);
			return new GameRecViewHolder(convertView);
		}

		public void bindItem(final GameRecViewHolder holder, final int position) {
			final InfoEntity.AppRecEntity app = appRecs.get(position);
			// Null entries bind nothing, leaving the holder as it was.
			if (app == null) {
				return;
			}
			if (!TextUtils.isEmpty(app.getPic())) {
				// Images load from the pic URL with a placeholder; apps without a pic get a fixed
				// default drawable.
				KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(app.getPic()), R.drawable.ys_recom_app_bg);
			} else {
				holder.icon.setImageResource(R.drawable.ys_own_record_default);
			}
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ApkDownloader().downloadApp(context, app.getGame_id(), app.getPic(), app.getUrl(), app.getTitle(), app.getLatest(), null, null, null);
					// The format arguments are the content type label, the game id and the title,
					// in that order.
					String trackLabel = String.format(context.getResources().getString(R.string.detai_play_gamerec_click), ContentType2.getTypeLabel(type), app.getGame_id(), app.getTitle());
					Statistics.onEvent(context, trackLabel);
				}
			});
			holder.titleText.setText(app.getTitle());
		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so the RecyclerView shows nothing.
			return appRecs == null ? 0 : appRecs.size();
		}

		@Override
		public long getItemId(int position) {
			// Positions double as item ids.
			return position;
		}

		class GameRecViewHolder extends RecyclerView.ViewHolder {
			final ImageView icon;
			final TextView titleText;
			final LinearLayout container;

			GameRecViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView.findViewById(R.id.item_own_game_container);
				icon = (ImageView) itemView.findViewById(R.id.item_own_game_img);
				titleText = (TextView) itemView.findViewById(R.id.item_own_game_txt);
			}
		}
	}

	@Override
	protected View createView() {
		// Returns the view built in the constructor, so the same instance is handed out on every
		// call.
		return rootView;
	}

	public void setListener(AppRecListener listener) {
		this.listener = listener;
	}
}
