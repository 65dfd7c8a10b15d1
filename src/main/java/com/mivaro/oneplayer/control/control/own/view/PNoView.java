/*
 * A TextView that draws its text twice to produce outlined lettering. The first pass is black and
 * thick, and the second pass is white and thin on top of it. Both passes reuse the view's own
 * Paint, so the style changes also apply to later measuring and drawing.
 */
package com.mivaro.oneplayer.control.control.own.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class PNoView extends TextView {
	private Paint mPaint;
	public PNoView(Context ctx) {
		super(ctx);
		mPaint = getPaint();
	}

	public PNoView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		mPaint = getPaint();
	}


	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (mPaint == null)
			return;

		// The black pass uses a 5 px stroke with FILL_AND_STROKE and fake bold, so each glyph is
		// widened and forms a border.
		int textColor = 0xff000000;
		setTextColor(textColor);
		mPaint.setColor(textColor); // 这个函数才是用于绘制文字阴影边框的颜色
		mPaint.setStrokeWidth(5); // 设置线宽
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setFakeBoldText(true); // 为true字体会更粗
		super.onDraw(canvas);

		// The white pass uses a zero stroke and normal weight and is drawn over the black glyphs,
		// so only the black rim shows around the white text.
		textColor = 0xffffffff;
		setTextColor(textColor);
		mPaint.setColor(textColor); // 这个函数才是用于绘制文字阴影边框的颜色
		mPaint.setStrokeWidth(0); // 设置线宽
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setFakeBoldText(false); // 为true字体会更粗
		super.onDraw(canvas);
	}
}
