/*
 * Inflates a shared title-bar layout into itself and offers setters for its text, images,
 * backgrounds, enabled state and visibility, plus getters for child views and their resource ids.
 * All view fields are looked up once during construction, and each method then works on one of
 * those children with no other state kept.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.prinomex.yingshigame.glide.KmGlide;

/**通用头部导航栏**/
public class CommTitle extends RelativeLayout {

	/**
	 * Because inflate attaches to this view, it returns this view itself, so hideRoot and showRoot
	 * show or hide the whole title bar.
	 */
	private View rootView;
	private TextView titleView = null;
	private ImageView backBtn = null;
	private ImageView rightBtn = null;
	private ImageView leftBtn = null;
	private TextView descView = null;
	private TextView lineView = null;
	private ImageView arrowView = null;
	private RelativeLayout descContainer = null;
	private ImageView leftIcon;
	private TextView countView = null;
	private TextView chooseView = null;
	private RelativeLayout container = null;

	public CommTitle(Context context) {
		super(context);
		initViews();
	}

	public CommTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Both constructors call this, so every child field is set before any setter can be used.
	 */
	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.ys_comm_title_layout, this);
		container = (RelativeLayout) findViewById(R.id.comm_title_rlyt);
		lineView = (TextView) findViewById(R.id.comm_title_line);
		titleView = (TextView) findViewById(R.id.comm_title_txt);
		countView = (TextView) findViewById(R.id.comm_title_count);
		chooseView = (TextView) findViewById(R.id.comm_title_choose);
		backBtn = (ImageView) findViewById(R.id.comm_title_back);
		leftBtn = (ImageView) findViewById(R.id.comm_title_left);
		rightBtn = (ImageView) findViewById(R.id.comm_title_right);
		descView = (TextView) findViewById(R.id.comm_title_desc);
		arrowView = (ImageView) findViewById(R.id.comm_title_desc_arrowim);
		descContainer = (RelativeLayout) findViewById(R.id.comm_title_desc_rlyt);
		leftIcon = (ImageView) findViewById(R.id.comm_title_icon);
	}

	/**通用头部导航栏的子布局Id**/
	public int getDescId() {
		return R.id.comm_title_desc;
	}
	
	public int getLeftId() {
		return R.id.comm_title_left;
	}
	
	public int getRightId() {
		return R.id.comm_title_right;
	}
	
	public int getBackId() {
		return R.id.comm_title_back;
	}
	
	public int getTitleId(){
		return R.id.comm_title_txt;
	}

	public void hideRoot() {
		rootView.setVisibility(View.GONE);
	}

	public void showRoot() {
		rootView.setVisibility(View.VISIBLE);
	}
	
	public ImageView getBackBtn() {
		return backBtn;
	}
	public ImageView getLeftBtn() {
		return leftBtn;
	}

	public ImageView getRightBtn() {
		return rightBtn;
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setTitleCount(String text) {
		countView.setText(text);
	}
	
	public void setTitleChoose(String text){
		chooseView.setText(text);
	}

	public void setDesc(String text){
		descView.setText(text);
	}
	public void setDesc(int resId){
		descView.setText(resId);
	}
	
	public void setBackImg(int resId){
		backBtn.setImageResource(resId);
	}
	
	public void setLeftImg(int resId){
		leftBtn.setImageResource(resId);
	}
	
	public void setRightImg(int resId) {
		rightBtn.setImageResource(resId);
	}

	public void setLeftBg(int resId){
		leftBtn.setBackgroundResource(resId);
	}
	
	public void setRightBg(int resId){
		rightBtn.setBackgroundResource(resId);
	}
	
	public void showLeftBtn(){
		leftBtn.setVisibility(View.VISIBLE);
	}

	public void hideLeftBtn(){
		leftBtn.setVisibility(View.GONE);
	}
	
	public void showRightBtn() {
		rightBtn.setVisibility(View.VISIBLE);
	}
	
	public void showDescContainer(){
		descContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the displayed text as a String, including text set through the resource-id overload.
	 */
	public String getTitle() {
		return titleView.getText().toString();
	}

	public TextView getChooseTv(){
		return chooseView;
	}

	/**
	 * Changes enabled state only; visibility is handled by the show and hide methods.
	 */
	public void setLeftEnable(boolean isEnable){
		leftBtn.setEnabled(isEnable);
	}
	
	public void setRightEnable(boolean isEnable){
		rightBtn.setEnabled(isEnable);
	}
	
	public void setChooseEnable(boolean isEnable) {
		chooseView.setEnabled(isEnable);
	}
	
	/**
	 * Gives callers the inner layout, for example to change its background or padding directly.
	 */
	public RelativeLayout getContainer(){
		return container;
	}
	/**
	 * 
	 * 设置左侧演员头像
	 * @param iconPath
	 */
	public void setLeftIcon(String iconPath){
		// A null or empty path is ignored and the icon keeps its current visibility; otherwise the
		// icon is shown and the parsed Uri goes to KmGlide with the ys_actor_circle_default_img
		// drawable.
		if(!TextUtils.isEmpty(iconPath)){
			Uri uri = Uri.parse(iconPath);
			leftIcon.setVisibility(View.VISIBLE);
			KmGlide.setImageAsCircleUri(getContext(), leftIcon, uri, R.drawable.ys_actor_circle_default_img);
		}
	}

}
