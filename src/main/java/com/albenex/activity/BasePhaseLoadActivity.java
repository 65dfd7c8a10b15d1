/*
 * Fetches the episode list for one title, turns each entry into a VideoInfo, shows range tabs
 * above the list, and queues the chosen episodes for offline download. onCreate copies the launch
 * extras into fields and seeds requestParams. initViews and initListContainer bind the views, then
 * requestPhaseList checks the network and calls requestPhaseDetail. Its async callback hands the
 * body to parsePhaseResponse, which fills phaseList, definitions and videoMap and posts message 1
 * to loadHandler; that builds the tabs through loadPhaseData and passes STATUS_* codes on to the
 * caller's uiHandler. Download requests go startOfflineDownload, then checkNetworkAndDownload,
 * then addToDownloadQueue, which works on a worker thread and returns to the UI thread.
 */
package com.albenex.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.bean.CiDownloadInfo;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.db.VideoDbHelper;
import com.albenex.dex_second.bean.common.PhaseLoadBean;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.dex_second.bean.secondex.PhaseLoadMsg;
import com.albenex.dex_second.detailsview.DefinitionPanel;
import com.albenex.dex_second.navigation.ApiResponses;
import com.albenex.dex_second.navigation.ShareUtil;
import com.albenex.dex_second.navigation.SiteLogo;
import com.albenex.dex_second.widget.CiToast;
import com.albenex.dex_second.widget.CommDlgLoading;
import com.albenex.dex_second.widget.SyncHorizontalScrollView;
import com.albenex.download.DownloadManager2;
import com.albenex.download.DownloadUtils;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.permission.PermissionUtil;
import com.albenex.util.DialogUtils;
import com.albenex.util.JsonUtils;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenUtils;
import com.albenex.util.StoragePaths;
import com.albenex.util.StringUtils;
import com.albenex.util.ThreadUtil;
import com.albenex.widget.CommLoading;
import com.albenex.widget.NetWarningDialog;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The empty methods onDefinitionSelected and onDownloadDataChanged do nothing here; an override
 * reacts to a picked definition or to the download broadcast through them. uiHandler is the only
 * way the list code hears about load results.
 */
public class BasePhaseLoadActivity extends BaseActivity {

    /**
     * These codes travel as Message.what to the caller's handler. STATUS_NOT_FOUND is sent for a
     * failed request, an empty info payload or JSON that won't parse. STATUS_EMPTY is the code
     * handed to NetworkUtils2.showNoNetView, and it is also what loadHandler gets when a refresh
     * returns "[]".
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_EMPTY = 201;

    /**
     * Sent to uiHandler each time addToDownloadQueue finishes its UI step, whether or not anything
     * was selected.
     */
    public static final int STATUS_LOAD_FINISHED = 202;
    //点击间隔
    protected static final long CLICK_INTERVAL_MS = 4000;
    //列表模式
    protected static final int MODE_LIST = 1;
    /**
     * When requestPhaseList runs with no network in this mode, it only sends what 20 to the given
     * handler; it neither shows a no-net view nor changes margins.
     */
    protected static final int MODE_NO_NET = 2;
    //刷新模式
    protected static final int MODE_REFRESH = 3;
    /**
     * Set by every requestPhaseList call. loadPhaseData builds tabs only in MODE_LIST, and
     * parsePhaseResponse treats a "[]" payload as empty only in MODE_REFRESH.
     */
    protected int loadMode = MODE_LIST;

    private TextView pageTitleView;
    private TextView usedSizeView;
    private ProgressBar sdProgressBar;

    private DataChangedReceiver dataReceiver;

    /**
     * Static, so every instance of this activity shares one throttle window in shouldHandleClick.
     */
    protected static long lastClickTime;

    protected FrameLayout phaseTopLayout;
    protected SyncHorizontalScrollView syncScrollView;
    protected RadioGroup phaseRadioGroup;
    protected ImageView indicatorImage, leftArrow, rightArrow;
    /**
     * indicatorWidth is the unconstrained width of the first tab, measured in setupPhaseTabs and
     * copied onto the indicator image.
     */
    protected int indicatorWidth, phaseCursor = 0;
    protected Paint paint;
    /**
     * tvId, tvType, tvTitle and tvPic come from the launch extras. They are stamped onto each
     * VideoInfo and used in request params, event names and the download-table count.
     */
    public int tvId = -1;
    public String tvType = "", tvTitle = "", tvPic = "";
    protected boolean waSuLoad = false;
    protected boolean soHuLoad = false;
    protected String loadSourceTag = "";
    /**
     * The sohu* values default to zero or one and come from optional extras. Each parsed VideoInfo
     * copies them, and loadHandler case 1 overwrites sohuAid with the aid in the response.
     */
    protected long sohuAid = 0;
    protected int sohuCount = 0;
    protected long sohuVid = 0;
    protected int sohuSite = 1;
    protected List<VideoInfo> videoList = new ArrayList<VideoInfo>();
    /**
     * Keyed by the source string in the response, each key holding the VideoInfo list built from
     * that response. A later response for the same source replaces the earlier list.
     */
    protected LinkedHashMap<String, List<VideoInfo>> videoMap = new LinkedHashMap<String, List<VideoInfo>>();
    protected Map<String, VideoInfo> videoInfoMap = Collections
            .synchronizedMap(new LinkedHashMap<String, VideoInfo>());
    /**
     * Keyed by video name. Names seen in an earlier parse keep their stored flag; names appearing
     * for the first time start at false.
     */
    protected Map<String, Boolean> loadingStateMap = new LinkedHashMap<String, Boolean>();
    /**
     * Keyed by tab index. setupPhaseTabs sets one false entry for each tab name.
     */
    protected Map<Integer, Boolean> selectedMap = new LinkedHashMap<Integer, Boolean>();
    /**
     * Starts as "wasu" and is replaced only by a non-empty source in the response. realSource
     * follows it, and refreshDefinitionList matches it against the definition keys.
     */
    protected String loadSourceName = "wasu";
    protected String quality = "";

    protected RelativeLayout.LayoutParams topMarginParams;
    /**
     * totalCount starts at 1030, but parsePhaseResponse sets it to the number of parsed entries
     * before loadPhaseData reads it. pageSize (100) decides the page count; defaultPageSize (99)
     * is passed to the name builders, so each range covers 100 episodes counting both ends.
     */
    protected int totalCount = 1030, pageSize = 100, pageCount = 0, phaseStart = 0, indicatorOffset,
            defaultPageSize = 99;
    /**
     * Tab labels. For the "zy" type this becomes the year list from the response itself, not a
     * copy.
     */
    protected List<String> phaseNames = new ArrayList<String>();
    protected boolean netRequested = false;
    /**
     * Set to null at the start of each requestPhaseDetail, and it stays null until a response
     * parses.
     */
    protected PhaseLoadMsg<?> phaseMsg;

    protected LinearLayout backLayout;
    protected RelativeLayout listParentLayout;
    protected LinearLayout listContainer;
    protected LinearLayout bottomLayout;
    protected CiToast loadToast;
    protected CommLoading loadingView;
    protected RelativeLayout noDataLayout;
    protected ImageView checkLoadListButton;
    protected Button sureLoadButton, allLoadButton;
    protected CommDlgLoading addLoadDialog;
    protected String sourceAll;
    /**
     * The caller's handler, stored by both initListContainer and requestPhaseDetail. loadHandler
     * forwards STATUS_OK, STATUS_EMPTY and STATUS_LOAD_FINISHED to it and dereferences it without
     * a null check in cases 1 and 2.
     */
    Handler uiHandler;
    public String typeName = "";
    protected int curTabIndex = 0;

    /**
     * Query parameters for the phase-list request. onCreate seeds "id" and "media";
     * requestPhaseList and refreshDefinitionList add "act" and "source".
     */
    public LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

    protected Map<String, String> statParams = new HashMap<>();

    /**
     * For the "zy" type every call rewrites "page" from the current pageNum, so pageNum has to be
     * changed before the params are read.
     */
    public LinkedHashMap<String, String> getRequestParams() {
        if (tvType.equals("zy")) {
            requestParams.put("page", String.valueOf(pageNum));
        }
        return requestParams;
    }

    /**
     * Creates the list lazily, so callers never get null, even right after parsePhaseResponse
     * replaces the field.
     */
    public List<PhaseLoadBean> getPhaseList() {
        if (phaseList == null) {
            phaseList = new ArrayList<PhaseLoadBean>();
        }
        return phaseList;
    }

    /**
     * Starts at 1; in the code here it is read only by getRequestParams.
     */
    protected int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.ys_push_left_in, R.anim.ys_push_left_out);
        setContentView(R.layout.ys_details_tvordm_loadlist_layout);

        // Created here but registered only in onResume and unregistered in onPause.
        dataReceiver = new DataChangedReceiver();

        // A failed cast or unboxing, for example a missing tvId unboxing null, jumps to the catch
        // and leaves every later field at its default. Optional keys are checked for null before
        // they are cast.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    tvId = (Integer) bundle.get("tvId");
                    tvType = (String) bundle.get("tvType");
                    tvTitle = (String) bundle.get("tvTitle");
                    tvPic = (String) bundle.get("tvPic");
                    loadSourceTag = (String) bundle.get("tvLoadSource");
                    if (bundle.get("isSoHuLoad") != null) {
                        soHuLoad = bundle.getBoolean("isSoHuLoad");
                    }
                    if (bundle.get("isWaSuLoad") != null) {
                        waSuLoad = bundle.getBoolean("isWaSuLoad");
                    }
                    if (bundle.get("sohuAid") != null) {
                        sohuAid = (Long) bundle.get("sohuAid");
                    }
                    if (bundle.get("sohuCount") != null) {
                        sohuCount = (Integer) bundle.get("sohuCount");
                    }
                    if (bundle.get("sohuVid") != null) {
                        sohuVid = (Long) bundle.get("sohuVid");
                    }
                    if (bundle.get("sohuSite") != null) {
                        sohuSite = (Integer) bundle.get("sohuSite");
                    }
                    // Goes through getRequestParams, so for the "zy" type "page" is also written
                    // here.
                    getRequestParams().put("id", "" + tvId);
                    getRequestParams().put("media", tvType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen only when it was started with an action ending in "LoadingAc"; otherwise
     * it stays on the back stack under the download list.
     */
    private void finishIfLoadAction() {
        if (getIntent().getAction() != null && getIntent().getAction().endsWith("LoadingAc")) {
            finish();
        }
    }

    /**
     * Has to run before requestPhaseList and loadHandler, which use loadingView, noDataLayout, the
     * buttons and the tab views bound here. The spinner is shown at once, and the bottom bar stays
     * hidden until loadHandler case 1 shows it.
     */
    public void initViews() {
        phaseTopLayout = (FrameLayout) findViewById(R.id.load_phase_tops);
        phaseTopLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        syncScrollView = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
        phaseRadioGroup = (RadioGroup) findViewById(R.id.rg_nav_content);
        indicatorImage = (ImageView) findViewById(R.id.tvphase_iv_nav_indicator);
        leftArrow = (ImageView) findViewById(R.id.iv_nav_left);
        rightArrow = (ImageView) findViewById(R.id.iv_nav_right);
        paint = new Paint();
        usedSizeView = (TextView) findViewById(R.id.alread_use_sd_size);
        sdProgressBar = (ProgressBar) findViewById(R.id.sd_card_pro);
        pageTitleView = (TextView) findViewById(R.id.load_phase_page_tite);
        loadToast = (CiToast) findViewById(R.id.load_toast);
        loadingView = (CommLoading) findViewById(R.id.base_load_wait_dlg);
        loadingView.show();
        addLoadDialog = (CommDlgLoading) findViewById(R.id.add_load_dlg);
        noDataLayout = (RelativeLayout) findViewById(R.id.have_no_data_layout);
        backLayout = (LinearLayout) findViewById(R.id.tvordm_top_back_lay);
        checkLoadListButton = (ImageView) findViewById(R.id.tvordm_check_loadlist_btn);
        sureLoadButton = (Button) findViewById(R.id.tvordm_sure_load_btn);
        // Must come after sureLoadButton is bound, because updateSureLoadText writes through
        // getSureLoadButton.
        updateSureLoadText(0);
        allLoadButton = (Button) findViewById(R.id.tvordm_all_load_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.tvordm_bottom_lay);
        bottomLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });
        checkLoadListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Records two analytics events, then opens the download screen. It passes index 2
                // when DownloadManager2 holds any task and index 1 when it holds none.
                statParams.clear();
                statParams.put("_detail_download_todown", tvType + "_detail_download_todown");
                MobclickAgent.onEvent(getApplicationContext(), "_detail_download_todown", statParams);
                String eventName = getResources().getString(R.string.event_dload_view).replace("{0}", getTypeName(tvType));
                Statistics.onEvent(BasePhaseLoadActivity.this, eventName);
                Intent intent = new Intent();
                intent.setClass(BasePhaseLoadActivity.this, VideoLoadFragmentActivity.class);
                if (DownloadManager2.getInstance().getAllTasks().size() > 0) {
                    intent.putExtra("index", 2);
                } else {
                    intent.putExtra("index", 1);
                }
                BasePhaseLoadActivity.this.startActivity(intent);
                finishIfLoadAction();
            }
        });
        // Returning true consumes every touch on the overlay, so while tasks are being added the
        // views under it get no taps.
        addLoadDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        // Called last because the definition views are looked up in the content view set in
        // onCreate.
        initDefinitionView();
    }

    private void initDefinitionView() {
        definitionLayout = (RelativeLayout) findViewById(R.id.loadlist_difi_rlyt);
        definitionTitle = (TextView) findViewById(R.id.loadlist_difi_title);
        definitionIcon = (ImageView) findViewById(R.id.loadlist_difi_icon);
        // The panel reports picks through definitionCallback, which passes them to the overridable
        // onDefinitionSelected.
        definitionView = new DefinitionPanel(this, findViewById(R.id.ys_download_definition_view));
        definitionView.setDefinitionListener(definitionCallback);
        definitionLayout.setOnClickListener(definitionClickListener);
    }

    private TextView definitionTitle = null;
    private ImageView definitionIcon = null;
    private RelativeLayout definitionLayout = null;

    private DefinitionPanel definitionView = null;
    /**
     * Each tap on the definition row toggles the panel between shown and hidden.
     */
    private View.OnClickListener definitionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.loadlist_difi_rlyt) {
                if (!definitionView.isVisible()) {
                    definitionView.show();
                } else {
                    definitionView.hide();
                }
            }
        }
    };

    private DefinitionPanel.DefinitionClickListener definitionCallback = new DefinitionPanel.DefinitionClickListener() {

        @Override
        public void onDefinitionSelected(String modelName, String quality, String source, String key) {
            BasePhaseLoadActivity.this.onDefinitionSelected(modelName, quality, source, key);
        }
    };

    /**
     * Empty here; the panel callback ends at this method.
     */
    public void onDefinitionSelected(String modelName, String quality, String source, String key) {

    }

    /**
     * Labels each entry from its definition code with ShareUtil.getVideoQualityLabel and gives the
     * list to the panel. Only while the title is still blank does it look for the entry whose key
     * equals loadSourceName and whose definition equals quality. That entry is marked checked,
     * "source" is added to the params and the title is filled. If nothing matches, or the list is
     * empty, the definition row is hidden.
     */
    protected void refreshDefinitionList() {
        for (int i = 0; i < definitions.size(); i++) {
            DefinitionEntity e = definitions.get(i);
            e.setDefinitionName(ShareUtil.getVideoQualityLabel(e.getDefinition()));
        }
        if (definitions != null && definitions.size() > 0) {
            definitionView.setData(definitions);
            if (TextUtils.isEmpty(definitionTitle.getText().toString()) && !TextUtils.isEmpty(loadSourceName)) {
                DefinitionEntity curEntity = null;
                for (DefinitionEntity e : definitions) {
                    if (e == null) {
                        continue;
                    }
                    if (loadSourceName.equals(e.getKey()) && quality.equals(e.getDefinition())) {
                        curEntity = e;
                        curEntity.setCheck(true);
                        break;
                    }
                }
                Log.e("info", "curEntity = " + curEntity);
                if (curEntity != null) {
                    quality = curEntity.getDefinition();
                    getRequestParams().put("source", loadSourceName);
                    updateDefinitionTitle(curEntity.getName(), curEntity.getDefinitionName(), loadSourceName);
                } else {
                    definitionLayout.setVisibility(View.GONE);
                }
            }
        } else {
            definitionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The title reads "name-quality". A name containing any of the three generic-source markers
     * gets the ys_other icon. Otherwise SiteLogo gives the icon for siteName, falling back to
     * ys_other when it returns 0.
     */
    public void updateDefinitionTitle(String playSourceName, String siteQuality, String siteName) {
        definitionTitle.setText(playSourceName + "-" + siteQuality);
        if (playSourceName.contains("其他源") || playSourceName.contains("网络源") || playSourceName.contains("云盘源")) {
            definitionIcon.setBackgroundResource(R.drawable.ys_other);
        } else {
            if (SiteLogo.getSiteLogo(siteName) != 0) {
                definitionIcon.setBackgroundResource(SiteLogo.getSiteLogo(siteName));
            } else {
                definitionIcon.setBackgroundResource(R.drawable.ys_other);
            }
        }
    }

    // load video phase data
    public void loadPhaseData() {
        // 设置总集数对应的分集栏
        if (loadMode == MODE_LIST) {
            // pageCount is the ceiling of totalCount/pageSize. For example 250 episodes with
            // pageSize 100 gives 250/100 = 2 plus 1 for the remainder of 50, so 3 tabs. When
            // is_over is 1 the ranges run upward; otherwise they run downward from the newest.
            if (!tvType.equals("zy")) {
                if (totalCount % pageSize == 0) {
                    pageCount = totalCount / pageSize;
                } else {
                    pageCount = totalCount / pageSize + 1;
                }
                phaseNames.clear();
                if (phaseMsg != null && phaseMsg.getIs_over() != null && phaseMsg.getIs_over().intValue() == 1) {
                    buildAscendingPhaseNames(defaultPageSize);
                } else {
                    buildDescendingPhaseNames(defaultPageSize);
                }
            } else {
                // The "zy" type uses the year list from the response as tab names in place of
                // episode ranges; a missing list becomes empty.
                phaseNames = phaseMsg.getYear_list();
                if (phaseNames == null) {
                    phaseNames = new ArrayList<String>();
                }
            }
            setupPhaseTabs();
        }
    }

    /**
     * Arrows appear only with more than 4 tabs, and then only the right one, since the first tab
     * starts out selected. If the tab bar is visible and has tabs, clicking the first tab selects
     * it, and the indicator is resized to that tab's measured width.
     */
    public void setupPhaseTabs() {
        for (int i = 0; i < phaseNames.size(); i++) {
            selectedMap.put(i, false);
        }
        if (phaseNames.size() <= 4) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
        }
        fillPhaseTabs(phaseRadioGroup, phaseNames);
        if (phaseTopLayout.getVisibility() == View.VISIBLE && phaseRadioGroup.getChildCount() > 0) {
            indicatorWidth = measureViewWidth(phaseRadioGroup.getChildAt(0));
            // 将动画图片的宽度设置为控件的宽度
            phaseRadioGroup.getChildAt(0).performClick();
            ViewGroup.LayoutParams params = indicatorImage.getLayoutParams();
            params.width = indicatorWidth;
            indicatorImage.setLayoutParams(params);
        }
    }

    /**
     * UNSPECIFIED specs let the view report its natural content width, so the result does not
     * depend on layout having run.
     */
    private int measureViewWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        // 计算获取控件的高度
        int height = view.getMeasuredHeight();
        // 计算获取控件的宽度
        int width = view.getMeasuredWidth();
        return width;
    }

    /**
     * Each button's id is its index, so radio ids, getChildAt positions and phaseNames indexes all
     * match. Existing children are removed first, so calling this again rebuilds the tabs.
     */
    public void fillPhaseTabs(RadioGroup nav, List<String> phaseNames) {
        nav.removeAllViews();
        for (int i = 0; i < phaseNames.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
                    .inflate(R.layout.ys_main_top_item, null);
            radioButton.setId(i);
            if (tvType.equals("zy")) {
                radioButton.setText(phaseNames.get(i) + "年");
            } else {
                radioButton.setText(phaseNames.get(i));
            }
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioButton.setBackgroundColor(getResources().getColor(R.color.translate));
            nav.addView(radioButton);
        }
        nav.setVisibility(View.VISIBLE);
    }

    /**
     * 生成剧集名称，依次递减方式
     */
    public void buildDescendingPhaseNames(int pageSize) {
        // Example with totalCount 250 and a size of 99: i=0 gives start 250, "第250-151集"; i=1
        // gives 150, "第150-51集"; i=2 gives 50. That is not above this.pageSize (100), so the range
        // ends at 1: "第50-1集". A last range of exactly one episode prints "第1集".
        for (int i = 0; i < pageCount; i++) {
            phaseStart = totalCount - (pageSize + 1) * i;
            if (phaseStart > this.pageSize) {
                phaseNames.add("第" + phaseStart + "-" + (phaseStart - pageSize) + "集");
            } else {
                if (phaseStart == 1) {
                    phaseNames.add("第1集");
                } else {
                    phaseNames.add("第" + phaseStart + "-1集");
                }
            }
        }
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    /**
     * 生成剧集名称，依次递增方式
     */
    public void buildAscendingPhaseNames(int pageSize) {
        // Example with totalCount 250, pageCount 3 and a size of 99: i=1 gives start 1, "第1-100集";
        // i=2 gives 101, "第101-200集"; i=3 is the last tab, with start 201, and ends at totalCount:
        // "第201-250集". When the last start equals totalCount, only that single number is printed.
        for (int i = 1; i <= pageCount; i++) {
            phaseStart = (i - 1) * pageSize + i;
            if (i == pageCount) {
                if (phaseStart == totalCount) {
                    phaseNames.add("第" + totalCount + "集");
                } else {
                    phaseNames.add("第" + phaseStart + "-" + totalCount + "集");
                }
            } else {
                phaseNames.add("第" + phaseStart + "-" + (phaseStart + pageSize) + "集");
            }
        }
    }

    /**
     * loadMode is recorded before the network check, so later parsing and handler cases see this
     * mode even when offline. Online, every mode except MODE_LIST adds "act" and the current
     * realSource, and every mode sets "id". Offline, the no-data layout is laid over the list at a
     * top margin of 40dp for refresh, or over the whole parent at 0 for the list mode.
     */
    public void requestPhaseList(final Handler handler, int mode, LinkedHashMap<String, String> requestParams) {
        // 判断是否有网络连接
        loadMode = mode;
        if (NetworkUtils2.isNetworkAvailable(BasePhaseLoadActivity.this)) {
            netRequested = true;
            if (mode == MODE_LIST) {
                loadingView.show();
                noDataLayout.setVisibility(View.GONE);
            } else if (mode == MODE_REFRESH) {
                requestParams.put("act", "getZyEpisodeList");
                requestParams.put("source", realSource);
                loadingView.show();
                listContainer.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                requestParams.put("act", "getZyEpisodeList");
                requestParams.put("source", realSource);
            }
            requestParams.put("id", "" + tvId);
            requestPhaseDetail(handler, requestParams);
        } else {
            if (mode == MODE_REFRESH) {
                //可以刷新的界面
                topMarginParams = (RelativeLayout.LayoutParams) getNoDataLayout().getLayoutParams();
                topMarginParams.topMargin = ScreenUtils.dpToPx(getApplicationContext(), 40);
                NetworkUtils2.showNoNetView(listContainer, getNoDataLayout(), handler, STATUS_EMPTY, false,
                        false);
            } else if (mode == MODE_NO_NET) {
                //无网模式
                handler.sendEmptyMessage(20);
            } else {
                //无网模式
                topMarginParams = (RelativeLayout.LayoutParams) getNoDataLayout().getLayoutParams();
                topMarginParams.topMargin = ScreenUtils.dpToPx(getApplicationContext(), 0);
                NetworkUtils2.showNoNetView(getListParentLayout(), getNoDataLayout(), handler, STATUS_EMPTY, false,
                        false);
            }
            // Every offline path resets the select-all label and the start button, even
            // MODE_NO_NET, which only messages the handler.
            getAllLoadButton().setText("全选");
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_net_warning), Toast.LENGTH_LONG).show();
            updateSureLoadText(0);
        }
    }

    protected ArrayList<DefinitionEntity> definitions = new ArrayList<DefinitionEntity>();

    /**
     * phaseMsg, rawJson and phaseList are cleared before sending, so a failed request leaves no
     * old data to be read. Failures go straight to the caller's handler as STATUS_NOT_FOUND and do
     * not pass through loadHandler. Success goes through parsePhaseResponse.
     */
    public void requestPhaseDetail(final Handler handler, LinkedHashMap<String, String> requestParams) {
        try {
            uiHandler = handler;
            phaseMsg = null;
            rawJson = "";
            if (phaseList != null) {
                phaseList.clear();
            }
            RequestBuilder requestBuilder = ApiRequests.buildRequest();
            requestBuilder.setApiVersion("v5.8");
            requestBuilder.setAppVersion(MyApplicationLike.versionName);
            requestBuilder.setParams(requestParams);
            requestBuilder.setUrl(AppConfig.PHASE_LIST_URL);

            OkHttpManager.getAsync(requestBuilder, new SimpleCallback() {

                @Override
                public void onSuccess(Call call, int code, Object result) {
                    rawJson = result.toString();
                    parsePhaseResponse(handler);
                }

                @Override
                public void onFailed(Call call, Exception e) {

                    handler.sendEmptyMessage(STATUS_NOT_FOUND);
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(STATUS_NOT_FOUND);
            e.printStackTrace();
        }
    }

    /**
     * Follows loadSourceName after each parse and is sent as "source" by refresh and other
     * non-list requests.
     */
    String realSource = "";
    protected String rawJson = "";

    /**
     * Unwraps the info payload with ApiResponses.getInfoJson. A null or empty result sends
     * STATUS_NOT_FOUND. "[]" during a refresh becomes STATUS_EMPTY on loadHandler, and JSON that
     * won't parse sends STATUS_NOT_FOUND. On success it ends by posting message 1 to loadHandler,
     * which is created on the thread that builds the activity.
     */
    private void parsePhaseResponse(final Handler handler) {
        rawJson = ApiResponses.getInfoJson(rawJson);
        if (rawJson != null && !TextUtils.isEmpty(rawJson)) {
            if (rawJson.equals("[]") && loadMode == MODE_REFRESH) {
                loadHandler.sendEmptyMessage(STATUS_EMPTY);
                return;
            }
            phaseMsg = (PhaseLoadMsg<?>) JsonUtils.fromJson(rawJson, PhaseLoadMsg.class);
            if (phaseMsg == null) {
                handler.sendEmptyMessage(STATUS_NOT_FOUND);
                return;
            }
            // Source and quality from the server replace the current values only when non-empty,
            // so a blank field keeps the previous choice.
            if (!StringUtils.isNullOrEmpty(phaseMsg.getSource())) {
                loadSourceName = phaseMsg.getSource();
            }
            if (!StringUtils.isNullOrEmpty(phaseMsg.getQuality())) {
                quality = phaseMsg.getQuality();
            }
            if (!StringUtils.isNullOrEmpty(loadSourceName)) {
                realSource = loadSourceName;
            } else {
                realSource = "";
            }
            // sourceAll and definitions are taken only from the first response that has them;
            // later reloads keep them.
            if (TextUtils.isEmpty(sourceAll)) {
                sourceAll = phaseMsg.getSource_all();
            }
            List<VideoInfo> tempList = new ArrayList<VideoInfo>();
            phaseList = phaseMsg.getList();
            if (phaseList == null) {
                phaseList = new ArrayList<PhaseLoadBean>();
            }
            if (definitions.size() <= 0) {
                definitions = phaseMsg.getDefinition();
                if (definitions == null) {
                    definitions = new ArrayList<DefinitionEntity>();
                }
            }
            // Each bean becomes a VideoInfo named tvTitle+"第"+name+"集". It carries a paused
            // CiDownloadInfo holding the file size, which addToDownloadQueue later sums.
            for (PhaseLoadBean bean : phaseList) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoName(tvTitle + "第" + bean.getName() + "集");
                videoInfo.setVideoBaseName(tvTitle);
                videoInfo.setVideoLogoUrl(tvPic);
                videoInfo.setPhase("" + bean.getName());
                videoInfo.setVideoHtmlUrl(bean.getUrl());
                videoInfo.setSourceall(sourceAll);
                CiDownloadInfo basevideoInfo = new CiDownloadInfo();
                basevideoInfo.setAppName(tvTitle + "第" + bean.getName() + "集");
                basevideoInfo.setDownloadState(DownloadManager2.STATE_PAUSED);
                basevideoInfo.setAppSize(bean.getFilesize());
                videoInfo.setAid(sohuAid);
                videoInfo.setSoHuLoadCount(sohuCount);
                videoInfo.setSite(sohuSite);
                videoInfo.setDifination(1);
                videoInfo.setLoadInfo(basevideoInfo);
                videoInfo.setSdkAid(bean.getAid());
                videoInfo.setSdkVid(bean.getVid());
                videoInfo.setLoadSource(loadSourceName);
                videoInfo.setOffDifination(quality);
                videoInfo.setType(tvType);
                videoInfo.setVideoId("" + tvId);
                tempList.add(videoInfo);
                if (loadingStateMap.get(videoInfo.getVideoName()) != null) {
                    loadingStateMap.put(videoInfo.getVideoName(), loadingStateMap.get(videoInfo.getVideoName()));
                } else {
                    loadingStateMap.put(videoInfo.getVideoName(), false);
                }
            }
            // totalCount becomes the number of parsed entries. The tab ranges and the check in
            // case 1 that hides the tab bar at 100 or fewer both use it.
            totalCount = tempList.size();
            videoMap.put(phaseMsg.getSource(), tempList);
            loadHandler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(STATUS_NOT_FOUND);
        }
    }

    /**
     * With 5 or more tabs: the last tab shows only the left arrow; positions from 4 to size-2 show
     * both; positions 0 to 3 show only the right. With fewer tabs both are hidden, matching
     * setupPhaseTabs.
     */
    private void updateNavArrows(int position) {
        tvType.equals("zy");
        if (phaseNames.size() >= 5) {
            // last
            if (position == phaseNames.size() - 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else if (position >= 4 && position <= phaseNames.size() - 2) {// mid
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (position < 5 && (position >= 0)) { // top
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        }
    }

    //设置当前的
    public void selectPhaseTab(int position, boolean isMid) {
        // Returns without moving anything if either the new tab or the previous tab is absent. The
        // indicator slides from the previous tab's left edge to the new one over 100 ms.
        updateNavArrows(position);

        if (phaseRadioGroup.getChildAt(position) == null || phaseRadioGroup.getChildAt(curTabIndex) == null) {
            return;
        }

        TranslateAnimation animation = new TranslateAnimation(
                phaseRadioGroup.getChildAt(curTabIndex).getLeft(), phaseRadioGroup
                .getChildAt(position).getLeft(), 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        // 将此属性设置为true可以使得动画的最后一帧保持在动画结束时的状态
        animation.setFillAfter(true);
        indicatorImage.startAnimation(animation);
        if (isMid) {
            indicatorOffset = indicatorOffset * position;
        } else {
            indicatorOffset = phaseRadioGroup.getChildAt(position).getLeft();
        }
        // Scrolls so the chosen tab sits where the third tab starts. With 120px tabs from x=0,
        // position 5 has left 600 and tab 2 has left 240, so the bar scrolls to 360. Positions 0
        // to 2 aim at 0 minus that offset.
        if (phaseRadioGroup.getChildCount() > 2) {
            int scrollLimit = position > 2 ? phaseRadioGroup.getChildAt(position).getLeft() : 0;
            syncScrollView.smoothScrollTo(scrollLimit - phaseRadioGroup.getChildAt(2).getLeft(), 0);
        }
        // Updated last so the next animation starts from this tab.
        curTabIndex = position;
    }

    public RelativeLayout getNoDataLayout() {
        return noDataLayout;
    }

    public CommLoading getLoadingWidget() {
        return loadingView;
    }

    /**
     * Must be called before loadHandler case 1 and the offline refresh path, which both use
     * listContainer. The inflated layout is added, so a second call adds a second copy.
     */
    public void initListContainer(int layoutId, Handler handler) {
        uiHandler = handler;
        listParentLayout = (RelativeLayout) findViewById(R.id.baseListcontener_parent);
        listContainer = (LinearLayout) findViewById(R.id.baseListcontener);
        LayoutInflater inflaater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflaater != null) {
            View vvv = inflaater.inflate(layoutId, null);
            listContainer.addView(vvv);
        }
    }

    /**
     * With a selection, the button shows the count in the active style. Without one, the text
     * turns grey and shows the number of rows for this tvId in fileDownTable, or the bare label
     * when that number is 0.
     */
    public void updateSureLoadText(int size) {
        if (size > 0) {
            getSureLoadButton().setText("开始离线(共" + size + "集)");
            getSureLoadButton().setBackgroundResource(R.drawable.ys_tv_load_sureload_btn_selector);
            getSureLoadButton().setTextColor(Color.parseColor("#ffffff"));
        } else {
            getSureLoadButton().setTextColor(Color.parseColor("#cccccc"));
            int count = DownloadUtils.getInstance().countVideos("" + tvId, VideoDbHelper.fileDownTable);
            if (count > 0) {
                getSureLoadButton().setText("开始离线(共" + count + "集)");
            } else {
                getSureLoadButton().setText("开始离线");
            }
            getSureLoadButton().setBackgroundResource(R.drawable.ys_tv_load_sureload_cancle_bg);
        }
    }

    /**
     * Maps the four type codes to display labels; null or any other code gives "". The result
     * fills "{0}" in event names.
     */
    String getTypeName(String type) {
        String name = "";
        if (type == null) {
            return "";
        }
        if ("dy".equals(type)) {
            name = "电影";
        } else if ("tv".equals(type)) {
            name = "电视剧";
        } else if ("zy".equals(type)) {
            name = "综艺";
        } else if ("dm".equals(type)) {
            name = "动漫";
        }
        return name;
    }

    /**
     * Returns false for calls within 4000 ms of the last accepted one and then leaves the
     * timestamp unchanged. A negative difference, from the clock going backwards, counts as
     * accepted.
     */
    protected static boolean shouldHandleClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime >= 0 && curTime - lastClickTime <= CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = curTime;
        return true;
    }

    /**
     * Refuses with a toast when is_sohu_download is non-zero. The analytics event takes the first
     * item's source. More than 10 selected entries need a confirmation dialog before the network
     * and permission check; 10 or fewer go straight to it.
     */
    public void startOfflineDownload(final boolean fromWebView, List<VideoInfo> tmplist, Map<String, VideoInfo> videoMap, BaseAdapter baseAdapter) {
        statParams.clear();
        if (phaseMsg != null && phaseMsg.getIs_sohu_download() != 0) {
            Toast.makeText(getApplicationContext(), "该视频不支持下载!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tmplist.size() > 0 && tmplist.get(0) != null && tmplist.get(0).getLoadSource() != null) {
            statParams.put("_detail_download_select", tvType + "_detail_download_select-剧集下载源:" + tmplist.get(0).getLoadSource());
            MobclickAgent.onEvent(getApplicationContext(), "_detail_download_select", statParams);
            try {
                String eventName = getResources().getString(R.string.event_dload_single).replace("{0}", getTypeName(tvType));
                Statistics.onEvent(BasePhaseLoadActivity.this, eventName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final List<VideoInfo> list = tmplist;
        if (videoMap.size() > 10) {
            loadingDialog = DialogUtils.createDialog(this);
            loadingDialog.show();
            loadingDialog.setDescription(getString(R.string.loading_text_warning_load));
            loadingDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    checkNetworkAndDownload(fromWebView, list, videoMap, baseAdapter);
                }
            });
        } else {
            checkNetworkAndDownload(fromWebView, list, videoMap, baseAdapter);
        }
    }

    NetWarningDialog loadingDialog;

    /**
     * The overlay shows only for a non-empty selection while it is hidden. The map is walked on a
     * worker thread, and only the final UI step runs on the main thread.
     */
    public void addToDownloadQueue(final boolean fromWebView, final List<VideoInfo> list,
                                   final Map<String, VideoInfo> videoMap, final BaseAdapter baseAdapter) {
        addLoadDialog.setTips("正在添加..");
        if (videoMap != null && videoMap.size() > 0 && addLoadDialog.getVisibility() == View.GONE) {
            addLoadDialog.show();
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (videoMap == null) {
                    return;
                }
                boolean isStorageShort = true;
                long totalSize = 0;
                try {
                    // Entries not yet loading are marked, registered in DownloadUtils under their
                    // unique key and given their can-load flags. Every entry, even one already
                    // loading, goes to addTask. An exception ends the loop early, so
                    // isStorageShort stays true and the storage warning is shown.
                    for (Map.Entry<String, VideoInfo> entry : videoMap.entrySet()) {
                        VideoInfo videoInfo = entry.getValue();
                        Log.e("gex", "fileSize :" + videoInfo.getLoadInfo().getAppSize());
                        totalSize += videoInfo.getLoadInfo().getAppSize();
                        if (!videoInfo.isLoading()) {
                            videoInfo.setLoading(true);
                            DownloadUtils.getInstance().getVideoMap()
                                    .put(videoInfo.getVideoSingleUnqine(), videoInfo);
                            if (videoInfo.getLoadSource().equals(TvPhaseLoadlistActivity.defaultSource)) {
                                videoInfo.setDifination(1);
                            }
                            if (soHuLoad) {
                                videoInfo.setIsSoHuCanLoad(1);
                            } else {
                                videoInfo.setIsSoHuCanLoad(0);
                            }
                            if (waSuLoad) {
                                videoInfo.setIsWaSuCanLoad(1);
                            } else {
                                videoInfo.setIsWaSuCanLoad(0);
                            }
                            videoInfo.setSoHuLoadCount(sohuCount);
                        }
                        DownloadManager2.getInstance().addTask(videoInfo);
                    }
                    // Storage counts as enough only when the summed sizes are strictly less than
                    // the free space in the cache directory.
                    if (totalSize < StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir)) {
                        isStorageShort = false;
                    }
                    // Inserts the list argument, not the selection map, into the download table.
                    DownloadUtils.getInstance().insertVideos(VideoDbHelper.fileDownTable, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean showTips = isStorageShort;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        addLoadDialog.setVisibility(View.GONE);
                        // An empty selection gets a prompt limited by shouldHandleClick. Otherwise
                        // it logs the type of the first non-null entry, broadcasts the change,
                        // shows a toast and 700 ms later opens the download list through message
                        // 30.
                        if (videoMap.size() == 0) {
                            if (shouldHandleClick()) {
                                Toast.makeText(BasePhaseLoadActivity.this, "请点击选择剧集", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String type = "";
                            try {
                                for (Map.Entry<String, VideoInfo> entry : videoMap.entrySet()) {
                                    VideoInfo videoInfo = entry.getValue();
                                    if (videoInfo != null) {
                                        type = videoInfo.getType();
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            Statistics.onEvent(BasePhaseLoadActivity.this, "离线_" + type + "_触发离线");
                            DownloadUtils.getInstance().sendDataChangedBroadcast();
                            if (showTips) {
                                Toast.makeText(getApplicationContext(),
                                        "添加成功，但内存空间不足于全部下载完成!",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "添加成功,已开始离线",
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (fromWebView && baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                            loadHandler.sendEmptyMessageDelayed(30, 700);
                        }
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(STATUS_LOAD_FINISHED);
                        }
                        // Only callers that do not come from the web view have their selection map
                        // cleared and the button reset here.
                        if (!fromWebView) {
                            videoMap.clear();
                            updateSureLoadText(videoMap.size());
                        }
                    }
                });
            }
        });
    }

    /**
     * With no network a dialog is shown and nothing is queued. Tasks are added only when
     * requestStoragePermission returns true; when it returns false nothing is queued here.
     */
    private void checkNetworkAndDownload(final boolean fromWebView, final List<VideoInfo> list,
                                         final Map<String, VideoInfo> videoMap, final BaseAdapter baseAdapter) {
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            final NetWarningDialog dialog = DialogUtils.createDialog(BasePhaseLoadActivity.this);
            dialog.setDescription(getString(R.string.net_no_available));
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }

        try {
            if (PermissionUtil.requestStoragePermission(this)) {
                addToDownloadQueue(fromWebView, list, videoMap, baseAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * If reading the sizes fails, both stay 0. The bar works in MiB: a total of 32 GiB gives a max
     * of 32768, and 8 GiB free gives progress 24576.
     */
    public static void updateCacheSpaceView(ProgressBar sdPro, TextView sizeView, Context context) {
        long leftSize = 0, totalSize = 0;
        try {
            totalSize = StoragePaths.getTotalSize(MyApplicationLike.VideoCacheDir);
            leftSize = StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String tips = "总空间" + Formatter.formatFileSize(context, totalSize) + ",剩余"
                + Formatter.formatFileSize(context, leftSize);
        sizeView.setText(tips);
        sdPro.setMax((int) (totalSize / 1024 / 1024));
        sdPro.setProgress((int) ((totalSize - leftSize) / 1024 / 1024));
    }

    private ArrayList<PhaseLoadBean> phaseList = new ArrayList<PhaseLoadBean>();

    /**
     * The exit transition is set after finish so this screen slides out to the right.
     */
    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.ys_push_right_in, R.anim.ys_push_right_out);
    }

    public Button getSureLoadButton() {
        return sureLoadButton;
    }

    public Button getAllLoadButton() {
        return allLoadButton;
    }

    /**
     * Refreshes the storage figures on each resume and registers the receiver; onPause unregisters
     * it, so they always come in pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCacheSpaceView(sdProgressBar, usedSizeView, BasePhaseLoadActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albenex.ys_download.datachanfed");
        registerReceiver(dataReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(dataReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Back finishes with the slide animation and is consumed. Other keys return false without
     * reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
            return true;
        }
        return false;
    }

    public RelativeLayout getListParentLayout() {
        return listParentLayout;
    }

    public void onDownloadDataChanged() {

    }

    /**
     * Runs on the looper of the thread that built it. It is the only place the parse result
     * reaches the views.
     */
    @SuppressLint("HandlerLeak")
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // data parsed
                case 1: {
                    // Without the "zy" type, 100 episodes or fewer fit one range, so the tab bar
                    // is hidden and setupPhaseTabs skips measuring.
                    if (!tvType.equals("zy") && (totalCount <= 100)) {
                        phaseTopLayout.setVisibility(View.GONE);
                    }
                    sohuAid = phaseMsg.getAid().intValue();
                    if (phaseMsg.getTitle() != null) {
                        pageTitleView.setText(String.format("点击剧集开始离线：%s", phaseMsg.getTitle()));
                    }
                    listContainer.setVisibility(View.VISIBLE);
                    loadingView.hide();
                    getNoDataLayout().setVisibility(View.GONE);
                    getListParentLayout().setVisibility(View.VISIBLE);
                    getBottomLayout().setVisibility(View.VISIBLE);
                    // Definitions are refreshed before loadPhaseData, and the caller hears
                    // STATUS_OK only after the tabs exist.
                    refreshDefinitionList();
                    loadPhaseData();
                    uiHandler.sendEmptyMessage(STATUS_OK);
                    break;
                }
                case 2: {
                    loadPhaseData();
                    uiHandler.sendEmptyMessage(STATUS_OK);
                    break;
                }
                // Hides both loaders and shows the no-data view over the list parent, passing
                // uiHandler and STATUS_EMPTY to showNoNetView.
                case STATUS_NOT_FOUND: {
                    loadingView.hide();
                    addLoadDialog.hide();
                    Toast.makeText(getApplicationContext(), "数据加载失败!", Toast.LENGTH_SHORT).show();
                    Log.e("vip", "404 ");
                    NetworkUtils2.showNoNetView(getListParentLayout(), getNoDataLayout(), uiHandler,
                            STATUS_EMPTY, false, true);
                    break;
                }
                // In list mode the parent is shown; otherwise the caller gets STATUS_OK so it can
                // redraw with the cleared phaseList.
                case STATUS_EMPTY: {
                    phaseList.clear();
                    loadingView.hide();
                    addLoadDialog.hide();
                    Toast.makeText(getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT).show();
                    if (loadMode == MODE_LIST) {
                        listParentLayout.setVisibility(View.VISIBLE);
                    } else {
                        uiHandler.sendEmptyMessage(STATUS_OK);
                        listContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // open the download list after tasks were added
                case 30: {
                    Intent intent = new Intent(BasePhaseLoadActivity.this,
                            VideoLoadFragmentActivity.class);
                    intent.putExtra("index", 2);
                    BasePhaseLoadActivity.this.startActivity(intent);
                    finishIfLoadAction();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The action is checked again before the hook, so only the download data-changed broadcast
     * reaches onDownloadDataChanged.
     */
    class DataChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.albenex.ys_download.datachanfed".equals(intent.getAction())) {
                onDownloadDataChanged();
            }
        }
    }
}
