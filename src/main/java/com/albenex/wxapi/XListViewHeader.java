/*
 * A pull-to-refresh header whose visible size is the layout height of an inner container. The
 * height starts at 0 and XListView grows or shrinks it. Gravity BOTTOM keeps the content against
 * the lower edge, so it is revealed from above as the container grows. setState moves between
 * normal, ready and loading: it rotates the arrow, swaps the arrow for the progress indicator, and
 * updates the hint text and a current-time label.
 */
package com.albenex.wxapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.navigation.DateUtil;
import com.prinomex.yingshigame.views.MaterialCircleView;

public class XListViewHeader extends LinearLayout {

	private LinearLayout container;
	private ImageView arrowImage;
	private TextView hintText;
	private MaterialCircleView progressBar;
	private TextView timeText;

	private int state = STATE_NORMAL;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;

	private final int rotateDuration = 180;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	private XListView.FinishListener finishListener;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Height 0 keeps the header hidden until it is pulled or expanded.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);

		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ys_xlistview_header, null);
		addView(container, lp);
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);

		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);

		timeText = (TextView) findViewById(R.id.xlistview_header_time_textview);

		progressBar = (MaterialCircleView) findViewById(R.id.xlistview_header_progressbar);

		// fillAfter holds the arrow at its end angle. "Up" turns it from 0 to -180 degrees around
		// its centre, and "down" turns it back, each in 180ms.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				// 绕自身中心旋转
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				// 绕自身中心旋转
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 设置状态
	 */
	public void setState(int state) {
		// Repeated calls with the same state are ignored. Rotations and the onFinish call
		// therefore happen only on a real change.
		if (state == this.state) {
			return;
		}

		// Clearing the animation removes the held rotation before the arrow is hidden.
		if (state == STATE_LOADING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming from READY the arrow rotates back, and coming from LOADING its rotation is
			// cleared.
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}

			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}

			// onFinish fires on every change into NORMAL. That includes a drag falling back below
			// the threshold, not only the end of a refresh.
			if (this.finishListener != null) {
				this.finishListener.onFinish();
			}

			hintText.setText(R.string.xlistview_header_hint_normal);
			timeText.setText(DateUtil.getCurrentMonthDayTime());
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();// 释放动画
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText(R.string.xlistview_header_hint_ready);
				timeText.setText(DateUtil.getCurrentMonthDayTime());
			}
			break;
		case STATE_LOADING:
			hintText.setText(R.string.xlistview_header_hint_loading);
			timeText.setText(DateUtil.getCurrentMonthDayTime());
			break;
		}

		this.state = state;
	}

	/**
	 * Negative heights are clamped to 0, so a scroll-back or an upward drag cannot shrink the
	 * container below hidden.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	public LinearLayout getmContainer() {
		return container;
	}

	/**
	 * Returns the container's layout height in pixels, which is what setVisiableHeight last
	 * stored.
	 */
	public int getVisiableHeight() {
		return container.getLayoutParams().height;
	}

	/**
	 * 设置刷新完成监听器
	 */
	public void setOnFinishListener(XListView.FinishListener finishListener) {
		this.finishListener = finishListener;
	}

}
