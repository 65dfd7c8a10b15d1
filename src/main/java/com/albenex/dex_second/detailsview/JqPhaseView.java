/*
 * Builds one page of episode tabs for a details screen and lays them out as a table with four
 * cells per row. The constructor fills phaseItems from the episodes list, counting up or down from
 * startEpisode by mode, then clears every check flag and builds the table. The finished table is
 * posted to a main-looper handler, which puts it into the container and restyles each cell. A cell
 * counts as selected when its item is checked or its episode equals the shared
 * AppConfig.DEFAULT_INDEX. A click writes that episode into AppConfig.DEFAULT_INDEX, restyles the
 * cells, asks the JqTabView to refresh its tabs and sends a broadcast.
 */
package com.albenex.dex_second.detailsview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.callback.PlayerListeners.OnDismissListener;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.JqPhaseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class JqPhaseView implements OnDismissListener {
	private Context context;
	/**
	 * Items for this page only, in display order; cell tags index into this list.
	 */
	private List<JqPhaseBean> phaseItems;
	private View rootView;
	private RelativeLayout phaseContainer;
    private int mode;//排序方式，1为升序，否则逆序
	/**
	 * Episode the page starts from: the lowest number in ascending mode, the highest in descending
	 * mode; numbers are 1-based.
	 */
	private int startEpisode;
	private int totalEpisodes;
	private int pageSize;
	/**
	 * Full episode list, read 0-based, so episode n takes its is_new flag from element n - 1.
	 */
	private List<JqPhaseBean> episodes;
	/**
	 * Row layouts of the current table; refreshStates walks only these, and layoutRows clears them
	 * before it adds new rows.
	 */
	private List<LinearLayout> rowLayouts=new ArrayList<LinearLayout>();

	/**
	 * Position within phaseItems of the last clicked cell.
	 */
	private int selectedIndex = 0;
    private JqTabView listener;

	public JqPhaseView(Context context, int startEpisode, int pageSize,
			List<JqPhaseBean> episodes,JqTabView listener,int mode) {
        this.startEpisode = startEpisode;
		this.pageSize = pageSize;
		this.episodes = episodes;
		this.mode=mode;
		totalEpisodes = this.episodes.size();
		this.context = context;
		this.phaseItems = new ArrayList<JqPhaseBean>();
		this.listener = listener;
		initView();
	}
	
	public View getView() {
		rootView.setVisibility(View.VISIBLE);
	  return rootView;
	}
	
	public void initView() {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.ys_vd_phase_item_layout, null);
		rootView.setBackgroundColor(Color.parseColor("#ffffff"));
		phaseContainer = (RelativeLayout) rootView
				.findViewById(R.id.vd_phase_item_container);
		buildItems();
	}

	// 构造分期数据
	private void buildItems() {
		
		// 判断顺逆序
		if (mode == 1) {

			// 升序
			buildAscendingItems();
			
		} else {

			// 逆序
			buildDescendingItems();
		}
        // The check flags set by the builders are cleared here, so the first highlight comes only
        // from the AppConfig.DEFAULT_INDEX comparison in refreshStates.
        for (int i = 0; i < phaseItems.size(); i++) {
                phaseItems.get(i).setCheck(false);
        }
          layoutRows(phaseItems);
	}

    /**
     * 升序集合
     */
    private void buildAscendingItems() {
            // 不够一页
            if (totalEpisodes - startEpisode <= pageSize - 1) {
                    for (int i = startEpisode; i <= totalEpisodes; i++) {
                            JqPhaseBean epiItem = new JqPhaseBean();
                            if(i == AppConfig.DEFAULT_INDEX){
                                epiItem.setCheck(true);
                            }else{
                                epiItem.setCheck(false);
                            }
                            epiItem.setIs_new(episodes.get(i - 1).getIs_new());
                            epiItem.setEpisode(i);
                            phaseItems.add(epiItem);
                    }
            } else {
                    for (int i = 0; i < pageSize; i++) {
                            JqPhaseBean epiItem = new JqPhaseBean();
                            if(i == AppConfig.DEFAULT_INDEX){
                                    epiItem.setCheck(true);
                            }else{
                                    epiItem.setCheck(false);
                            }
                            epiItem.setIs_new(episodes.get(startEpisode + i - 1).getIs_new());
                            // 正常情况集号从起始集号开始
                            epiItem.setEpisode(startEpisode + i);
                            phaseItems.add(epiItem);
                    }
            }
    }

    /**
     * 逆序集合
     */
    private void buildDescendingItems() {
            // 不够一页
            if (startEpisode <= pageSize - 1) {
                    for (int i = startEpisode; i >= 1; i--) {
                            JqPhaseBean epiItem = new JqPhaseBean();
                            if(i == AppConfig.DEFAULT_INDEX){
                                    epiItem.setCheck(true);
                            }else{
                                    epiItem.setCheck(false);
                            }
                            epiItem.setIs_new(episodes.get(i - 1).getIs_new());
                            epiItem.setEpisode(i);
                            phaseItems.add(epiItem);
                    }
            } else {
                    for (int i = 0; i < pageSize; i++) {
                            JqPhaseBean epiItem = new JqPhaseBean();
                            epiItem.setEpisode(startEpisode - i);
                            if(i == AppConfig.DEFAULT_INDEX){
                                    epiItem.setCheck(true);
                            }else{
                                    epiItem.setCheck(false);
                            }
                            epiItem.setIs_new(episodes.get(startEpisode - i - 1).getIs_new());
                            phaseItems.add(epiItem);
                    }
            }
    }

	/**
	 * Must run on the main thread, and context must be an Activity or the cast below throws
	 * ClassCastException.
	 */
	public void setTable(final TableLayout table) {// 把表格放入容器并刷新状态
        // 布局参数
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.leftMargin = 0;
        params.rightMargin = 0;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);//获取当前屏幕的尺寸信息

        // Old views are removed first so that a rebuilt table replaces the previous one and is not
        // stacked on top of it.
        phaseContainer.removeAllViews();
        phaseContainer.addView(table, params);
        refreshStates();
	}

	/**
	 * 布局数据
	 * 
	 */
	private void layoutRows(List<JqPhaseBean> dataList) {
		// A new row opens at every fourth item and gets a horizontal divider under it, so six
		// items give two rows with four and two cells.
		TableLayout table = new TableLayout(context);
		rowLayouts.clear();
		int childIndex = 0;
		LinearLayout currentRow = null;
		for (int i = 0; i < dataList.size(); i++) {
			// 每行有4个元素
			if (i % 4 == 0) {
				currentRow = addRow(table);
				rowLayouts.add(currentRow);
				addDivider((LinearLayout) table);
			}
          // 显示元素
			addItemView(i, 4, currentRow, dataList, android.view.View.VISIBLE);
		}
		// A partly filled last row is padded with invisible cells so that its visible cells keep
		// the same equal-weight width as full rows. Six items leave a remainder of 2, so two
		// placeholders are added.
		if (dataList.size()%4 != 0) {
			for (int i = 0; i < 4 - dataList.size() % 4; i++) {
				childIndex = i + 3;
				// 占位
				addItemView(childIndex, 4, currentRow, dataList, View.INVISIBLE);
			}
			addDivider((LinearLayout) table);
		}
		// Message 3 hands the table to the handler, which attaches it to the view on the main
		// looper.
		Message msg = handler.obtainMessage();
		msg.what = 3;
		msg.obj = table;
		handler.sendMessage(msg);
	}

	/**
	 * Takes the table as a LinearLayout, which TableLayout extends, and adds a full-width line one
	 * pixel high.
	 */
	private void addDivider(LinearLayout row) {
		// 分隔符
		ImageView divider = new ImageView(context);
		ViewGroup.LayoutParams params0 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 1);
		divider.setBackgroundColor(Color.parseColor("#d6d6d6"));
		row.addView(divider, params0);
	}

	private LinearLayout addRow(TableLayout table) {
		LinearLayout row = new LinearLayout(context);
		row.setBackgroundColor(Color.parseColor("#ffffff"));

		row.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		table.addView(row, params);
		return row;
	}

    // 向当前行添加一个分期条目
	private void addItemView(int i, int rowSize, LinearLayout currentRow,
			List<JqPhaseBean> dataList, int visible) {
		RelativeLayout tab = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.ys_jq_tab_item_view, null);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.weight = 1;
		currentRow.addView(tab, params1);
		// A vertical divider follows every cell except the last in its row: index % 4 == 3 gets
		// none.
		if (i % rowSize != rowSize - 1) {
			// 不是最后一个就添加竖条分隔线
			ImageView dividerV = new ImageView(context);
			ViewGroup.LayoutParams params0 = new ViewGroup.LayoutParams(1,
					ViewGroup.LayoutParams.FILL_PARENT);
			dividerV.setBackgroundColor(Color.parseColor("#d6d6d6"));
			currentRow.addView(dividerV, params0);
			dividerV.setVisibility(visible);
		}
		tab.setVisibility(visible);
		tab.setTag(i);

        //需要设置数据
		TextView title = (TextView) tab.findViewById(R.id.jq_tab_item_title);
		TextView tag = (TextView) tab.findViewById(R.id.jq_tab_tag);
		if(visible==android.view.View.VISIBLE){
		title.setText("第" + dataList.get(i).getEpisode() + "集");
                // An is_new value of 0 hides the new tag, and any other value shows it.
                if (dataList.get(i).getIs_new() == 0) {
                        tag.setVisibility(android.view.View.GONE);
                } else {
                        tag.setVisibility(android.view.View.VISIBLE);
                }
		if(i<dataList.size()&&phaseItems.get(i).isCheck()){
			title.setBackgroundResource(R.drawable.ys_tv_phase_item_select_bg);
			title.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			title.setBackgroundResource(R.drawable.ys_tv_phase_jq_item_btn_selector);
		}
		title.setOnClickListener(new PhaseClickListener(i, String
				.valueOf(dataList.get(i).getEpisode())));
		}
	}
	
	/**
	 * Marks only the item at index as checked, then restyles the cells; the handler's message 1
	 * reaches it here.
	 */
	private void selectItem(int index){
		for(int i = 0; i < phaseItems.size(); i++){
			if(i == index){
				phaseItems.get(i).setCheck(true);
			}else{
				phaseItems.get(i).setCheck(false);
			}
		}
		refreshStates();
	}
	
	
	/**
	 * The text argument is not kept; only the position is used.
	 */
	class PhaseClickListener implements View.OnClickListener{

		private int position;
		
		public PhaseClickListener(int index, String text) {
			super();
			position = index;
		}

		@Override
		public void onClick(View v) {
			selectedIndex = position;
			for(int i = 0; i < phaseItems.size(); i++){
				if(i == position){
				    // The clicked episode becomes the shared default, so refreshStates and later
				    // builds highlight it.
				    AppConfig.DEFAULT_INDEX = phaseItems.get(i).getEpisode();
					phaseItems.get(i).setCheck(true);
				}else{
					phaseItems.get(i).setCheck(false);
				}
			}
			// 刷新
            handler.sendEmptyMessage(4);
            listener.refreshTabs();
            Intent intent=new Intent();
            intent.setAction("com.albenex.webviewlocation");
            context.sendBroadcast(intent);
		}
	}

	// 隐藏状态监听
	@Override
	public void onDismiss() {
		handler
				.sendEmptyMessage(4);
	}

	/**
	 * Bound to the main looper so that view changes run on the UI thread whatever thread sends the
	 * message. Message 1 needs an Integer index in obj, message 3 needs a TableLayout, and message
	 * 4 needs nothing.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 选中指定位置
				int index = (Integer) msg.obj;
				selectItem(index);
				break;
			case 3:// 显示构建好的表格
				TableLayout table = (TableLayout) msg.obj;
				setTable(table);
				break;
			case 4:// 刷新状态
				refreshStates();
				break;
			default:
				break;
			}
		};
	};
	
	// 刷新子元素的状态
	public void refreshStates() {
		for (LinearLayout row : rowLayouts) {
			for (int i = 0; i < row.getChildCount(); i++) {
				View item = row.getChildAt(i);
				// Only the RelativeLayout tab cells are restyled, and the ImageView dividers in
				// the row are skipped.
				if (item instanceof RelativeLayout) {
					TextView title = (TextView) item
							.findViewById(R.id.jq_tab_item_title);

					int position = (Integer) item.getTag();
					if(position<phaseItems.size()){
					// A cell counts as selected if it is checked or shows the default episode. The
					// selected title is disabled so it cannot be clicked again, and the others
					// keep the clickable selector.
					if (!phaseItems.get(position).isCheck()&&phaseItems.get(position).getEpisode()!=AppConfig.DEFAULT_INDEX) {
						title.setTextColor(context.getResources().getColorStateList(R.color.ys_item_txt2_color));
						title.setBackgroundResource(R.drawable.ys_tv_phase_jq_item_btn_selector);
						title.setEnabled(true);
					} else {
						title.setTextColor(context.getResources().getColor(R.color.white));
						title.setBackgroundResource(R.drawable.ys_tv_phase_item_select_bg);
						title.setEnabled(false);
					}
					}
				}
			}
		}
	}

	/**
	 * Any broadcast with the action below only triggers a restyle through message 4; it never
	 * rebuilds the table.
	 */
	class RefreshReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(android.content.Context context, Intent intent){
			String action = intent.getAction();
			if(action != null){
				if(action.equals("com.albenex.refreshJqView")){
					handler.sendEmptyMessage(4);
				}
			}
		}
	}
	
}
