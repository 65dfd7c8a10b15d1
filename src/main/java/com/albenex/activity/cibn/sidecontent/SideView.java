/*
 * Shows a side panel with two buttons, one for a station list and one for a day's program guide,
 * sharing a single ListView. A button press slides the panel in, switches the list to the other
 * mode if the panel is already open, or hides the panel if the same button is pressed again. Each
 * list is fetched over HTTP only while it is empty, parsed from JSON and handed to its adapter.
 * The flags isShow, curSelected and lastSelected decide these toggles, and the two animation
 * listeners refresh, load and hide at animation start and end. An OnOptionListener is told when
 * the panel shows, when it hides and when a station is picked.
 */
package com.albenex.activity.cibn.sidecontent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.config.ApiConfig;
import com.albenex.dex_second.bean.common.NPlayBillBean;
import com.albenex.network.HttpClient;
import com.albenex.network.RequestBuilder;
import com.albenex.network.RequestFactory;
import com.albenex.http.callback.SimpleRequestListener;
import com.albenex.util.DeviceUtils;
import com.albenex.util.JsonUtil;
import com.albenex.util.NetworkUtils;
import com.albenex.widget.CommLoading;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：直达左侧主线布局
 */
public class SideView extends RelativeLayout {
  /**
   * Kept from the constructor and used for inflation, the window service, the network check and
   * toasts.
   */
  private Context mContext;
  private RelativeLayout mContainer;
  private LinearLayout mLeftRlyt;
  private RelativeLayout mRightRlyt;
  private ListView mListView;
  private Button mChooseRlyt;
  private Button mProgramRlyt;
  private CommLoading mLoadingLyt;
  private LinearLayout mFailRetryLyt;
  private TextView mRetryTv;

  /**当前屏幕分辨率*/
  private int width = 0;
  private int height = 0;
  /**
   * Screen density from initScreen, used to scale the slide distances of both animations.
   */
  private float density = 0;
  /**
   * True from show() until hide() or a station click; decides whether a button press toggles and
   * whether show() must animate.
   */
  private boolean isShow = false;

  /**当前选中项*/
  private int curSelected = -1;
  /**选台按钮*/
  public static final int TYPE_CHOOSE = 1;
  /**节目单按钮*/
  public static final int TYPE_PROGRAM = 2;
  /**上次选中项*/
  private int lastSelected = -1;
  /**当前直播的位置*/
  private int liveIndex = 0;
  /**当前直播的标题*/
  private String liveTitle = "";

  /**
   * Slides the panel in and keeps it at its end position because of fill-after.
   */
  private TranslateAnimation animationIn;
  /**
   * Has no fill-after; its end listener hides the right panel instead.
   */
  private TranslateAnimation animationOut;

  private JsonUtil jsonParser = new JsonUtil();
  private String mChannelName;
  /**
   * Sent as tvid in the program request and given to the program adapter; replaced when a station
   * is clicked.
   */
  private int mChannelId;

  /**选台adapter参数*/
  private List<CIBNStationInfo.InfoEntity> mStationInfoEntity = new ArrayList<>();
  private CIBNSideStationAdapter mCIBNSideStationAdapter;
  private CIBNStationInfo mCIBNStationInfo;

  /**节目单adapter参数*/
  private ArrayList<NPlayBillBean> mProgramList = new ArrayList<>();
  private List<CIBNProgramInfo.InfoEntity> mProgramInfoEntity = new ArrayList<>();
  private CIBNSIdeProgramAdapter mCIBNSIdeProgramAdapter;
  private CIBNProgramInfo mCIBNProgramInfo;

  /**
   * Every constructor runs init() after storing the context.
   */
  public SideView(Context context) {
    super(context);
    this.mContext = context;
    init();
  }

  public SideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
    init();
  }

  public SideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
    init();
  }

  /**
   * The id is only read when the program list is requested or refreshed, so it must be set before
   * the program button is used.
   */
  public void setChannel(int id, String name) {
    this.mChannelId = id;
    this.mChannelName = name;
  }

  /**
   * Emptying the list makes the next program display call loadData instead of reusing stale
   * entries.
   */
  public void updateProgramData() {
    Log.i("info", "updateProgramData");
    mProgramList.clear();
  }

  /**
   * 初始化组件对象
   */
  private void init() {
    // initView must come first because the animations and listeners reference its views, and
    // initListener needs the animations built in initData.
    initView();
    initData();
    initListener();
  }

  /**
   * 初始化view
   */
  private void initView() {
    LayoutInflater.from(mContext).inflate(R.layout.ys_layout_cibn_sideview, this);
    mContainer = (RelativeLayout) findViewById(R.id.cibn_ctrl_side);
    mLeftRlyt = (LinearLayout) findViewById(R.id.left_live_control);
    mRightRlyt = (RelativeLayout) findViewById(R.id.left_live_panel);
    mListView = (ListView) findViewById(R.id.cibn_ctrl_side_list);
    mChooseRlyt = (Button) findViewById(R.id.cibn_choose_lyt);
    mChooseRlyt.setPadding(4, 0, 0, 0);
    mProgramRlyt = (Button) findViewById(R.id.cibn_program_lyt);
    mProgramRlyt.setPadding(4, 0, 0, 0);
    mLoadingLyt = (CommLoading) findViewById(R.id.cibn_side_loading);
    mLoadingLyt.setLoadingBg(R.color.translate);
    mFailRetryLyt = (LinearLayout) findViewById(R.id.cibn_fail_retry);
    mRetryTv = (TextView) findViewById(R.id.cibn_retry_hint);

    mCIBNSideStationAdapter = new CIBNSideStationAdapter(mContext, mStationInfoEntity);
    // Both adapters are built once; later refreshes pass new contents through replace().
    mCIBNSIdeProgramAdapter = new CIBNSIdeProgramAdapter(mContext, mProgramList);
  }

  /**
   * 初始化数据
   */
  private void initData() {
    initScreen();
    // Offsets are 292 and 367 units times density; at density 1.5 the panel enters from 438 px to
    // the right and leaves by 550.5 px.
    animationIn = new TranslateAnimation(292 * density, 0, 0, 0);
    animationIn.setDuration(300);
    animationIn.setFillAfter(true);

    animationOut = new TranslateAnimation(0, 367 * density, 0, 0);
    animationOut.setDuration(300);
  }

  /**
   * 重置设置
   */
  private void resetView() {
    // Undoes the error state left by loadData or a failed parse before a list is shown.
    mListView.setVisibility(View.VISIBLE);
    mFailRetryLyt.setVisibility(View.GONE);
  }

  /**
   * 刷新选台列表数据
   */
  private void refreshChoose() {
    resetView();
    if (mCIBNSideStationAdapter != null) {
      Log.e("info", "-------choose refresh-------");
      // Passes the current field because parseChoose replaces the list reference with the parsed
      // one.
      mCIBNSideStationAdapter.replace(mStationInfoEntity);
      mListView.setAdapter(mCIBNSideStationAdapter);
      mListView.setOnItemClickListener(mChooseOnItemClickListener);
    }
  }

  /**
   * 刷新节目列表数据
   */
  private void refreshProgram() {
    resetView();
    if (mCIBNSIdeProgramAdapter != null) {
      Log.e("info", "-------program refresh-------");
      mCIBNSIdeProgramAdapter.setChannelId(mChannelId);
      mCIBNSIdeProgramAdapter.setProgramName(liveTitle);
      mCIBNSIdeProgramAdapter.replace(mProgramList);
      mListView.setAdapter(mCIBNSIdeProgramAdapter);
      // Scrolls to the live program found by setProgramData.
      mListView.setSelection(liveIndex);
    }
  }

  /**
   * 初始化事件
   */
  private void initListener() {
    mChooseRlyt.setOnClickListener(mOnClickListener);
    mProgramRlyt.setOnClickListener(mOnClickListener);
    mRetryTv.setOnClickListener(mOnClickListener);
    animationIn.setAnimationListener(mInAnimationListener);
    animationOut.setAnimationListener(mOutAnimationListener);
  }

  /**
   * 初始化屏幕的宽高
   */
  private void initScreen() {
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    // getMetrics fills dm with the default display's pixel size and density.
    wm.getDefaultDisplay().getMetrics(dm);
    width = dm.widthPixels;
    height = dm.heightPixels;
    density = dm.density;
  }

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.cibn_choose_lyt:
          curSelectedStatus(true);
          choose();
          break;
        case R.id.cibn_program_lyt:
          curSelectedStatus(false);
          program();
          break;
        case R.id.cibn_retry_hint:
          // Retry repeats the request for whichever mode curSelected holds.
          loadData();
          break;
      }
    }
  };

  /**
   * 点击选定按钮
   */
  private void curSelectedStatus(boolean isChoose) {
    // Marks exactly one of the two buttons selected.
    mChooseRlyt.setSelected(isChoose);
    mProgramRlyt.setSelected(!isChoose);
  }

  /**
   * 点击重置状态
   */
  private void resetSelectedStatus() {
    mChooseRlyt.setSelected(false);
    mProgramRlyt.setSelected(false);
  }

  /**
   * 选台
   */
  private void choose() {
    Log.e("info", "click 选台");
    curSelected = TYPE_CHOOSE;
    // Same button while shown hides; otherwise the panel shows or switches content. lastSelected
    // is not cleared by hide(), but isShow is, so the next press shows again.
    if (lastSelected == curSelected && isShow) {
      hide();
    } else {
      show();
    }
    lastSelected = curSelected;
  }

  /**
   * 节目单
   */
  private void program() {
    Log.e("info", "click 节目");
    curSelected = TYPE_PROGRAM;
    if (lastSelected == curSelected && isShow) {
      hide();
    } else {
      show();
    }
    lastSelected = curSelected;
  }

  /**
   * 显示动画效果
   */
  private void show() {
    Log.e("info", "---show---");
    mListView.setVisibility(View.VISIBLE);
    // When hidden, the in-animation listener handles refresh and loading; when already shown, the
    // content is swapped directly, loading only if the target list is empty.
    if (!isShow) {
      mContainer.clearAnimation();
      mContainer.startAnimation(animationIn);
    } else {
      if (curSelected == TYPE_CHOOSE) {
        if (mStationInfoEntity.size() < 1) {
          Log.e("info", "---refresh---");
          loadData();
        } else {
          refreshChoose();
        }
      } else {
        if (mProgramList.size() < 1) {
          loadData();
        } else {
          refreshProgram();
        }
      }
    }
    mRightRlyt.setVisibility(View.VISIBLE);
    isShow = true;
    // Called on every show, including a switch between modes while open.
    if (mOnOptionListener != null) {
      mOnOptionListener.onShow();
    }
  }

  /**
   * 隐藏动画效果
   */
  public void hide() {
    // Only acts when shown; the out-animation's end listener hides the right panel and calls
    // onHide.
    if (isShow) {
      isShow = false;
      Log.e("info", "---hide---");
      mContainer.clearAnimation();
      mContainer.startAnimation(animationOut);
      resetSelectedStatus();
    }
  }

  /**
   * 请求选台or节目数据接口：
   * act=getStation（选台接口）
   * act=getDayItem&tvid 节目单接口
   */
  private void loadData() {
    // Hides the list so only the loading or retry view is visible while no data is ready.
    mListView.setVisibility(View.GONE);
    if (!NetworkUtils.isNetworkAvailable(mContext)) {
      mLoadingLyt.setVisibility(View.GONE);
      mFailRetryLyt.setVisibility(View.VISIBLE);
      Toast.makeText(mContext, "无可用网络", Toast.LENGTH_SHORT).show();
    } else {
      // Mode decides the action; only the program request carries tvid, taken from mChannelId.
      String act = curSelected == TYPE_CHOOSE ? "getStation" : "getDayItem";
      LinkedHashMap<String, String> params = new LinkedHashMap<>();
      params.put("act", act);
      if (curSelected == TYPE_PROGRAM) {
        params.put("tvid", mChannelId + "");
      }
      Log.e("info", "mChannelId = " + mChannelId);
      RequestBuilder requestBuilder = RequestFactory.newBuilder();
      requestBuilder.setUrl(ApiConfig.liveUrl);
      requestBuilder.setVersion("v4.5");
      requestBuilder.setDeviceInfo(DeviceUtils.getDeviceInfo(mContext));
      requestBuilder.setParams(params);
      // Captured so a response is dropped if the user switched mode before it arrived.
      final int requestType = curSelected;
      HttpClient.execute(requestBuilder, new SimpleRequestListener() {
        @Override
        public void onStart() {
          mListView.setVisibility(View.GONE);
          mFailRetryLyt.setVisibility(View.GONE);
          mLoadingLyt.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(Call call, int requestCode, Object requestResponse) {
          String data = (String) requestResponse;
          // An empty body is treated like a failure and shows the retry view.
          if (TextUtils.isEmpty(data)) {
            mListView.setVisibility(View.GONE);
            mLoadingLyt.setVisibility(View.GONE);
            mFailRetryLyt.setVisibility(View.VISIBLE);
          } else {
            Log.e("info", "直播数据：" + data);
            // Stale response for the other mode; nothing is parsed.
            if (requestType != curSelected) {
              return;
            }
            if (curSelected == TYPE_CHOOSE) {
              parseChoose(data);
            } else {
              parseProgram(data);
            }
          }
        }

        @Override
        public void onFailed(Call call, Exception e) {
          Log.e("info", "onError");
          // Network or server errors leave the retry view visible so the user can tap the hint.
          mLoadingLyt.setVisibility(View.GONE);
          mListView.setVisibility(View.GONE);
          mFailRetryLyt.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
          mLoadingLyt.setVisibility(View.GONE);
          mListView.setVisibility(View.VISIBLE);
        }
      });
    }
  }

  /**
   * 获取选台数据
   */
  private void parseChoose(String data) {
    // The result is used only when it parses and contains at least one entry; anything else shows
    // the retry view.
    mCIBNStationInfo = (CIBNStationInfo) jsonParser.fromJson(data, CIBNStationInfo.class);
    if (mCIBNStationInfo != null && mCIBNStationInfo.getInfo() != null && mCIBNStationInfo.getInfo().size() >= 1) {
      mStationInfoEntity = mCIBNStationInfo.getInfo();
      if (mStationInfoEntity == null) {
        mStationInfoEntity = new ArrayList<CIBNStationInfo.InfoEntity>();
      }
      refreshChoose();
    } else {
      mListView.setVisibility(View.GONE);
      mLoadingLyt.setVisibility(View.GONE);
      mFailRetryLyt.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 获取节目数据
   */
  private void parseProgram(String data) {
    mCIBNProgramInfo = (CIBNProgramInfo) jsonParser.fromJson(data, CIBNProgramInfo.class);
    // Same acceptance rule as parseChoose; accepted entries are converted into bill beans.
    if (mCIBNProgramInfo != null && mCIBNProgramInfo.getInfo() != null && mCIBNProgramInfo.getInfo().size() >= 1) {
      mProgramInfoEntity = mCIBNProgramInfo.getInfo();
      if (mProgramInfoEntity == null) {
        mProgramInfoEntity = new ArrayList<CIBNProgramInfo.InfoEntity>();
      }
      if (mProgramInfoEntity.size() <= 0) {
        mListView.setVisibility(View.GONE);
        mLoadingLyt.setVisibility(View.GONE);
        mFailRetryLyt.setVisibility(View.VISIBLE);
      } else {
        setProgramData(mProgramInfoEntity);
      }
    }
    else {
      Log.i("info", "source is null");
      mListView.setVisibility(View.GONE);
      mLoadingLyt.setVisibility(View.GONE);
      mFailRetryLyt.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 填充节目单列表
   */
  private void setProgramData(List<CIBNProgramInfo.InfoEntity> programs) {
    // Times are compared in seconds. Past entries get flag 1, future ones flag 3, and the live one
    // flag 2. For times 100, 200, 300 and now 250: entry 0 is 1 since 200 < 250, entry 1 is 2
    // since 300 >= 250 so liveIndex becomes 1, and entry 2 is 3.
    mProgramList.clear();
    long time = System.currentTimeMillis() / 1000;
    if (programs != null && programs.size() > 0) {
      int programSize = programs.size();
      boolean flag = false;
      for (int i = 0; i < programSize; i++) {
        CIBNProgramInfo.InfoEntity source = programs.get(i);
        if (source != null) {
          NPlayBillBean target = new NPlayBillBean();
          // An empty time leaves the bean without a timestamp or flag; a non-numeric time throws
          // NumberFormatException out of this method.
          if (!TextUtils.isEmpty(source.getTime())) {
            target.setTimestamp(Long.parseLong(source.getTime()));
          }
          target.setTitle(source.getPname());
          if (!TextUtils.isEmpty(source.getTime())) {
            if (Long.parseLong(source.getTime()) < time) {
              target.setFlag(1);
              // Only the first past entry whose successor has already started or is later than now
              // is marked live.
              if (!flag) {
                if (i < (programSize - 1) && programs.get(i + 1) != null) {
                  if (!TextUtils.isEmpty(programs.get(i + 1).getTime())) {
                    if (Long.parseLong(programs.get(i + 1).getTime()) >= time) {
                      liveIndex = i;
                      liveTitle = source.getPname();
                      target.setFlag(2);
                      flag = true;
                    }
                  }
                }
                // If every entry has started, the last one is taken as live, provided no earlier
                // one was marked.
                if (i == programSize - 1) {
                  liveIndex = i;
                  liveTitle = source.getPname();
                  target.setFlag(2);
                }
              }
            } else {
              target.setFlag(3);
            }
          }
          mProgramList.add(target);
        }
      }
      Log.e("info", "请求节目大小： " + mProgramList.size());
      refreshProgram();
    }
  }

  /**
   * 入场动画
   */
  private Animation.AnimationListener mInAnimationListener = new Animation.AnimationListener() {
    // Fills the list as the panel starts sliding so content is visible during the slide.
    @Override
    public void onAnimationStart(Animation animation) {
      if (curSelected == TYPE_CHOOSE) {
        refreshChoose();
      } else {
        refreshProgram();
      }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Loads only after the slide ends, and only if the list for the current mode is still empty.
      if (curSelected == TYPE_CHOOSE) {
        if (mStationInfoEntity == null || mStationInfoEntity.size() == 0) {
          loadData();
        }
      } else {
        if (mProgramList == null || mProgramList.size() == 0) {
          loadData();
        }
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };

  /**
   * 退场动画
   */
  private Animation.AnimationListener mOutAnimationListener = new Animation.AnimationListener() {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
      // Collapses the right panel once the slide-out finishes, then notifies the listener.
      mRightRlyt.setVisibility(View.GONE);
      if (mOnOptionListener != null) {
        mOnOptionListener.onHide();
      }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
  };

  /**
   * 判断SideView是否已经显示
   */
  public boolean isShow() {
    return isShow;
  }

  /**
   * item点击事件
   */
  private AdapterView.OnItemClickListener mChooseOnItemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Closes the panel at once without the out-animation, so onHide is not called for this path.
      mRightRlyt.setVisibility(View.GONE);
      isShow = false;
      resetSelectedStatus();
      CIBNStationInfo.InfoEntity item = mStationInfoEntity.get(position);
      if (item != null) {
        // The station's tvid string is parsed to int and becomes the current channel for later
        // program requests.
        mChannelId = Integer.parseInt(item.getTvid());
        mChannelName = item.getName();
        mOnOptionListener.onStationItemClick(mChannelId, mChannelName);
      }
    }
  };

  /**
   * Callbacks to the host: panel shown, panel hidden after the slide-out, and a station chosen
   * with its id and name.
   */
  public interface OnOptionListener {
    void onShow();

    void onHide();

    void onStationItemClick(int tvId, String tvName);
  }

  public OnOptionListener mOnOptionListener = null;

  public void setOnOptionListener(OnOptionListener listener) {
    this.mOnOptionListener = listener;
  }
}
