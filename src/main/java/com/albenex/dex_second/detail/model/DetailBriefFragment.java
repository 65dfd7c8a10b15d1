package com.albenex.dex_second.detail.model;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.ItemEntity;
import com.albenex.dex_second.bean.details.BriefTmpMsg;
import com.albenex.dex_second.bean.details.InfoEntity;
import com.albenex.dex_second.detail.callback.OnCompleteListener;
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdHelper;
import com.albenex.util.StringUtils;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class DetailBriefFragment extends Fragment {

    private View rootView;
    private InfoEntity info;

    private List<BriefTmpMsg> briefItems;
    private TextView titleView;
    private LinearLayout briefListLayout;
    private TextView contentView;
    private TextView copyrightView;
    private String title;
    private String description;
    private DetailsCommTitleVIew titleBar;
    private OnCompleteListener listener;
    private LinearLayout adContainer;

    /**
     * Builds the fragment from the helper's detailInfo, which is passed as the "info" argument so
     * it is restored with the fragment rather than held in a field.
     */
    public static DetailBriefFragment newInstance(DetailModelHelper helper) {

        DetailBriefFragment fragment = new DetailBriefFragment();
        helper.detailInfo.sourceCopyRight = helper.getCopyrightText();
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", helper.detailInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root attributes get no parent LayoutParams;
        // the SuppressLint annotation silences the matching lint warning.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ys_fragment_detail_brief, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: info must be read before fillBriefData, views must be bound before
        // loadAds uses adContainer, and briefItems must exist before renderBriefItems iterates it.
        readArguments();
        bindViews();
        fillBriefData();
        renderBriefItems();
        setupListeners();
    }

    private void readArguments() {

        info = getArguments().getParcelable("info");
    }

    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.fragment_brief_title);
        briefListLayout = (LinearLayout) rootView.findViewById(R.id.fragment_brief_list);
        contentView = (TextView) rootView.findViewById(R.id.fragment_brief_content);
        copyrightView = (TextView) rootView.findViewById(R.id.fragment_brief_copyright);
        titleBar = (DetailsCommTitleVIew) rootView.findViewById(R.id.brief_title);
        adContainer = (LinearLayout) rootView.findViewById(R.id.frag_brief_ad_container);
    }

    private void fillBriefData() {

        // Runs before the null check on info, so ads are added even when no info was passed.
        loadAds();

        if (null != info) {
            String type;
            String screenShow;
            String region;
            String actor;
            String alias;
            String score;

            // Each empty text field is replaced by the "暂无" placeholder, so title, description and
            // every row get a non-empty value instead of a blank.
            title = StringUtils.isEmpty(info.getTitle()) ? "暂无" : info.getTitle();
            description = StringUtils.isEmpty(info.getDescription()) ? "暂无" : info.getDescription();
            actor = StringUtils.isEmpty(info.getActor()) ? "暂无" : info.getActor();
            type = StringUtils.isEmpty(info.getType()) ? "暂无" : info.getType();
            region = StringUtils.isEmpty(info.getRegion()) ? "暂无" : info.getRegion();
            // Score is turned into text by concatenation and is not given the placeholder; its row
            // is labelled "评分:".
            score = info.getScore() + "";
            screenShow = StringUtils.isEmpty(info.getScreen_show()) ? "暂无" : info.getScreen_show();
            alias = StringUtils.isEmpty(info.getAlias()) ? "暂无" : info
                    .getAlias();

            // briefItems 中保存了标签的名称和描述
            briefItems = new ArrayList<>();
            if (!StringUtils.isEmpty(actor)) {
                BriefTmpMsg actorMsg = new BriefTmpMsg();
                actorMsg.nick = "主演:";
                actorMsg.nickDes = actor;
                briefItems.add(actorMsg);
            }

            if (!StringUtils.isEmpty(type)) {
                BriefTmpMsg typeMsg = new BriefTmpMsg();
                typeMsg.nick = "类型:";
                typeMsg.nickDes = type;
                briefItems.add(typeMsg);
            }
            if (!StringUtils.isEmpty(region)) {
                BriefTmpMsg regionMsg = new BriefTmpMsg();
                regionMsg.nick = "地区:";
                regionMsg.nickDes = region;
                briefItems.add(regionMsg);
            }
            if (!StringUtils.isEmpty(score)) {
                BriefTmpMsg scoreMsg = new BriefTmpMsg();
                scoreMsg.nick = "评分:";
                scoreMsg.nickDes = score;
                briefItems.add(scoreMsg);
            }
            if (!StringUtils.isEmpty(alias)) {
                BriefTmpMsg aliasMsg = new BriefTmpMsg();
                aliasMsg.nick = "别名:";
                aliasMsg.nickDes = alias;
                briefItems.add(aliasMsg);
            }
            if (!StringUtils.isEmpty(screenShow)) {
                BriefTmpMsg screenShowMsg = new BriefTmpMsg();
                screenShowMsg.nick = "上映时间:";
                screenShowMsg.nickDes = screenShow;
                briefItems.add(screenShowMsg);
            }
        }
    }

    /**
     * brief加载广告
     */
    private void loadAds() {
        List<ItemEntity.AdEntity> adList = AdDataHelper.getBriefAdList();
        // A null or empty ad list leaves adContainer untouched.
        if (adList != null && adList.size() > 0) {
            View adView = AdHelper.buildAdView(getActivity(),adList,null,"detail","brief");
            adContainer.addView(adView);
        }
    }

    private void renderBriefItems() {
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each row gets 5 px above and below whatever the screen
        // density; one params object is shared by all rows.
        itemParams.setMargins(0, 5, 0, 5);
        for (int i = 0; i < briefItems.size(); i++) {
            // Each row is inflated without a parent and then added with itemParams, which decides
            // its width and margins.
            View viItem = LayoutInflater.from(getActivity()).inflate(R.layout.ys_details_brief_item_layout, null);
            TextView nickTV = (TextView) viItem.findViewById(R.id.ys_brief_nick);
            TextView nickDesTV = (TextView) viItem.findViewById(R.id.ys_brief_nick_des);
            nickTV.setText(briefItems.get(i).nick);
            nickDesTV.setText(briefItems.get(i).nickDes);
            briefListLayout.addView(viItem, itemParams);
        }
        titleView.setText(title);
        contentView.setText("简介：" + description);
        copyrightView.setText("版权：" + info.sourceCopyRight);
        titleBar.setFunctionName("简介");
        titleBar.setDesContent(null);
    }

    private void setupListeners() {
        // Passes whatever listener is set at this moment; a later call to setListener does not
        // reach the title bar.
        titleBar.setBaseFragmentListener(listener);
        // An empty click listener makes the root clickable, so taps on it are consumed rather than
        // passed to views beneath the fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
    }

    /**
     * Must be called before onActivityCreated, since setupListeners reads this field only once.
     */
    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the inflated view reference when the fragment is destroyed.
        rootView = null;
    }
}
