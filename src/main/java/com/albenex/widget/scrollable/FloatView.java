package com.albenex.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 浮在列表上方的筛选条：列表向下滚时收起（向上移出），向顶部滚或停下时展开。
 * 子类在 setContentView 里放入自己的内容。
 */
public class FloatView extends FrameLayout {

	private boolean showing = true;

	public FloatView(Context context) {
		super(context);
		setContentView(context);
	}

	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView(context);
	}

	protected void setContentView(Context context) {
	}

	public void show() {
		showAnimated(true);
	}

	public void showAnimated(boolean animated) {
		if (!showing) {
			showing = true;
			moveTo(0, animated);
		}
	}

	public void hide() {
		if (showing) {
			showing = false;
			moveTo(-getHeight(), true);
		}
	}

	/** 直接设为收起或展开，不带动画 */
	public void setFolded(boolean folded) {
		showing = !folded;
		moveTo(folded ? -getHeight() : 0, false);
	}

	public boolean isShowing() {
		return showing;
	}

	private void moveTo(float translationY, boolean animated) {
		animate().cancel();
		if (animated) {
			animate().translationY(translationY).setDuration(200).start();
		} else {
			setTranslationY(translationY);
		}
	}
}
