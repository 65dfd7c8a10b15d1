package com.albenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.entity.MainCategoryEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 退出弹窗：服务器下发的图片和两个按钮（打开活动页 / 退出）。图片加载好之后才可展示（isReady）。
 */
public class QuitDialog extends Dialog {

	private final ImageView imageView;
	private final TextView openView;
	private final TextView closeView;
	private boolean ready = false;

	public QuitDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.ys_quit_dialog);
		imageView = (ImageView) findViewById(R.id.quit_dialog_image);
		openView = (TextView) findViewById(R.id.quit_dialog_open);
		closeView = (TextView) findViewById(R.id.quit_dialog_close);
	}

	public void setData(MainCategoryEntity.InfoBean.QuitBean quit) {
		if (!TextUtils.isEmpty(quit.getGoto_button())) {
			openView.setText(quit.getGoto_button());
		}
		if (!TextUtils.isEmpty(quit.getQuit_button())) {
			closeView.setText(quit.getQuit_button());
		}
		ready = false;
		if (!TextUtils.isEmpty(quit.getImage())) {
			Glide.with(getContext().getApplicationContext()).load(quit.getImage())
					.into(new GlideDrawableImageViewTarget(imageView) {
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
							super.onResourceReady(resource, animation);
							ready = true;
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							ready = false;
						}
					});
		}
	}

	public boolean isReady() {
		return ready;
	}

	public View getOpenView() {
		return openView;
	}

	public View getCloseView() {
		return closeView;
	}
}
