/*
 * Shows the download screen, with two child lists for in-progress and finished downloads. A
 * two-button RadioGroup switches between them, and a half-width indicator slides between offset 0
 * and halfWidth. newInstance stores the source and an optional start tab; onCreate reads them and
 * registers with DownloadUtils, and onActivityCreated binds the views and selects the first tab.
 * Tab changes, page changes, back and the edit button all read or write AppConfig.IS_UPDATING to
 * enter or leave delete mode. onRefresh reaches updateStorageInfo through a main-looper Handler.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.activity.MyApplicationLike;
import com.albenex.ad.AdManager;
import com.albenex.bean.ItemEntity;
import com.albenex.callback.PlayerListeners;
import com.albenex.config.AppConfig;
import com.albenex.download.DownloadUtils;
import com.albenex.util.AdDataHelper;
import com.albenex.util.ListUtils;
import com.albenex.util.StoragePaths;

import java.util.List;

/**
 * 下载tab界面
 */
public class DownloadFragment extends Fragment implements View.OnClickListener,
        PlayerListeners.OnPageListener, PlayerListeners.OnRefreshListener {

    /**
     * Half the display width in pixels, used both as the indicator's width and as its left offset
     * under the downloaded tab; a 1080 px wide display gives 540.
     */
    private int halfWidth;

    private RadioGroup tabGroup;

    private RelativeLayout topBanner;

    private Activity activity;
    private TextView titleView;
    private TextView editButton;
    private ImageView backButton;
    private TextView titleLine;
    private TextView spaceView;

    private ProgressBar sdcardProgress;
    private TextView sdcardSizeText;

    private TextView mainBottomLine;
    private RadioGroup mainTabGroup;
    private FragmentManager fragmentManager;

    /**
     * 读取历史下载过程中的Fragment类以便于重用，无需重新建立
     */
    private OfflineVideoFragment loadingFragment;
    private DownloadedVideoFragment loadedFragment;
    /**
     * The list on screen now; each show method hides it before showing the other list, so only one
     * list is visible at a time.
     */
    private Fragment currentFragment;

    private ImageView indicator;

    private LinearLayout adContainer;

    private Handler handler;

    private static final String KEY_SOURCE = "source";           //此界面的来源前缀
    private static final String KEY_FROM_INDEX = "from_index";   //此界面需要跳转的下标

    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_REMOTE = 2;

    /**
     * SOURCE_LOCAL or SOURCE_REMOTE from the arguments, or 0 without arguments; only SOURCE_LOCAL
     * lets edit mode hide and restore the activity's main tab bar.
     */
    private int source;
    private final int defaultTab = 1;              //默认的下标 下载界面
    /**
     * True until the first show call places the indicator without animation; the checked-change
     * listener also skips its margin reset while it is true.
     */
    private boolean isFirstIn = true;             //是否第一次初始化

    //默认值-1
    private int fromIndex = -1;
    /**
     * Id of the last tab handled, written at the end of the checked-change listener. During
     * showDownloading it still holds the previous tab, so reselecting the loading tab is not
     * animated.
     */
    int checkedId = 0;

    private ItemIndexCallback listener = new ItemIndexCallback() {
        @Override
        public void onItemIndex(int index) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach normally sets activity before this runs; if it has not, the loop keeps polling
        // getActivity() until it returns a value.
        if (activity == null) {
            while (activity == null) {
                if (getActivity() != null) {
                    activity = getActivity();
                    break;
                }
            }
        }
        if (getArguments() != null) {
            source = getArguments().getInt(KEY_SOURCE);
            fromIndex = getArguments().getInt(KEY_FROM_INDEX);
        }
        halfWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
        fragmentManager = getChildFragmentManager();

        // Main-looper handler, so messages sent from onRefresh run updateStorageInfo on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), handlerCallback);
        // Registers with the DownloadUtils singleton to receive onRefresh; onDestroy clears the
        // registration.
        DownloadUtils.getInstance().setTaskListener(this);
    }

    public static DownloadFragment newInstance(int source, int jumpIndex) {

        Bundle args = new Bundle();
        args.putInt(KEY_SOURCE, source);
        args.putInt(KEY_FROM_INDEX, jumpIndex);
        DownloadFragment fragment = new DownloadFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(activity, R.layout.ys_fragment_download, null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again without a jump index, the default tab is
        // re-selected; tabGroup must already be bound by onActivityCreated. performClick fires the
        // checked-change listener when the tab actually changes.
        if (fromIndex == -1 && !hidden) {
            RadioButton rb = (RadioButton) tabGroup.getChildAt(defaultTab);
            rb.performClick();
            rb.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainTabGroup = (RadioGroup) activity.findViewById(R.id.rg_main);
        mainBottomLine = (TextView) activity.findViewById(R.id.main_bom_line);

        titleView = (TextView) getView().findViewById(R.id.title);
        editButton = (TextView) getView().findViewById(R.id.edit);
        backButton = (ImageView) getView().findViewById(R.id.comm_title_back);
        titleLine = (TextView) getView().findViewById(R.id.comm_title_line);
        spaceView = (TextView) getView().findViewById(R.id.space);
        tabGroup = (RadioGroup) getView().findViewById(R.id.videoload_rgp);
        topBanner = (RelativeLayout) getView().findViewById(R.id.top_banner);
        // Returning true consumes every touch on the banner, so taps do not fall through to the
        // views beneath it.
        topBanner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        indicator = (ImageView) getView().findViewById(R.id.videoload_rgp_indicator);

        tabGroup.setOnCheckedChangeListener(checkedChangeListener);

        ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
        indicatorParams.width = halfWidth;
        indicator.setLayoutParams(indicatorParams);

        backButton.setOnClickListener(this);

        if (source == SOURCE_LOCAL) {
            spaceView.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
        sdcardProgress = (ProgressBar) getView().findViewById(R.id.video_sdcard_size_progressbar);
        sdcardSizeText = (TextView) getView().findViewById(R.id.video_sdcard_size_text);
        editButton.setOnClickListener(this);

        //默认加载，默认显示下载完成，
        final RadioButton defaultView;

        // Jump path: fromIndex 1 picks child 1 and the downloaded list; any other value picks
        // child 0 and the downloading list.
        if (fromIndex != -1) {  //jump

            RadioButton jumpRadioButton;
            if (fromIndex == 1) {
                jumpRadioButton = (RadioButton) tabGroup.getChildAt(1);
            } else {
                jumpRadioButton = (RadioButton) tabGroup.getChildAt(0);
            }

            // Set before the show call so that showDownloading sees the loading tab as already
            // current and does not animate. This holds both here and when setChecked later fires
            // the listener.
            checkedId = jumpRadioButton.getId();

            if (fromIndex == 1) {
                showDownloaded();
            } else {
                showDownloading();
            }

            defaultView = jumpRadioButton;

        } else {

            RadioButton defaultRadioButton;
            defaultRadioButton = (RadioButton) tabGroup.getChildAt(defaultTab);
            // performClick checks the default tab and runs the checked-change listener, which
            // shows the downloaded list while isFirstIn is still true, placing the indicator at
            // halfWidth without animation.
            defaultRadioButton.performClick();

            checkedId = defaultRadioButton.getId();

            defaultView = defaultRadioButton;
        }

        // In the jump path this call checks the button and can fire the checked-change listener
        // once more; in the default path the button is already checked.
        defaultView.setChecked(true);

        updateStorageInfo();

        adContainer = (LinearLayout) getView().findViewById(R.id.videoload_ad_container);
        initAd();
    }

    private void initAd() {
        List<ItemEntity.AdEntity> adData = AdDataHelper.getOfflineAds();
        // Ads are built and added only when offline ad data exists; an empty list leaves the
        // container empty.
        if (ListUtils.isEmptyList(adData)) {
            return;
        }
        AdManager adMgr = new AdManager(activity, 1, "personal", "offline");
        adMgr.setAdList(adData).createAd();

        adContainer.addView(adMgr.getAdView());
    }

    /**
     * Shows the total and free space of the video cache directory as text, and used space as a
     * progress bar.
     */
    private void updateStorageInfo() {

        Environment.getExternalStorageState();

        long totalSize = 0;
        long availableSize = 0;

        // If either size call throws, a toast reports no SD card and the bar is made invisible;
        // any size not yet read stays 0 and is shown as such.
        try {

            totalSize = StoragePaths.getTotalSize(MyApplicationLike.VideoCacheDir);      //sdcard的总量
            availableSize = StoragePaths.getAvailableSize(MyApplicationLike.VideoCacheDir);    //sdcard剩余空间

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "没有检测到SD卡!", Toast.LENGTH_LONG).show();
            sdcardProgress.setVisibility(View.INVISIBLE);
        }

        sdcardSizeText.setText("总空间" + Formatter.formatFileSize(this.activity, totalSize) + ",剩余"
                + Formatter.formatFileSize(this.activity, availableSize));
        // The bar works in MiB so the byte counts fit in int; 32 GiB total (34359738368 bytes)
        // gives a max of 32768, and 8 GiB free gives a progress of 24576.
        sdcardProgress.setMax((int) (totalSize / 1024 / 1024));
        sdcardProgress.setProgress((int) ((totalSize - availableSize) / 1024 / 1024));

    }

    /**
     * Shows the finished-downloads list, reusing the held instance, then one found by tag, and
     * creating it only if neither exists. It then hides the current list and moves the indicator
     * to halfWidth.
     */
    private void showDownloaded() {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // After recreation the child manager restores the tagged fragment, so this lookup keeps a
        // second copy from being added to the container.
        if (loadedFragment == null) {
            loadedFragment = (DownloadedVideoFragment) fragmentManager.findFragmentByTag("loadedfragment");
        }
        if (loadedFragment == null) {
            loadedFragment = new DownloadedVideoFragment();
            fragmentTransaction.add(R.id.contentPanel, loadedFragment, "loadedfragment");
        }

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        loadedFragment.setStateListener(this);
        loadedFragment.setCallback(listener);
        fragmentTransaction.show(loadedFragment);
        fragmentTransaction.commitAllowingStateLoss();

        currentFragment = loadedFragment;

        Log.e("vip", "showDownloadedFragment isFirstIn : " + isFirstIn);

        //防错 第一次进入  或者 其他状态切换
        if (isFirstIn) {
            // The first show places the indicator by layout margin; later calls slide it from 0 to
            // halfWidth, and setFillAfter keeps it there.
            isFirstIn = false;
            setIndicatorMargin(indicator, halfWidth);
        } else {
            animateIndicator(0, halfWidth);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Mirror of showDownloaded for the in-progress list, which also receives the source under
     * "from" when it is first created.
     */
    private void showDownloading() {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (loadingFragment == null) {
            loadingFragment = (OfflineVideoFragment) fragmentManager.findFragmentByTag("loadingfragment");
        }
        if (loadingFragment == null) {
            loadingFragment = new OfflineVideoFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("from", source);
            loadingFragment.setArguments(bundle);

            fragmentTransaction.add(R.id.contentPanel, loadingFragment, "loadingfragment");
        }

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        loadingFragment.setCountListener(this);
        loadingFragment.setEmptyStateCallback(listener);
        fragmentTransaction.show(loadingFragment);
        fragmentTransaction.commitAllowingStateLoss();

        currentFragment = loadingFragment;

        Log.e("vip", "showDownloadingFragment isFirstIn : " + isFirstIn);

        //第一次进入  或者 其他状态切换 动画
        if (isFirstIn) {
            isFirstIn = false;
        } else if (checkedId != R.id.videoload_rgp_loading) {
            // Slides back from halfWidth to 0 only when the previous tab was not the loading one,
            // so reselecting it does not replay the animation.
            animateIndicator(halfWidth, 0);
        }
    }

    /**
     * Moves the view by its left margin; the view must sit in a RelativeLayout, or the cast fails.
     */
    private void setIndicatorMargin(View view, int left) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = left;
        view.setLayoutParams(params);
    }

    /**
     * Slides the indicator horizontally from start to offset pixels in 100 ms; fill-after keeps
     * the end position, since the animation does not change the layout.
     */
    private void animateIndicator(int start, int offset) {

        TranslateAnimation translateAnimation = new TranslateAnimation(start, offset, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        indicator.startAnimation(translateAnimation);
    }

    //更新状态 以进行
    public void refreshEditState() {
        // When edit mode is on, calls setEditable(true), which keeps the button clickable but
        // switches edit mode off and resets the label.
        if (AppConfig.IS_UPDATING) {
            setEditable(true);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.comm_title_back:
                // While in edit mode, the first back press only leaves it, resets the label and
                // clears the selections; the screen stays open.
                if (AppConfig.IS_UPDATING) {
                    AppConfig.IS_UPDATING = false;
                    editButton.setText("删除");
                    Drawable leftDrawable = null;
                    editButton.setCompoundDrawables(leftDrawable, null, null, null);
                    if (loadingFragment != null) {
                        loadingFragment.clearSelection();
                    }
                    if (null != loadedFragment) {
                        loadedFragment.deselectAll();
                        if (loadingFragment != null) {
                            loadingFragment.hideBottomBar();
                        }
                    }
                    return;
                }
                activity.finish();
                activity.overridePendingTransition(R.anim.ys_push_right_in,
                        R.anim.ys_push_right_out);
                break;

            case R.id.edit:
                Drawable leftDrawable = null;

                // Toggles the shared flag. On, the button reads 取消 and, for a local source, the
                // main tab bar is hidden and the visible list's bottom bar shown; off reverses
                // both.
                if (!AppConfig.IS_UPDATING) {

                    AppConfig.IS_UPDATING = true;
                    editButton.setText("取消");
                    editButton.setCompoundDrawables(leftDrawable, null, null, null);

                    if (mainTabGroup != null && source == SOURCE_LOCAL) {
                        mainTabGroup.setVisibility(View.GONE);
                        mainBottomLine.setVisibility(View.GONE);

                        if (loadedFragment != null && !loadedFragment.isHidden()) {
                            loadedFragment.showBottomBar();
                        } else if (loadingFragment != null) {
                            loadingFragment.showBottomBar();
                        }
                    }
                } else {
                    AppConfig.IS_UPDATING = false;
                    editButton.setText("删除");
                    editButton.setCompoundDrawables(leftDrawable, null, null, null);

                    if (mainTabGroup != null && source == SOURCE_LOCAL) {
                        mainTabGroup.setVisibility(View.VISIBLE);
                        mainBottomLine.setVisibility(View.VISIBLE);

                        if (loadedFragment != null && !loadedFragment.isHidden()) {
                            loadedFragment.hideBottomBar();
                        } else if (loadingFragment != null) {
                            loadingFragment.hideBottomBar();
                        }
                    }
                }
                if (loadedFragment != null && !loadedFragment.isHidden()) {
                    loadedFragment.refresh();
                } else if (loadingFragment != null) {
                    loadingFragment.refresh();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every tab change, including the programmatic ones at start; switching tabs always
     * leaves edit mode.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            //上面以及初始化
            if (!isFirstIn) {
                // After start-up the margin is reset to 0, so the show call's animation offsets
                // are measured from the left edge.
                if (indicator.getLeft() != 0) {
                    setIndicatorMargin(indicator, 0);
                }
            }
            Log.e("vip", "mOnCheckedChangeListener checkedId : " + checkedId);
            // The list being left has its selection cleared; leaving the downloading list also
            // hides its bottom bar.
            if (checkedId == R.id.videoload_rgp_loading) {
                showDownloading();
                if (loadedFragment != null) {
                    loadedFragment.deselectAll();
                }
            } else {
                showDownloaded();
                if (loadingFragment != null) {
                    loadingFragment.clearSelection();
                    loadingFragment.hideBottomBar();
                }
            }
            if (mainTabGroup != null && source == SOURCE_LOCAL) {
                mainTabGroup.setVisibility(View.VISIBLE);
            }

            // Leaves edit mode unconditionally and restores the label, so the new list starts
            // outside it.
            AppConfig.IS_UPDATING = false;
            editButton.setText("删除");
            Drawable leftDrawable = null;
            editButton.setCompoundDrawables(leftDrawable, null, null, null);

            updateStorageInfo();

            DownloadFragment.this.checkedId = checkedId;
        }
    };

    @Override
    public void onRefresh() {
        // Posts message 1 so the storage update runs on the main thread, whichever thread
        // DownloadUtils calls from.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPageChanged(int status) {
        Log.d("info", "status : " + status);
        // Status DEFAULT_INDEX (1) disables the edit button and any other status enables it;
        // either way edit mode is reset.
        setEditable(status != PlayerListeners.OnPageListener.DEFAULT_INDEX);
    }

    /**
     * Sets only the button's clickability. Edit mode is always switched off, the label reset to 删除
     * and, for a local source, the main tab bar shown.
     */
    private void setEditable(boolean editable) {
        editButton.setClickable(editable);
        AppConfig.IS_UPDATING = false;
        editButton.setText("删除");
        Drawable leftDrawable = null;
        editButton.setCompoundDrawables(leftDrawable, null, null, null);

        if (mainTabGroup != null && source == SOURCE_LOCAL) {
            mainTabGroup.setVisibility(View.VISIBLE);
        }
    }

    private Handler.Callback handlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    updateStorageInfo();
                    break;

                default:
                    break;
            }
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the registration made in onCreate so the singleton stops calling into this
        // fragment; the cast gives null the listener type.
        DownloadUtils.getInstance().setTaskListener((PlayerListeners.OnRefreshListener) null);
    }

    //下载列表item下标回调
    public interface ItemIndexCallback {
        void onItemIndex(int index);
    }

}
