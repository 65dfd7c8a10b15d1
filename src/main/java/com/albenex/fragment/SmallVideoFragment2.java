/*
 * Hosts the short-video tabs. The view model's loadTabs fetches the tab list, and this fragment
 * observes the model's LiveData and builds a ViewPager of SmallVideoTabFragment pages while
 * filling the two tab labels. selectTab may request a video before or after the tabs arrive,
 * because its id and type are kept in pendingType and currentType. handleResponse switches to the
 * stored tab once the list exists, and getItem asks a newly created matching page to scroll to the
 * id. Refresh and hidden-state calls go to whichever page the adapter last marked primary.
 */
package com.albenex.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseVmFragment;
import com.albenex.bean.CiResponseEntity;
import com.albenex.bean.SmallVideoTabEntity;
import com.albenex.model.SmallVideoViewModel;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SmallVideoFragment2 extends BaseVmFragment<SmallVideoViewModel> implements Observer<CiResponseEntity<SmallVideoTabEntity.InfoBean>> {
    public static final String sourceTag = "kds";
    /**
     * Labels for the first two tabs; tabViews holds them in page order for highlighting.
     */
    private TextView tabOne,tabTwo;
    /**
     * Tab type to select; getItem compares each new page against it.
     */
    private String currentType = "";

    private LinearLayout tabLayout;
    private CommLoading loadingView;
    private CommErrorView errorView;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private ArrayList<SmallVideoTabEntity.InfoBean> tabList;
    /**
     * Video id waiting to be scrolled to; set by selectTab and cleared after the tabs load.
     */
    private String pendingType;
    /**
     * Fixed at two entries to match the two labels; onPageSelected styles only these.
     */
    private TextView[] tabViews = new TextView[2];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ys_fragment_small_video_con, container, false);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<SmallVideoTabEntity.InfoBean> tabs;
        private AbstractSmallVideoFragment currentFragment;

        public TabPagerAdapter(FragmentManager fm, ArrayList<SmallVideoTabEntity.InfoBean> tabs) {
            super(fm);
            this.tabs = tabs;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            SmallVideoTabEntity.InfoBean infoBean = tabs.get(position);
            // A page whose type matches currentType is told to scroll to pendingType as it is
            // created, which covers pages built after selectTab.
            AbstractSmallVideoFragment stvFragment = SmallVideoTabFragment.newInstance(infoBean.getType());
            if(currentType.equals(infoBean.getType())) {
                stvFragment.scrollToVid(pendingType);
            }
            return stvFragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // After the base removal, the fragment is also removed in its own transaction;
            // commitAllowingStateLoss does not throw if state was already saved.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment fragment = (Fragment) object;
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Records the page the pager treats as current; getCurrentFragment returns null until
            // this first runs.
            currentFragment = (AbstractSmallVideoFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public AbstractSmallVideoFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }

    public static SmallVideoFragment2 newInstance() {
        Bundle args = new Bundle();
        SmallVideoFragment2 fragment = new SmallVideoFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @NotNull
    @Override
    public Class<SmallVideoViewModel> getViewModelClass() {
        return SmallVideoViewModel.class;
    }

    public void selectTab(String vid, String type) {
        // Both values are stored before the checks so that they still apply when the tabs load
        // later.
        pendingType = vid;
        currentType = type;

        // Returns when either value is empty or the tabs have not loaded yet; handleResponse picks
        // up the stored values then.
        if(TextUtils.isEmpty(vid)||tabList==null|| TextUtils.isEmpty(type)){
            return;
        }
        for (int i = 0;i<tabList.size();i++){
            SmallVideoTabEntity.InfoBean infoBean = tabList.get(i);
            if(type.equals(infoBean.getType())){
                viewPager.setCurrentItem(i);
                // Asks the primary page to scroll to the video; pagerAdapter exists once tabList
                // has been set.
                pagerAdapter.getCurrentFragment().scrollToVid(vid);
                return;
            }
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.video_vp);
        tabOne = view.findViewById(R.id.video_tab_one);
        tabTwo = view.findViewById(R.id.video_tab_two);
        tabLayout = view.findViewById(R.id.video_tab_parent);
        // The tab bar stays hidden until at least two tabs arrive.
        tabLayout.setVisibility(View.GONE);
        tabViews[0] = tabOne;
        tabViews[1] = tabTwo;
        loadingView = view.findViewById(R.id.loading_view);
        errorView = view.findViewById(R.id.error_view);
        // The fragment is both lifecycle owner and observer, so responses reach onChanged only
        // while it is started or resumed.
        viewModel.getTabLiveData().observe(this,this);
        bindListeners();
        loadData();
    }

    private void bindListeners() {
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            // A retry shows the loading view and asks the view model for the tabs again.
            @Override
            public void onRetry() {
                showLoading();
                loadData();
            }
        });
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }

            @Override
            public void onPageSelected(int position) {
                // The selected label turns white and bold; the others turn dimmed and normal
                // weight.
                for (int i = 0;i<tabViews.length;i++){
                    if(i == position){
                        tabViews[i].setTextColor(ContextCompat.getColor(getContext(),R.color.color_fff));
                        tabViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }else{
                        tabViews[i].setTextColor(ContextCompat.getColor(getContext(),R.color.color_ccffffff));
                        tabViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadData() {
        viewModel.loadTabs();
    }

    public void handleResponse(@Nullable CiResponseEntity<SmallVideoTabEntity.InfoBean> response){
        // Only response type 1 builds the pager; any other type shows the retry error view.
        if(1 == response.getType()) {
            hideLoading();
            tabList = response.getList();
            // With fewer than two tabs the labels stay hidden, but the pager is still built.
            if(tabList.size()>=2) {
                tabLayout.setVisibility(View.VISIBLE);
                tabOne.setText(tabList.get(0).getName
                        ());
                tabTwo.setText(tabList.get(1).getName());
            }
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabList);
            viewPager.setAdapter(pagerAdapter);
            // The stored selection is applied once, then the video id is cleared.
            restoreSelection(pendingType,currentType);
            pendingType = "";
        }else{
            showError();
        }
    }

    private void showError() {
        errorView.setErrorType(CommErrorView.TYPE_RETRY);
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onChanged(@Nullable CiResponseEntity<SmallVideoTabEntity.InfoBean> response) {
        handleResponse(response);
    }

    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void hideLoading(){
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }

    public void refreshCurrent() {
        if(pagerAdapter!=null) {
            // Relies on setPrimaryItem having run so that a current page exists.
            pagerAdapter.getCurrentFragment().refreshList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(pagerAdapter!=null) {
            // Passes the hidden change on to the current page.
            pagerAdapter.getCurrentFragment().onHiddenChanged(hidden);
        }
    }

    /**
     * Same lookup as selectTab but only switches the page; scrolling is left to the check in
     * getItem.
     */
    private void restoreSelection(String vid, String type) {
        if(TextUtils.isEmpty(vid)||tabList==null|| TextUtils.isEmpty(type)){
            return;
        }
        for (int i = 0;i<tabList.size();i++){
            SmallVideoTabEntity.InfoBean infoBean = tabList.get(i);
            if(type.equals(infoBean.getType())){
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
