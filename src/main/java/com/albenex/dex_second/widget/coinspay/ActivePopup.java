/*
 * Shows a full-screen, transparent-backed popup that displays a promotional image described by a
 * JSON message. The constructor sizes the image and wires both clicks to onClick. bind stores url
 * and code and starts the image load, and the popup appears only when that load finishes. Tapping
 * the image opens url as a web page, and tapping close just dismisses. Both clicks log a
 * statistics event tagged with code and then record source plus code in shared preferences.
 */
package com.albenex.dex_second.widget.coinspay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.ScreenLayout;
import com.albenex.util.SharedPrefsUtil;
import com.albenex.util.StringUtils;
import com.albenex.util.ToastUtils2;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivePopup extends PopupWindow implements View.OnClickListener {

	ImageView closeButton;
	ImageView bgImage;

	Context context;
	View contentView;

	String url;
	String code;
	String source;

	public ActivePopup(Context context) {
		super(context);
		this.context = context;
		contentView = View.inflate(this.context, R.layout.ys_main_active_pop_layout, null);
		closeButton = (ImageView) contentView.findViewById(R.id.ys_main_active_close);
		bgImage = (ImageView) contentView.findViewById(R.id.ys_main_active_bg);
		// The image is the screen width minus 30dp on each side, with height = width / 0.8, giving
		// a 4:5 ratio. On a 1080px screen where 30dp is 90px, that is 900 by 1125.
		int margin = ScreenLayout.dipToPx(this.context, 30);
		int width = ScreenLayout.getScreenWidth(this.context) - 2*margin;
		double height = width / 0.8;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = (int)height;

		bgImage.setLayoutParams(layoutParams);
		closeButton.setOnClickListener(this);
		bgImage.setOnClickListener(this);

		setContentView(contentView);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopupFadeAnimation);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		update();
	}

	/**
	 * A null message returns the popup unbound and unshown. Without an "img" key nothing triggers
	 * showPopup. A JSONException stops reading the remaining keys, so later fields stay unset.
	 */
	public ActivePopup bind(JSONObject popMsg, String source, final View view) {
		if (popMsg == null) {
			return this;
		}
		try {
			this.source = source;
			if (!popMsg.isNull("img")) {
				String imgUrl  = popMsg.getString("img");
				KmGlide.setImageAutoUriForNoScale(context, bgImage, Uri.parse(imgUrl), new KmGlide.OnKmGlideLoadListener() {
					@Override
					public void loadFailed() {

					}

					@Override
					public void loadFinish() {
						// loadFailed does nothing, so a failed image load means the popup is never
						// displayed.
						showPopup(view);
					}
				});
			}
			if (!popMsg.isNull("url")) {
				url = popMsg.getString("url");
			}
			if (!popMsg.isNull("code")) {
				code = popMsg.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * A null anchor skips both display and the impression event.
	 */
	private void showPopup(View view) {
		if (view != null) {
			showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			Statistics.onEvent(context, "首页_弹窗_展现量_" + code);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ys_main_active_bg:
				// When url is missing, the popup stays open, only a toast appears, and nothing is
				// marked as shown.
				if (StringUtils.isNullOrEmpty((CharSequence) url)) {
					ToastUtils2.show(context, "链接地址无效!");
					return;
				}
				Navigator.openWebPage(context, url);
				dismiss();
				Statistics.onEvent(context, "首页_弹窗_点击量_" + code);
				markShown();
				break;
			case R.id.ys_main_active_close:
				dismiss();
				Statistics.onEvent(context, "首页_弹窗_关闭量_" + code);
				markShown();
				break;
		}
	}

	/**
	 * A missing code records nothing. Otherwise the stored value is source followed by code,
	 * replacing any earlier value; for example, "home" and "42" give "home42".
	 */
	private void markShown() {
		if (!StringUtils.isNullOrEmpty((CharSequence) code)) {
			SharedPrefsUtil.saveString(context, SharedPrefsUtil.KEY_MAIN_ACTIVE_NAME, source + code);
		}
	}
}
