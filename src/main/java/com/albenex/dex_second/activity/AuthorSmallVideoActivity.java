/*
 * Hosts a SmallVideoFragment for the author passed as the Parcelable "author" extra, showing error
 * type 6 instead when the extra is missing. The back button closes the activity.
 */
package com.albenex.dex_second.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albenex.R;
import com.albenex.base.BaseVMActivity;
import com.albenex.dex_second.bean.entity.SmallVideoListEntity;
import com.albenex.fragment.SmallVideoFragment;
import com.albenex.model.SmallVideoViewModel;
import com.albenex.widget.CommErrorView;
import com.welnelio.StatusBarUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AuthorSmallVideoActivity extends BaseVMActivity<SmallVideoViewModel> {

    FrameLayout videoContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_activity_author_video);
        CommErrorView requestErrorView = findViewById(R.id.authorErrorView);
        videoContainer = findViewById(R.id.fl_video);
        ImageView backView = findViewById(R.id.author_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SmallVideoListEntity.InfoBean info = getIntent().getParcelableExtra("author");
        if (info == null){
            // Returns before creating the fragment, so only the error view is shown.
            requestErrorView.setErrorType(6);
            requestErrorView.setVisibility(View.VISIBLE);
            return;
        }
        SmallVideoFragment fragment = SmallVideoFragment.newInstance(info);
        // The fragment is added only on first creation, because after recreation FragmentManager
        // restores it and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fl_video,fragment);
            ft.show(fragment);
            ft.commit();
        }
    }

    @NotNull
    @Override
    public Class<SmallVideoViewModel> getViewModelClass() {
        return SmallVideoViewModel.class;
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarMode(this, false);
    }
}
