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
import com.albenex.dex_second.detail.helper.DetailModelHelper;
import com.albenex.dex_second.detail.listener.BaseFragmentListener;
import com.albenex.util.AdDataHelper;
import com.albenex.util.AdViews;
import com.albenex.util.StringUtils;
import com.albenex.widget.DetailsCommTitleVIew;

import java.util.ArrayList;
import java.util.List;

public class BriefFragment extends Fragment {
	private View rootView;

	private LinearLayout briefList;

	private TextView titleText;//最大的title

	private TextView contentText;

	private TextView copyrightText;

	private DetailsCommTitleVIew titleBar;

	private LinearLayout adContainer;

	private InfoEntity info;//传过来的详情信息

	private List<BriefTmpMsg> briefs;

	private String titleValue, descValue;

	private BaseFragmentListener listener;

	public static BriefFragment newInstance(DetailModelHelper helper) {
		BriefFragment fragment = new BriefFragment();
		helper.info.sourceCopyRight = helper.getCopyright();
		Bundle arguments = new Bundle();
		arguments.putParcelable("info", helper.info);
		fragment.setArguments(arguments);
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
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.ys_fragment_detail_brief, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters. Views must be bound before fillData, which adds ads to adContainer.
		// fillData must build briefs and titleValue before renderBriefs reads them. bindActions
		// needs the title bar found in bindViews.
		readArguments();
		bindViews();
		fillData();
		renderBriefs();
		bindActions();
	}

	private void readArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			info = arguments.getParcelable("info");
		}
	}

	private void bindViews() {
		titleText = (TextView) rootView.findViewById(R.id.fragment_brief_title);
		briefList = (LinearLayout) rootView.findViewById(R.id.fragment_brief_list);
		contentText = (TextView) rootView.findViewById(R.id.fragment_brief_content);
		copyrightText = (TextView) rootView.findViewById(R.id.fragment_brief_copyright);
		titleBar = (DetailsCommTitleVIew) rootView.findViewById(R.id.brief_title);
		adContainer = (LinearLayout) rootView.findViewById(R.id.frag_brief_ad_container);
	}

	private void fillData() {

		// Ads are added before the info check, so they appear even when no info was passed.
		loadAds();
		if (info == null) {// 空验证
			return;
		}
		String name, mov_type, mov_areas, score, pubTime, projectName;
		// Each text field that StringUtils reports as null or empty is shown as 暂无 rather than
		// left blank.
		titleValue = StringUtils.isNullOrEmpty(info.getTitle()) ? "暂无" : info.getTitle();

		descValue = StringUtils.isNullOrEmpty(info.getDescription()) ? "暂无" : info.getDescription();

		name = StringUtils.isNullOrEmpty(info.getActor()) ? "暂无" : info.getActor();

		mov_type = StringUtils.isNullOrEmpty(info.getType()) ? "暂无" : info.getType();

		mov_areas = StringUtils.isNullOrEmpty(info.getRegion()) ? "暂无" : info.getRegion();

		// The score is built by string concatenation from getScore(), so it is never null here.
		score = "" + info.getScore();

		pubTime = StringUtils.isNullOrEmpty(info.getScreen_show()) ? "暂无" : info.getScreen_show();

		projectName = StringUtils.isNullOrEmpty(info.getAlias()) ? "暂无" : info.getAlias();

		// Rows are added in this order, and renderBriefs shows them in the same order.
		briefs = new ArrayList<BriefTmpMsg>();

		if (!StringUtils.isNullOrEmpty(name)) {
			BriefTmpMsg actorBrief = new BriefTmpMsg();
			actorBrief.nick = "主演:";
			actorBrief.nickDes = name;
			briefs.add(actorBrief);
		}

		if (!StringUtils.isNullOrEmpty(mov_type)) {
			BriefTmpMsg typeBrief = new BriefTmpMsg();
			typeBrief.nick = "类型:";
			typeBrief.nickDes = mov_type;
			briefs.add(typeBrief);
		}

		if (!StringUtils.isNullOrEmpty(mov_areas)) {
			BriefTmpMsg areaBrief = new BriefTmpMsg();
			areaBrief.nick = "地区:";
			areaBrief.nickDes = mov_areas;
			briefs.add(areaBrief);
		}

		if (!StringUtils.isNullOrEmpty(score)) {
			BriefTmpMsg scoreBrief = new BriefTmpMsg();
			scoreBrief.nick = "评分:";
			scoreBrief.nickDes = score;
			briefs.add(scoreBrief);
		}

		if (!StringUtils.isNullOrEmpty(projectName)) {
			BriefTmpMsg aliasBrief = new BriefTmpMsg();
			aliasBrief.nick = "别名:";
			aliasBrief.nickDes = projectName;
			briefs.add(aliasBrief);
		}

		if (!StringUtils.isNullOrEmpty(pubTime)) {
			BriefTmpMsg releaseBrief = new BriefTmpMsg();
			releaseBrief.nick = "上映时间:";
			releaseBrief.nickDes = pubTime;
			briefs.add(releaseBrief);
		}
	}

	private void loadAds() {
		// Nothing is added when there are no brief ads.
		List<ItemEntity.AdEntity> ads = AdDataHelper.getBriefAds();
		if (ads != null && ads.size() > 0) {
			View adView = AdViews.createSimpleAdView(getActivity(), ads, null, "detail", "brief");
			adContainer.addView(adView);
		}
	}

	private void renderBriefs() {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each row gets 5px above and below.
		param.setMargins(0, 5, 0, 5);
		for (int i = 0; i < briefs.size(); i++) {
			View item = LayoutInflater.from(getActivity()).inflate(R.layout.ys_details_brief_item_layout, null);
			TextView nick = (TextView) item.findViewById(R.id.ys_brief_nick);
			TextView nickDes = (TextView) item.findViewById(R.id.ys_brief_nick_des);
			nick.setText(briefs.get(i).nick);
			nickDes.setText(briefs.get(i).nickDes);
			briefList.addView(item, param);
		}

		titleText.setText(titleValue);
		contentText.setText("简介：" + descValue);
		copyrightText.setText("版权：" + info.sourceCopyRight);
		titleBar.setFunctionName("简介");
		titleBar.setDesContent(null);

	}

	private void bindActions() {
		// setListener has to be called before onActivityCreated; a later call is not passed on to
		// the title bar.
		titleBar.setBaseFragmentListener(listener);
		// An empty click listener makes the root clickable, so taps on blank areas stop here
		// instead of reaching views behind the fragment.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	public void setListener(BaseFragmentListener listener) {
		this.listener = listener;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		rootView = null;
	}
}
