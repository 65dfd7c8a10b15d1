/*
 * Shows an author's profile (name, avatar, fans, likes) and a single tab of their works, using
 * data loaded through AuthorViewModel. The activity observes the view model's LiveData and
 * onChanged passes each value to showAuthor. showAuthor either fills the header and pager or shows
 * the error view. Retrying from the error view repeats the same page-1 request, and the sticky
 * header controls when the compact title appears.
 */
package com.albenex.dex_second.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.base.BaseVMActivity;
import com.albenex.bean.CiResponseEntity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.dex_second.channel.AuthorWorksFragment;
import com.albenex.model.AuthorViewModel;
import com.albenex.util.NetworkUtils2;
import com.albenex.widget.CiPagerSlidingTabStrip;
import com.albenex.widget.CommErrorView;
import com.albenex.widget.CommLoading;
import com.albenex.widget.stick.KmStickHeaderLayout;
import com.prinomex.yingshigame.glide.KmGlide;
import com.welnelio.StatusBarUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Implemented as a raw Observer, so onChanged receives every LiveData value as an Object.
 */
public class AuthorActivity extends BaseVMActivity<AuthorViewModel> implements Observer {

    public static final String EXTRA_AUTHOR_ID = "author_id";
    private ImageView backView, logoView;
    private TextView nameView, fansView, likeView ,titleView;
    private CiPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private CommLoading loadingView;
    private CommErrorView errorView;
    private KmStickHeaderLayout stickHeader;
    private String authorId = "";
    /**
     * Only page 1 is ever requested, since nothing here changes this value.
     */
    private int page = 1;

    @Override
    public void onChanged(@Nullable Object o) {
        // Unchecked cast: the LiveData must emit CiResponseEntity<InfoBean> values, or a
        // ClassCastException is thrown here.
        showAuthor((CiResponseEntity<SmallVideoListEntity.InfoBean>) o);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls return the newest one.
        setIntent(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_author);
        StatusBarUtil.setStatusBarColor(this, R.color.color_3f414d);
        backView = findViewById(R.id.back_iv);
        logoView = findViewById(R.id.author_logo);
        nameView = findViewById(R.id.author_name);
        fansView = findViewById(R.id.author_fans_num);
        likeView = findViewById(R.id.author_like_num);
        tabStrip = findViewById(R.id.ys_author_csts);
        viewPager = findViewById(R.id.author_vp);
        stickHeader =findViewById(R.id.stick_header);
        loadingView = findViewById(R.id.authorLoadingView);
        errorView = findViewById(R.id.authorErrorView);
        titleView =findViewById(R.id.author_title_name);

        // Null if the extra is missing; it is passed to the view model as is.
        authorId = getIntent().getStringExtra(EXTRA_AUTHOR_ID);
        // Observing with this activity as the lifecycle owner means updates are delivered only
        // while it is active and stop after it is destroyed.
        viewModel.getLiveData().observe(this, this);
        loadAuthor();
        errorView.setOnRetryListener(new CommErrorView.OnRetryListener() {
            @Override
            public void onRetry() {
                // The loading view reappears and the error view hides before the same request is
                // repeated.
                showLoading();
                loadAuthor();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stickHeader.setOnScrollListener(new KmStickHeaderLayout.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int l, int t) {
                // The compact title shows only while the header is stuck at the top.
                if (stickHeader.isSticky()){
                    titleView.setVisibility(View.VISIBLE);
                }else{
                    titleView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadAuthor() {
        viewModel.loadAuthorVideos(page, authorId);
    }

    @NotNull
    @Override
    public Class<AuthorViewModel> getViewModelClass() {
        return AuthorViewModel.class;
    }

    public void showAuthor(@Nullable CiResponseEntity<SmallVideoListEntity.InfoBean> response) {
        // The response must be non-null. Type 1 counts as success, and any other value shows the
        // error view.
        int status = response.getType();
        if (1 == status) {
            hideLoading();
            SmallVideoListEntity.InfoBean authorInfo = response.getData();
            nameView.setText(authorInfo.getName());
            titleView.setText(authorInfo.getName());
            fansView.setText(authorInfo.getFans());
            likeView.setText(authorInfo.getTotal_thumbup_count());
            // The avatar loads only when an image address is present, with a placeholder drawable.
            if (!TextUtils.isEmpty(authorInfo.getImg())) {
                KmGlide.setImageAsCircleUri(this, logoView, Uri.parse(authorInfo.getImg()), R.drawable.ys_player_image_portrait);
            }
            // One tab whose title carries the works count; a total of 12 gives "作品(12)".
            AuthorPagerAdapter adapter = new AuthorPagerAdapter(getSupportFragmentManager(), new String[]{"作品(" + authorInfo.getTotal() + ")"}, authorInfo.getLists());
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        } else {
            showError();
        }
    }

    /**
     * Error type 1 appears when a network is available and type 5 when it is not.
     */
    private void showError() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
            errorView.setErrorType(1);
        } else {
            errorView.setErrorType(5);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }


    private class AuthorPagerAdapter extends FragmentStatePagerAdapter {

        private String[] titles;
        private ArrayList<SmallVideoListEntity.InfoBean.ListsBean> lists;

        AuthorPagerAdapter(FragmentManager fm, String[] titles, ArrayList<SmallVideoListEntity.InfoBean.ListsBean> lists) {
            super(fm);
            this.titles = titles;
            this.lists = lists;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Page count follows the titles array, so this screen has exactly one page.
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment built from the same author id and works list.
            return AuthorWorksFragment.newInstance(authorId, lists);
        }
    }
}
