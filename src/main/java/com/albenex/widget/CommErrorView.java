/*
 * A full-size placeholder panel that inflates an icon, a message, a description and a button, then
 * switches among preset states picked by the TYPE_ constants. setErrorType first hides the three
 * texts. It then shows only the ones the chosen state uses, sets the icon and text, and makes the
 * panel visible. setErrorMsg and setErrorDesc can override the text afterwards. Taps on the panel
 * or the button go through onClick to the single OnRetryListener, if one is set.
 */
package com.albenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;

public class CommErrorView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Codes passed to setErrorType; any other value hides the texts and leaves the current icon in
	 * place.
	 */
	public static final int TYPE_RETRY = 0X01;
	public static final int TYPE_HISTORY_EMPTY = 0x02;
	public static final int TYPE_COLLECT_EMPTY = 0x03;
	public static final int TYPE_SCAN = 0X04;
	public static final int TYPE_NETWORK = 0X05;
	public static final int TYPE_EMPTY = 0X06;
	public static final int TYPE_EMPTY_NO_ACTION = 0X07;
	public static final int TYPE_ADDRESS_ERROR = 0X08;
	
	private ImageView iconView = null;
	private TextView messageView = null;
	private TextView descView = null;
	private TextView buttonView = null;
	private OnRetryListener retryListener = null;
	
	public CommErrorView(Context context) {
		super(context);
		initView();
	}
	
	public CommErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public CommErrorView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
	}
	
	/**
	 * All three constructors share this. The layout is attached to this view, so the four children
	 * can be found by id right after inflation, and a white background is then applied.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.ys_comm_error_layout, this, true);
		iconView = (ImageView) findViewById(R.id.comm_error_icon);
		messageView = (TextView) findViewById(R.id.comm_error_msg);
		descView = (TextView) findViewById(R.id.comm_error_desc);
		buttonView = (TextView) findViewById(R.id.comm_error_btn);
		setBackgroundColor(getContext().getResources().getColor(R.color.white));
	}
	
	public void setErrorType(int errorType){
		// Each case starts with all three texts gone, so nothing shown by an earlier type carries
		// over; the case then turns back on only what it needs.
		hideTexts();
		String msg = "";
		String desc = "";
		// The retry and address-error cases do not override this default icon.
		int resId = R.drawable.border_image_error;
		switch(errorType){
		case TYPE_RETRY:
			msg = "数据加载失败";
			desc = "轻触屏幕重试";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			// Retry-style states make the whole panel clickable, routing taps through onClick to
			// the retry listener; the empty states clear it with null.
			setOnClickListener(this);
			break;
		case TYPE_HISTORY_EMPTY:
			resId = R.drawable.border_image_history;
			msg = "暂无播放记录";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			setOnClickListener(null);
			break;
		case TYPE_COLLECT_EMPTY:
			resId = R.drawable.border_image_collect;
			msg = "暂无收藏记录";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			setOnClickListener(null);
			break;
			
		case TYPE_SCAN:
			msg = "暂无载入视频";
			desc = "点击扫描，加载本地视频观看";
			buttonView.setText("点击扫描");
			buttonView.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			// Only the button gets the click routing here; the panel's own click listener stays as
			// any earlier call set it.
			buttonView.setOnClickListener(this);
			resId = R.drawable.border_image_content;
			break;
		case TYPE_NETWORK:
			resId = R.drawable.border_image_wifi;
			msg = "暂无网络，请检查网络设置";
			desc = "轻触屏幕重试";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			setOnClickListener(this);
			break;
		case TYPE_EMPTY:
			msg = "暂无内容";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			setOnClickListener(null);
			resId = R.drawable.border_image_content;
			break;
		// Unlike TYPE_EMPTY, this case does not touch the panel's click listener, so a listener
		// set by an earlier call remains.
		case TYPE_EMPTY_NO_ACTION:
			msg = "暂无内容";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.GONE);
			resId = R.drawable.border_image_content;
			break;
		case TYPE_ADDRESS_ERROR:
			msg = "抱歉，您输入的地址有误!";
			desc = "轻触屏幕重试";
			messageView.setVisibility(View.VISIBLE);
			descView.setVisibility(View.VISIBLE);
			setOnClickListener(this);
			break;
		default:
			// Zero marks an unknown type, so the check below keeps the icon already shown.
			resId = 0;
			break;
		}
		if(resId != 0){
			iconView.setImageResource(resId);
		}
		// Texts are written even when their view is hidden; for example, TYPE_HISTORY_EMPTY writes
		// an empty desc into a view that is gone.
		messageView.setText(msg);
		descView.setText(desc);
		setVisibility(View.VISIBLE);
	}
	
	private void hideTexts(){
		messageView.setVisibility(View.GONE);
		descView.setVisibility(View.GONE);
		buttonView.setVisibility(View.GONE);
	}
	
	/**
	 * Call this after setErrorType, because setErrorType rewrites the message text.
	 */
	public void setErrorMsg(String msg){
		messageView.setText(msg);
		messageView.setVisibility(View.VISIBLE);
	}
	
	public void setErrorDesc(String desc){
		descView.setText(desc);
		descView.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		setVisibility(View.GONE);
	}
	
	/**
	 * Only the label and click routing change; visibility stays as setErrorType left it, and only
	 * TYPE_SCAN makes the button visible.
	 */
	public void setErrorBtn(String btnStr){
		buttonView.setText(btnStr);
		buttonView.setOnClickListener(this);
	}
	
	/**
	 * Both GONE, as set by hide, and INVISIBLE count as not showing.
	 */
	public boolean isShowing(){
		return getVisibility() == View.VISIBLE;
	}
	
	/**透明的背景
	 * 
	 */
	public void setTransparentBackground(){
		setBackgroundColor(getContext().getResources().getColor(R.color.translate));
	}
	
	/*点击事件触发重试
	 */ 
	@Override
	public void onClick(View view){
		if(retryListener != null){
			retryListener.onRetry();
		}
	}

	/**接口监听，处理重试
	 *@param listener
	 */
	public void setOnRetryListener(OnRetryListener listener){
		retryListener = listener;
	}
	
	/** 
	 * 功能包含：文件扫描（无数据显示），本地无数据显示，本地视频为空（无数据显示），无网络显示，数据获取失败显示。
	 */
	public interface OnRetryListener{
		void onRetry();
	}
}
