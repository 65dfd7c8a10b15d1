/*
 * Inflates a fixed layout once at construction and keeps references to its six text views.
 * bindData fills the kinds, country, years and state labels, hides any whose value is empty, and
 * gives the kinds and years labels a tag background depending on which neighbouring values are
 * present. getAgain and getAgainId expose the "again" label so a caller can attach its own click
 * handling. reset removes any children added later and reattaches the inflated root.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.util.ScreenUtils;

public class SelectedView extends RelativeLayout {

	private Context context;

	private View rootView;

	private TextView tipsText;
	private TextView kindsText;
	private TextView countryText;
	private TextView yearsText;
	private TextView againText;
	private TextView stateText;

	public SelectedView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SelectedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SelectedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		initViews();
	}

	private void initViews() {
		// With a null parent the layout params of the XML root are not applied, so addView gives
		// the root default params.
		rootView = LayoutInflater.from(context).inflate(R.layout.ys_channel_selected_layout, null);
		this.addView(rootView);
		tipsText = (TextView) rootView.findViewById(R.id.channel_select_tips);
		kindsText = (TextView) rootView.findViewById(R.id.channel_select_kinds);
		countryText = (TextView) rootView.findViewById(R.id.channel_select_country);
		yearsText = (TextView) rootView.findViewById(R.id.channel_select_years);
		againText = (TextView) rootView.findViewById(R.id.channel_select_again);
		stateText = (TextView) rootView.findViewById(R.id.channel_select_state);
	}

	public TextView getAgain() {
		return againText;
	}

	public int getAgainId() {
		return againText.getId();
	}

	/**
	 * The kinds label gets the tag background only when country is non-empty, and the years label
	 * gets it when kinds or country is non-empty. For example, kinds "A", country "" and years
	 * "2020" leaves kinds transparent and tags years. The 5dp horizontal padding is set again on
	 * every call, after the background has been chosen.
	 */
	public void bindData(String kinds, String country, String years, String state) {
		if (true == TextUtils.isEmpty(country)) {
			kindsText.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			kindsText.setBackgroundResource(R.drawable.ys_ch_selected_tag_bg);
		}
		if (true == TextUtils.isEmpty(kinds) && true == TextUtils.isEmpty(country)) {
			yearsText.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			yearsText.setBackgroundResource(R.drawable.ys_ch_selected_tag_bg);
		}
		kindsText.setPadding(ScreenUtils.dpToPx(context, 5.0F), 0, ScreenUtils.dpToPx(context, 5.0F), 0);
		yearsText.setPadding(ScreenUtils.dpToPx(context, 5.0F), 0, ScreenUtils.dpToPx(context, 5.0F), 0);

		setKindsText(kinds);
		setCountryText(country);
		setYearsText(years);
		setStateText(state);
	}

	private void emptyHook() {
	}

	public void setKindsText(String kind) {
		setTextOrHide(kindsText, kind);
	}

	public void setCountryText(String country) {
		setTextOrHide(countryText, country);
	}

	public void setYearsText(String years) {
		setTextOrHide(yearsText, years);
	}

	public void setStateText(String state) {
		setTextOrHide(stateText, state);
	}

	/**
	 * GONE rather than INVISIBLE, so an empty or null label takes no space. The non-empty branch
	 * sets VISIBLE explicitly because an earlier bind may have hidden the view.
	 */
	private void setTextOrHide(TextView view, String info) {
		if (TextUtils.isEmpty(info)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(info);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Children added after construction are discarded and only the inflated root remains.
	 */
	public void reset() {
		removeAllViews();
		addView(rootView);
	}
}
