/*
 * Shows a ranking list for one media and ranking type and pages through it locally as the user
 * scrolls. onCreate runs initAll, which reads the intent extras, builds the views and the type
 * popup, binds listeners and sends the first request. requestRankList posts the media and type; a
 * successful response goes to showRankInfo, which sets the title, moves the first batch of entries
 * into the adapter's list and shows or hides the four category buttons. The whole ranking arrives
 * in one response, and later scroll-to-end events move further batches from it into the list.
 * Picking a type in a category popup resets the paging fields and requests again.
 */
package com.albenex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.adapter.RankListAdapter;
import com.albenex.adapter.RankPopTypeAdapter;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.entity.RankPopTypeData;
import com.albenex.dex_second.bean.secondex.RankListInfo;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.JsonUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CiTextView;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.wxapi.XListViewNoHeader;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 排行榜列表
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Intent extra keys read by readIntentExtras; their values become the media and type request
	 * parameters.
	 */
	public final static String MEDIA_EXTRA = "media";
	public final static String TYPE_EXTRA = "type";
    private final String logTag = "RankLog";// LOG TAG
	private Context context = null;
	private CommTitle titleBar = null; // 顶部标题
	private XListViewNoHeader listView = null; // 榜单列表
	private RankListAdapter rankAdapter = null; // 榜单列表适配器
	/**
	 * Rows shown by the list. The same list object is given to the adapter, so it grows as batches
	 * are moved in from infoBean.
	 */
	private List<RankListInfo.InfoBean.ListBean> items = null; // 电影电视集合数据源
	private RelativeLayout bottomBar = null;// 底部布局
	private CiTextView dyButton;// 电影
	private CiTextView tvButton;// 电视
	private CiTextView zyButton;// 综艺
	private CiTextView dmButton;// 动漫
	/**
	 * Ranking types per category from the latest response. Each one fills the popup when its
	 * bottom button is tapped.
	 */
	private List<RankListInfo.InfoBean.TypesBean.DyBean.ListBean> dyList;
	private List<RankListInfo.InfoBean.TypesBean.TvBean.ListBean> tvList;
	private List<RankListInfo.InfoBean.TypesBean.DmBean.ListBean> dmList;
	private List<RankListInfo.InfoBean.TypesBean.ZyBean.ListBean> zyList;
	private CommErrorView errorView;// 错误提示
	private CommLoading loadingView;// 加载动画
	private PopupWindow popupWindow = null;
	private View popupView = null;
	private ListView popupListView = null;
	private RankPopTypeAdapter popupAdapter = null;
	/**
	 * Entries of the open popup. A category click clears and refills it, and a popup item click
	 * indexes into it by position.
	 */
	private List<RankPopTypeData> popupItems = null;
	private RankListInfo rankInfo;
	/**
	 * Info block of the latest successful response. Its list shrinks as appendNextBatch takes
	 * entries off the front.
	 */
	private RankListInfo.InfoBean infoBean;
	/**
	 * Batch size for local paging. The last-page step in onScrollStateChanged can shrink it to the
	 * remainder, so a new type selection sets it back to 20.
	 */
	private int pageSize = 20; //每页请求数量
	private int currentPage = 1; //当前页码
	/**
	 * Ceiling of total / pageSize, set in updateListState. It stays 0 until a response succeeds,
	 * which showLoadError uses to spot a failed first load.
	 */
	private int totalPages = 0; //总分页数
	/**
	 * Set while a delayed page append is pending, so repeated idle scroll events cannot queue a
	 * second append.
	 */
	private boolean loading = false; //是否正在加载数据
	// 翻页用的控制数据
	private int firstVisible = 0; // 第一个可视条目
	/**
	 * Filled by onScroll and read by onScrollStateChanged to tell when the last row is on screen.
	 */
	private int visibleCount = 0; // 可视条目数
	private int totalCount = 0; // 总条目数
	/**
	 * Reused for every analytics event and cleared before each put, so each event carries exactly
	 * one entry.
	 */
	private Map<String, String> statsParams; // 统计用参数表
	private String media = ""; // 媒体
	private String type = ""; // 榜单项目
	/**
	 * Mode 5 turns the response cache off in requestRankList; mode 1 allows it.
	 */
	private int loadMode = 1; //加载模式 [1:首次加载, 5:错误页重新请求数据]

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ys_rank_more_layout);
		initAll();
	}

	@Override
	protected void onDestroy() {
		// Drops the row list, the response and the stats map when the activity goes away.
		if (items != null){
			items.clear();
			items = null;
		}
		if (rankInfo != null){
			rankInfo = null;
		}
		if (statsParams != null) {
			statsParams.clear();
			statsParams = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化全部
	 */
	private void initAll() {
		// The order matters: the views must exist before bindListeners attaches to them, and the
		// adapter lists must exist before loadFirstPage's response can fill them.
		context = this;
		statsParams = new HashMap<String, String>();
		readIntentExtras();
		initViews();
		initPopup();
		bindListeners();
		loadFirstPage();
	}

	/**
	 * 解析传递过来的必要参数
	 */
    private void readIntentExtras() {
        // Without extras, media and type keep their empty-string defaults and are sent that way.
        if (getIntent().getExtras() != null) {
            media = getIntent().getExtras().getString(MEDIA_EXTRA);
            type = getIntent().getExtras().getString(TYPE_EXTRA);
        }
    }

	/**
	 * 初始化所有控件
	 */
	private void initViews() {
		titleBar = (CommTitle) findViewById(R.id.rank_more_commtitle);
		titleBar.setTitle("");
		titleBar.setRightImg(R.drawable.ys_ic_search);
		titleBar.showRightBtn();
		listView = (XListViewNoHeader) findViewById(R.id.rank_more_lv);
		listView.setCopyRightShow(true);
		items = new ArrayList<RankListInfo.InfoBean.ListBean>();
		rankAdapter = new RankListAdapter(context, items);
		listView.setAdapter(rankAdapter);
		bottomBar = (RelativeLayout) findViewById(R.id.ys_rank_more_botm);
		dyButton = (CiTextView) findViewById(R.id.rank_more_botm_dy);
		tvButton = (CiTextView) findViewById(R.id.rank_more_botm_tv);
		dmButton = (CiTextView) findViewById(R.id.rank_more_botm_dm);
		zyButton = (CiTextView) findViewById(R.id.rank_more_botm_zy);
		errorView = (CommErrorView) findViewById(R.id.rank_error_page);
		loadingView = (CommLoading) findViewById(R.id.rank_loading);
	}

	private void initPopup() {
		// Popup content is a list of ranking types, sized to its content and dismissed by touches
		// outside it.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.ys_rank_more_pop_layout, null);
		// 参数1为view
		popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
				  WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//允许点击窗口外关闭 
		popupWindow.setOutsideTouchable(true);  
		// 允许窗口焦点
		popupWindow.setFocusable(true);
		popupListView = (ListView) popupView
				.findViewById(R.id.rank_more_popup_lv);
		popupItems = new ArrayList<RankPopTypeData>();
		popupAdapter = new RankPopTypeAdapter(this, popupItems);
		popupListView.setAdapter(popupAdapter);
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		titleBar.getBackBtn().setOnClickListener(this);
		titleBar.getRightBtn().setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                if (NetworkUtils2.isNetworkAvailable(context)) {
                    // A position at or past the end of the data, such as a footer row, is moved to
                    // the last item.
                    if (position >= items.size()) {
                        position = items.size() - 1;
                    }
                    RankListInfo.InfoBean.ListBean infoBean = items.get(position);
                    String rank_in_item_id = context.getResources().getString(R.string._50bang_rank_in_item);
                    Statistics.onEvent(context, String.format(rank_in_item_id, ContentType2.getTypeLabel(infoBean.getMedia()), infoBean.getId(), infoBean.getTitle() == null ? "" : infoBean.getTitle()));
                    Log.e(logTag, String.format(rank_in_item_id, ContentType2.getTypeLabel(infoBean.getMedia()), infoBean.getId(), infoBean.getTitle() == null ? "" : infoBean.getTitle()));
                    // Only one key is sent per click; for example, position 0 of a movie entry is
                    // sent as its media value followed by "_top_1".
                    statsParams.clear();
                    statsParams.put("rank_item_click", infoBean.getMedia() + "_top_" + (position + 1));
                    MobclickAgent.onEvent(context, "rank_click", statsParams);
                    Intent intent = new Intent(context, DetailsFragmentActivity.class);
                    Log.e(logTag, "id = " + infoBean.getId() + "\tmedia = " + infoBean.getMedia());

                    // The details screen receives the item id and its media value under the keys
                    // TvId and TvType.
                    intent.putExtra("TvId", infoBean.getId());
                    intent.putExtra("TvType", infoBean.getMedia());
                    startActivity(intent);
                } else {
                    Logger.showToast(context, context.getResources().getString(R.string.no_net_warning));
                }
			}
		});
		popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // Without a network the popup stays open and only a warning toast appears.
                if (NetworkUtils2.isNetworkAvailable(context)){
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    // Picking a type makes its media and type the new request parameters and
                    // restarts paging from page 1.
                    RankPopTypeData popupData = popupItems.get(position);
                    if (popupData != null) {
                        Log.i(logTag, "点击了" + popupItems.get(position));
                        media = popupData.getMedia();
                        type = popupData.getType();
                        pageSize = 20;
                        currentPage = 1;
                        totalPages = 0;
                        // The final page hides the footer, so a new list shows it again before
                        // loading.
                        listView.setFooterShow(true);
                        // Emptying the shared list here stops the new response being added to the
                        // old rows.
                        items.clear();
                        requestRankList();	// 请求数据
                        String rank_vp = context.getString(R.string._50bang_rank_vp) + type;
                        Statistics.onEvent(context, rank_vp);
                    }
                } else {
                    Logger.showToast(context, context.getResources().getString(R.string.no_net_warning));
                }
			}
		});
		errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
			@Override
			public void onRetry() {
				if (NetworkUtils2.isNetworkAvailable(context)) {
					// A retry skips the cache, so a cached failure or empty result is not served
					// again.
					loadMode = 5;
					requestRankList();
				} else {
					ToastUtils2.showNetError(context);
				}
			}
		});
		dyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dyOnclick(v);
			}
		});
		tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvOnclick(v);
			}
		});
		dmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dmOnclick(v);
			}
		});
		zyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zyOnclick(v);
			}
		});
	}

	/**
	 * 加载首页
	 */
	private void loadFirstPage() {
		// First load may be answered from the cache.
		loadMode = 1;
		requestRankList();	// 请求数据
	}

	/**
	 * 电影
	 * @param view 电影按钮
	 */
	public void dyOnclick(View view) {
		Log.e(logTag, "dyOnclick");
		// Nothing happens when the latest response had no movie types, because the popup is only
		// filled and shown for a non-empty list. The other three category handlers follow the same
		// pattern with their own list and content type.
		if (!ListUtils.isEmpty(dyList)) {
			popupItems.clear();
			for (RankListInfo.InfoBean.TypesBean.DyBean.ListBean typesBean : dyList) {
				// Each entry records the category's content type along with the name and type key
				// the server supplied; the key later becomes the request's type.
				RankPopTypeData data = new RankPopTypeData (ContentType2.TYPE_MOVIE,
						typesBean.getName(), typesBean.getType());
				popupItems.add(data);
			}
			popupAdapter.notifyDataSetChanged();
			// Called after notifyDataSetChanged so the popup is measured with the new entries.
			showPopupAbove(view);
		}
	}

	/**
	 * 电视
	 * @param view 电视按钮
	 */
	public void tvOnclick(View view) {
		Log.e(logTag, "tvOnclick");
		if (!ListUtils.isEmpty(tvList)) {
			popupItems.clear();
			for (RankListInfo.InfoBean.TypesBean.TvBean.ListBean typesBean : tvList) {
				RankPopTypeData data = new RankPopTypeData(ContentType2.TYPE_TV,
						typesBean.getName(), typesBean.getType());
				popupItems.add(data);
			}
			popupAdapter.notifyDataSetChanged();
			showPopupAbove(view);
		}
	}

	/**
	 * 动漫
	 * @param view 动漫按钮
	 */
	public void dmOnclick(View view) {
		Log.e(logTag, "dmOnclick");
		if (!ListUtils.isEmpty(dmList)) {
			popupItems.clear();
			for (RankListInfo.InfoBean.TypesBean.DmBean.ListBean typesBean : dmList) {
				RankPopTypeData data = new RankPopTypeData(ContentType2.TYPE_ANIME,
						typesBean.getName(), typesBean.getType());
				popupItems.add(data);
			}
			popupAdapter.notifyDataSetChanged();
			showPopupAbove(view);
		}
	}

	/**
	 * 综艺
	 * @param view 综艺按钮
	 */
	public void zyOnclick(View view) {
		Log.e(logTag, "zyOnclick");
		if (!ListUtils.isEmpty(zyList)) {
			popupItems.clear();
			for (RankListInfo.InfoBean.TypesBean.ZyBean.ListBean typesBean : zyList) {
				RankPopTypeData data = new RankPopTypeData(ContentType2.TYPE_VARIETY,
						typesBean.getName(), typesBean.getType());
				popupItems.add(data);
			}
			popupAdapter.notifyDataSetChanged();
			showPopupAbove(view);
		}
	}

	/**
	 * 在指定View上方显示弹出菜单
	 * @param archorView 指定view
	 */
	private void showPopupAbove(View archorView) {
		// Closes a popup left open by another category before it is placed again.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		int offX, offY;
		// Measuring with 0 specs (unspecified) gives a content size before the popup is shown.
		popupListView.measure(0, 0);
		popupView.measure(0, 0);
		int mPopupViewHeight = popupListView.getMeasuredHeight();
		int mPopupViewWidth = popupView.getMeasuredWidth();
		Log.w(logTag, "mPopupViewHeight = " + mPopupViewHeight + "\tmPopupViewWidth = " + mPopupViewWidth);
		int[] location = new int[2];
		archorView.getLocationOnScreen(location);
		int locationLeft = location[0];
		int locationTop = location[1];
		Log.w(logTag, "locationLeft = " + locationLeft + "\tlocationTop = " + locationTop);
		// Centres the popup on the anchor: anchor at x 100 with width 200 and popup width 120
		// gives 100 + (200 − 120) / 2 = 140.
		offX = locationLeft + ((archorView.getWidth() - mPopupViewWidth) / 2);
		// Lifts the popup above the anchor by the item count times the measured list height, plus
		// half that height, plus 20 px.
		offY = locationTop - (popupItems.size() * mPopupViewHeight) - (mPopupViewHeight / 2) - 20;
		Log.w(logTag, "offX = " + offX + "\toffY = " + offY);
		// The bottom bar only supplies the window token; the offsets are screen coordinates from
		// the top-left corner.
		popupWindow.showAtLocation(bottomBar, Gravity.START | Gravity.TOP, offX, offY);
	}

	//监听回调
	@Override
	public void onClick(View v) {
		// The title bar's right button opens search and its back button closes the screen.
		if (v.getId() == titleBar.getRightId()) {
			MobclickAgent.onEvent(context,"index_sousuo");
			startActivity(new Intent(context, SearchFragmentActivity.class));
		} else if (v.getId() == titleBar.getBackId()) {
			finishAc();
		}
	}

	@Override
	protected void finishAc() {
		super.finishAc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through finishAc; every other key returns false without
		// going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAc();
			return true;
		}
		return false;
	}

	/**
	 * 请求榜单列表数据
	 */
	private void requestRankList() {
		// With no network the error view is switched to its network state and no request is sent.
		if (!NetworkUtils2.isNetworkAvailable(context)) {
			errorView.setErrorType(CommErrorView.TYPE_NETWORK);
			return;
		}
		RequestBuilder requestBuilder = ApiRequests.buildRequest();
		requestBuilder.setApiVersion("v5.2");
		requestBuilder.setUrl(AppConfig.RANK_URL);
		requestBuilder.setAppVersion(MyApplicationLike.versionName);
		// Retry (mode 5) forces a fresh response; other loads may use the cache.
		if (loadMode == 5) {
			requestBuilder.setUseCache(false);
		} else {
			requestBuilder.setUseCache(true);
		}
		// A LinkedHashMap keeps the act, media, type order of the parameters.
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		map.put("act", "list");
		map.put("media",media);
		map.put("type",type);
		requestBuilder.setParams(map);
		OkHttpManager.postAsyncRaw(requestBuilder, new SimpleCallback() {
			@Override
			public void onStart() {
				// Only the first page swaps the list for the loading view; the error view is
				// hidden on every request.
				if (currentPage == 1) {
					loadingView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				errorView.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Call call, int id, Object response) {
				String result = (String) response;
				try {
					// An empty body leaves rankInfo null, which lands in the error branch below.
					if (!TextUtils.isEmpty(result)) {
						rankInfo = (RankListInfo) JsonUtils.fromJson(result, RankListInfo.class);
					} else {
						rankInfo = null;
					}
					// A response counts as usable only with status 200, an info block and a
					// non-empty list; anything else, parse exceptions included, shows the retry
					// error.
					if (rankInfo != null && 200 == rankInfo.getStatus()
							&& rankInfo.getInfo() != null) {
						List<RankListInfo.InfoBean.ListBean> itemList = rankInfo.getInfo().getList();
						if(itemList!=null && itemList.size() > 0) {
							showRankInfo();
						} else {
							showLoadError(true);
						}
					} else {
						Log.w("info", "-------------- 没有数据 -------------");
						showLoadError(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showLoadError(true);
				}
			}

			@Override
			public void onFailed(Call call, Exception e) {
				showLoadError(true);
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading view is always hidden at the end.
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 写入分页数据
	 */
	private void showRankInfo() {
		// Keeps the info block so later scroll pages can take entries from its list.
		infoBean = rankInfo.getInfo();
		updateTitle();
		updateListState();
		updateTypeButtons();
		if (listView != null) {
			// Scrolls back to the top so a newly chosen type starts at its first row.
			listView.setSelection(0);
		}
	}

	/**
	 * 更新顶部标题
	 */
	private void updateTitle() {
		String title = infoBean.getTitle();
		titleBar.setTitle(title);
	}

	/**
	 * 更新条目列表
	 */
	private void updateListState() {
		// Ceiling division: a total of 50 with pageSize 20 gives 50 / 20 + 1 = 3 pages; a total of
		// 40 gives 2.
		totalPages = (infoBean.getTotal() % pageSize == 0)
				? infoBean.getTotal() / pageSize : (infoBean.getTotal() / pageSize + 1);
		// Larger rankings show only the first batch now; smaller ones show everything and hide the
		// footer.
		if (infoBean.getTotal() > pageSize) {
			appendNextBatch();
		} else {
			items.addAll(infoBean.getList());
			listView.setFooterShow(false);
		}
		if (rankAdapter != null) {
			// Hands the same list back to the adapter so it redraws with the new rows.
			rankAdapter.setBeans(items);
		}
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新分类菜单
	 */
	private void updateTypeButtons() {
		// Each category button is shown and clickable only when its type list is non-empty;
		// otherwise it is hidden and unclickable.
		RankListInfo.InfoBean.TypesBean typeBean = infoBean.getTypes();
		RankListInfo.InfoBean.TypesBean.DyBean dyBean = typeBean.getDy();
		if (dyBean != null) {
			dyList = dyBean.getList();
			if (ListUtils.isEmpty(dyList)) {
				dyButton.setClickable(false);
				dyButton.setVisibility(View.GONE);
			} else {
				dyButton.setClickable(true);
				dyButton.setVisibility(View.VISIBLE);
			}
		} else {
			dyButton.setClickable(false);
			dyButton.setVisibility(View.GONE);
		}
		RankListInfo.InfoBean.TypesBean.TvBean tvBean = typeBean.getTv();
		if (tvBean != null) {
			tvList = tvBean.getList();
			if (ListUtils.isEmpty(tvList)) {
				tvButton.setClickable(false);
				tvButton.setVisibility(View.GONE);
			} else {
				tvButton.setClickable(true);
				tvButton.setVisibility(View.VISIBLE);
			}
		} else {
			tvButton.setClickable(false);
			tvButton.setVisibility(View.GONE);
		}
		RankListInfo.InfoBean.TypesBean.DmBean dmBean = typeBean.getDm();
		if (dmBean != null) {
			dmList = dmBean.getList();
			if (ListUtils.isEmpty(dmList)) {
				dmButton.setClickable(false);
				dmButton.setVisibility(View.GONE);
			} else {
				dmButton.setClickable(true);
				dmButton.setVisibility(View.VISIBLE);
			}
		} else {
			dmButton.setClickable(false);
			dmButton.setVisibility(View.GONE);
		}
		RankListInfo.InfoBean.TypesBean.ZyBean zyBean = typeBean.getZy();
		if (zyBean != null) {
			zyList = zyBean.getList();
			if (ListUtils.isEmpty(zyList)) {
				zyButton.setClickable(false);
				zyButton.setVisibility(View.GONE);
			} else {
				zyButton.setClickable(true);
				zyButton.setVisibility(View.VISIBLE);
			}
		} else {
			zyButton.setClickable(false);
			zyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载下一页
	 */
	private void appendNextBatch() {
		// Moves pageSize entries from the front of the response list to the end of items. Removing
		// each one keeps the next batch at index 0.
		if (items != null && infoBean != null && infoBean.getList() != null
				&& infoBean.getList().size() > 0) {
			for (int i = 0; i < pageSize; i++) {
				items.add(infoBean.getList().remove(0)); // 每次取第一个
			}
		}
	}

	/**
	 * 加载错误处理
	 */
	private void showLoadError(boolean isTimeOut) {
		// Every current caller passes true. The retry view only appears when nothing has loaded
		// yet: page 1 and no page count.
		if (isTimeOut) {
			Toast.makeText(context, R.string.load_data_timeout,
					Toast.LENGTH_SHORT).show();
			if (currentPage == 1 && totalPages == 0) {
				errorView.setErrorType(CommErrorView.TYPE_RETRY);
			}
		} else {
			Toast.makeText(context, R.string.net_no_available,
					Toast.LENGTH_SHORT).show();
			errorView.setErrorType(CommErrorView.TYPE_NETWORK);
		}
		// Hides the loading view and ends the footer's load-more state whichever branch ran.
		loadingView.setVisibility(View.GONE);
		listView.stopLoadMore();
	}

    /**
     * 滚动事件
     */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i(logTag, "onScrollStateChanged....");
		// A new page is queued only when the list is idle, its last row is visible, pages remain
		// and no append is pending.
		if (!loading && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
				firstVisible + visibleCount == totalCount && currentPage <= totalPages) {
			loading = true;
			// The append runs 200 ms later on the list's thread and then clears the loading flag.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					currentPage++;
					Log.i(logTag, "currentPage = " + currentPage);
					// With a total of 50 and pageSize 20 (3 pages), page 2 appends 20 entries here
					// and page 3 takes the next branch.
					if (currentPage <= totalPages - 1) {
						appendNextBatch();
						if (rankAdapter != null) {
							rankAdapter.setBeans(items);
						}
					} else if (currentPage == totalPages) {
						// On the last page pageSize drops to the remainder, 50 % 20 = 10, so only
						// the entries that are left are moved.
						if (infoBean != null && infoBean.getTotal() % pageSize != 0) {
							pageSize = infoBean.getTotal() % pageSize;
						}
						appendNextBatch();
						if (rankAdapter != null) {
							rankAdapter.setBeans(items);
						}
						// All entries are now shown, so the load-more footer is removed.
						listView.setFooterShow(false);
					}
					// Page numbers past totalPages match neither branch and only clear the flag.
					loading = false;
				}
			}, 200);
		}
	}

    /**
     * 滚动事件
     */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stores the scroll positions for the end-of-list check in onScrollStateChanged.
		this.firstVisible = firstVisibleItem;
		this.visibleCount = visibleItemCount;
		this.totalCount = totalItemCount;
	}

}
