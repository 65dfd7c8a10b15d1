/*
 * Shows the free-content channel home as a tab strip over a ViewPager whose four pages are
 * FreeMediaFragment instances for movie, TV, variety and anime. onActivityCreated tints the status
 * bar, styles the tabs and links the search icon to the search screen. It then calls setupPager,
 * which needs the views found above. The inner adapter records the page the pager marks as
 * primary, and refreshCurrentPage uses that record to send the visible page back to its top.
 */
package com.albenex.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.EventStatistics;
import com.albenex.widget.CiPagerSlidingTabStrip;
import com.welnelio.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 免费频道首页
 */

public class FreeFragment extends Fragment {
    private ViewPager viewPager;
    private CiPagerSlidingTabStrip tabStrip;
    private View rootView;
    private Activity activity;
    private FreeTabAdapter adapter;

    public static FreeFragment newInstance() {
        FreeFragment fragment = new FreeFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned view itself. The view is kept so onActivityCreated can look up its children.
        rootView = inflater.inflate(R.layout.ys_fragment_free, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View statusBar = rootView.findViewById(R.id.free_status);
        StatusBarUtil.setStatusBarColor(activity, statusBar, ContextCompat.getColor(activity, R.color.color3097fd));

        tabStrip = (CiPagerSlidingTabStrip) rootView.findViewById(R.id.free_title_ts);
        tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.size_18));
        tabStrip.setIndicatorFixTextWidth(true);
        viewPager = (ViewPager) rootView.findViewById(R.id.free_view_pager);
        ImageView searchIv = (ImageView) rootView.findViewById(R.id.free_search_iv);
        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startSearchActivity(activity);
            }
        });
        // Must run after tabStrip and viewPager are assigned above, because setupPager binds one
        // to the other.
        setupPager();
    }

    private void setupPager() {
        FragmentManager fm = getChildFragmentManager();
        // Titles follow the same order as the types in FreeTabAdapter.getItem, so tab i shows the
        // label of the page at position i. The array length also sets the page count.
        final String[] tabTitles = {
                ContentType2.getTypeLabel(ContentType2.TYPE_MOVIE),
                ContentType2.getTypeLabel(ContentType2.TYPE_TV),
                ContentType2.getTypeLabel(ContentType2.TYPE_VARIETY),
                ContentType2.getTypeLabel(ContentType2.TYPE_ANIME)
        };
        adapter = new FreeTabAdapter(fm, tabTitles);
        viewPager.setAdapter(adapter);
        // Keeps one page alive on each side of the selected one. For example, with page 1
        // selected, pages 0 and 2 stay created while page 3 can be destroyed through destroyItem.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);

        // Each selected tab is reported as a type-1 free click carrying its title. Positions
        // outside the title array are skipped.
        tabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position < 0 || position >= tabTitles.length) {
                    return;
                }
                EventStatistics.reportFreeClick(activity, 1, new String[]{tabTitles[position]});
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics library can
        // time this screen.
        MobclickAgent.onPageStart("free_page");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("free_page");
    }

    /**
     * Does nothing before any page has been made primary, or right after a page was destroyed,
     * since currentFragment is null then.
     */
    public void refreshCurrentPage(){
        Fragment currentFragment = adapter.getCurrentFragment();
        if (currentFragment == null){
            return ;
        }
        if (currentFragment instanceof FreeMediaFragment){
            ((FreeMediaFragment)currentFragment).scrollToTop();
        }
    }

    private class FreeTabAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        private FragmentManager fragmentManager;
        private Fragment currentFragment;

        FreeTabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
            this.fragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return (titles == null) ? 0 : titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map to types in title order; for example, position 2 gives a variety page.
            // Any other position yields null.
            FreeMediaFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FreeMediaFragment.newInstance(ContentType2.TYPE_MOVIE);
                    break;
                case 1:
                    fragment = FreeMediaFragment.newInstance(ContentType2.TYPE_TV);
                    break;
                case 2:
                    fragment = FreeMediaFragment.newInstance(ContentType2.TYPE_VARIETY);
                    break;
                case 3:
                    fragment = FreeMediaFragment.newInstance(ContentType2.TYPE_ANIME);
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // After the base class removes the page, a second transaction removes the fragment and
            // commits with state loss allowed. Clearing currentFragment makes refreshCurrentPage a
            // no-op until setPrimaryItem runs again.
            FragmentTransaction mCurTransaction = fragmentManager.beginTransaction();
            mCurTransaction.remove((Fragment) object);
            mCurTransaction.commitAllowingStateLoss();
            currentFragment = null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recorded before delegating; the pager calls this for the selected page, which is how
            // getCurrentFragment knows the visible page.
            currentFragment = (Fragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public Fragment getCurrentFragment(){
            return currentFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
            // pages instead of reusing them.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
