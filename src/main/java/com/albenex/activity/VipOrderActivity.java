/*
 * Fetches the logged-in user's paid film orders and shows them on two tabs, active and expired, in
 * a ViewPager driven by a tab strip. onCreate checks for a stored user, then binds views, builds
 * the pager and its adapter, attaches handlers and sends the request, in that order because the
 * handlers and callbacks use the bound views. A successful response replaces inList and outList,
 * which the public getters hand out, and tells the adapter its data changed; failures go to
 * showErrorState. The adapter creates a new fragment for each page and reports every item as gone,
 * so each data change recreates both pages.
 */
package com.albenex.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albenex.R;
import com.albenex.base.BaseActivity;
import com.albenex.config.AppConfig;
import com.albenex.db.dao.UserInfoDao;
import com.albenex.dex_second.bean.entity.VipOrderEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.dex_second.widget.CommTitle;
import com.albenex.fragment.VipBoughtFragment;
import com.albenex.fragment.VipBuyingFragment;
import com.albenex.net.ApiRequests;
import com.albenex.net.OkHttpManager;
import com.albenex.net.RequestBuilder;
import com.albenex.net.callback.SimpleCallback;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ToastUtils2;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.google.gson.Gson;
import com.prinomex.yingshigame.views.LYPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

public class VipOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private UserInfo user;

    private CommTitle titleBar;

    private AlertDialog helpDialog;
    private TextView helpCancelButton;
    private TextView helpSureButton;

    private LYPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Created in initViewPager; refreshPages checks it for null, so without a pager a response
     * only updates the lists.
     */
    private OrderPagerAdapter pagerAdapter;

    private CommLoading loadingPage;
    private CommErrorView errorPage;

    /**
     * Formatted into the help text and copied to the clipboard by the dialog's confirm button.
     */
    private String serviceQq = "示例账号";

    /**
     * Body of the last successful response; refreshPages reads its in and out lists.
     */
    private VipOrderEntity.InfoBean orderInfo;

    private final int errorCodeNetwork = 1;
    private final int errorCodeData = 2;

    /**
     * Start as empty lists, so the getters return non-null lists before any response; refreshPages
     * later replaces them with the response's own list objects rather than copying items into
     * these.
     */
    private List<VipOrderEntity.InfoBean.InBean> inList = new ArrayList<>();
    private List<VipOrderEntity.InfoBean.OutBean> outList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_vip_order);
        user = UserInfoDao.getInstance(getApplicationContext()).queryUserInfo();
        // Without a user, onCreate stops after the toast, so no views are bound, no pager adapter
        // is set and no request is sent.
        if (user == null) {
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        init();
    }

    private void init() {
        bindViews();
        initViewPager();
        bindListeners();
        loadData();
    }

    private void bindViews() {
        titleBar = (CommTitle) findViewById(R.id.vip_order_top);
        titleBar.setTitle("已付费影片");
        titleBar.setTitleChoose("联系客服");
        titleBar.setChooseEnable(true);
        // The themed Builder constructor needs API 11, one above GINGERBREAD_MR1; older devices
        // fall back to the default dialog style.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            helpDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        } else {
            helpDialog = new AlertDialog.Builder(this).create();
        }
        View v = View.inflate(this, R.layout.ys_vip_order_help_layout, null);
        TextView txt = (TextView) v.findViewById(R.id.vip_order_help_txt);
        String describe = String.format(getResources().getString(R.string.vip_order_help), serviceQq);
        txt.setText(Html.fromHtml(describe));
        helpCancelButton = (TextView) v.findViewById(R.id.vip_order_help_cancle);
        helpSureButton = (TextView) v.findViewById(R.id.vip_order_help_sure);
        tabStrip = (LYPagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        loadingPage = (CommLoading) findViewById(R.id.vip_order_loading_page);
        errorPage = (CommErrorView) findViewById(R.id.vip_order_error_page);
    }

    private void initViewPager() {
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Converts 0 dp to pixels for the current display; zero times any density is 0 px, so
        // pages sit with no gap between them.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 0, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setDividerColor(getResources().getColor(R.color.color_f8f8f8));
        tabStrip.setShouldExpand(true);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this activity through the strip's listener, and the three page
        // callbacks below do nothing with them.
        tabStrip.setOnPageChangeListener(this);
    }

    private void bindListeners() {
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAc();
            }
        });
        titleBar.getChooseTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(VipOrderActivity.this, AppConfig.COIN_HELP_URL);
            }
        });
        helpCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });
        helpSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clipboard copy needs Honeycomb; older versions skip the copy and the toast but
                // still dismiss the dialog.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    // 复制到剪切板
                    ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip != null) {
                        clip.setPrimaryClip(ClipData.newPlainText(null, serviceQq));
                    }
                    Logger.showToast(VipOrderActivity.this, "已复制");
                }
                helpDialog.dismiss();
            }
        });
    }

    private void loadData() {
        requestOrders();
    }

    /**
     * Public, so it can be called again to reload; each call builds a fresh request and asks only
     * for page 1.
     */
    public void requestOrders() {
        if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            ToastUtils2.show(getApplicationContext(), "没有可用网络!");
            showErrorState(errorCodeNetwork);
        } else {
            RequestBuilder builder = ApiRequests.buildRequest();
            // Same URL and action as the history order request but with API version v5.2; the
            // response is parsed as VipOrderEntity, with separate in and out lists.
            builder.setApiVersion("v5.2");
            builder.setAppVersion(MyApplicationLike.versionName);
            builder.setUrl(AppConfig.ORDER_LIST_URL);
            LinkedHashMap<String, String> params2 = new LinkedHashMap<>();
            params2.put("act", "getOrderList");
            params2.put("page", "1");
            LinkedHashMap<String, String> headsMap = new LinkedHashMap<>();
            if (null != user) {
                headsMap.put("cookie", user.getCookie());
            }
            builder.setParams(params2);
            builder.setHeaders(headsMap);
            OkHttpManager.getAsync(builder, new SimpleCallback() {
                @Override
                public void onStart() {
                    // Shows the spinner and hides any earlier error page before the request goes
                    // out; the no-network branch skips this step.
                    loadingPage.showLoading();
                    errorPage.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(Call call, int code, Object sucJson) {
                    loadingPage.hideLoading();
                    Gson gson = new Gson();
                    try {
                        // A null sucJson or null status throws inside the try, so, like a status
                        // of "500", it ends in the retry error type rather than a crash.
                        VipOrderEntity entityJson = gson.fromJson(sucJson.toString(), VipOrderEntity.class);
                        if (entityJson != null
                                && entityJson.getStatus().equals("200")
                                && entityJson.getInfo() != null) {
                            orderInfo = entityJson.getInfo();
                            refreshPages();
                        } else {
                            showErrorState(errorCodeData);
                        }
                    } catch (Exception e) {
                        showErrorState(errorCodeData);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(Call call, Exception e) {
                    // Transport failures use the same retry type as bad responses.
                    showErrorState(errorCodeData);
                }

                @Override
                public void onFinish() {

                }
            });
        }

    }

    /**
     * Replaces both lists and then calls notifyDataSetChanged; because getItemPosition returns
     * POSITION_NONE, the pager drops both current fragments and calls getItem again, so the change
     * is delivered through new fragments rather than updates to existing ones.
     */
    private void refreshPages() {
        if (null != orderInfo) {
            inList = orderInfo.getIn();
            outList = orderInfo.getOut();
        }
        if (null != pagerAdapter) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void showErrorState(int errorCode) {
        loadingPage.hideLoading();
        // Loading is hidden for every code; only codes 1 and 2 change the error type.
        switch (errorCode) {
            case errorCodeNetwork:
                errorPage.setErrorType(CommErrorView.TYPE_NETWORK);
                break;
            case errorCodeData:
                errorPage.setErrorType(CommErrorView.TYPE_RETRY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void finishAc() {
        super.finishAc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishAc and is consumed; any other key returns false, reporting it as
        // unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAc();
            return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the list itself, not a copy: before a response it is the initial empty list, and
     * after one it is whatever getIn returned.
     */
    public List<VipOrderEntity.InfoBean.InBean> getInList() {
        return inList;
    }

    public List<VipOrderEntity.InfoBean.OutBean> getOutList() {
        return outList;
    }

    /**
     * Creates a new fragment for each tab and saves fragment state through the base adapter.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept so that getItem can open a transaction that destroyItem and finishUpdate then
         * share.
         */
        private FragmentManager fragmentManager;
        OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * getCount and getPageTitle both read this array, so a new title adds a page; getItem maps
         * only the title "生效中" to VipBuyingFragment and every other title to VipBoughtFragment.
         */
        private final String[] titles = {"生效中", "已到期"};
        /**
         * Opened by getItem, given removals by destroyItem, and committed and cleared by
         * finishUpdate; a later getItem replaces whatever the field held.
         */
        private FragmentTransaction transaction = null;

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each call starts a new transaction in the shared field, so a destroyItem after it
            // queues its removal there.
            transaction = fragmentManager.beginTransaction();
            // Matching is by title text: position 0, "生效中", gets VipBuyingFragment, and position
            // 1, "已到期", gets VipBoughtFragment.
            if ("生效中".equals(titles[position])) {
                return new VipBuyingFragment();
            } else {
                return new VipBoughtFragment();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
            try {
                // The base class removes the fragment and saves its state first, and the extra
                // remove goes into the shared transaction; if that transaction is null the call
                // throws and the empty catch swallows it.
                super.destroyItem(container, position, object);
                Fragment fragment = (Fragment) object;
                transaction.remove(fragment);
            } catch (Exception e) {

            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Returning false for null keeps getView from being called on a missing object.
            if (object == null) {
                return false;
            }
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void finishUpdate(View container) {
            // With a pending transaction, commits it allowing state loss, clears the field so it
            // is not committed twice, and runs pending transactions at once so removals take
            // effect before the pager goes on.
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and
            // recreate all pages instead of keeping the existing fragments.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // The base adapter saves the fragments, so restored pages are reused after recreation.
            return super.saveState();
        }
    }

}
