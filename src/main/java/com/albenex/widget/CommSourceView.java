/*
 * A full-screen popup list of play links. The view inflates its own layout and wraps itself in a
 * focusable PopupWindow, which show centers on screen. setData and setSelectedIndex feed the
 * SourceAdapter, and show caps the list height when there are more than six links. Picking a
 * different row reports the link and its index through onSourceSelected, while picking the current
 * row only shows a warning. Either way, onDismiss is reported and the popup closes. Tapping the
 * mask or the cancel button also closes it.
 */
package com.albenex.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.adapter.SourceAdapter;
import com.albenex.dex_second.bean.details.PlayLinkEntity;
import com.albenex.util.Logger;
import com.albenex.util.NetworkUtils2;
import com.albenex.util.ScreenLayout;
import com.albenex.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**  类描述：切换播放源
 * 功能描述：默认是隐藏的，通过调用show显示，注意实现OnSourceListener。如果触发OnSourceListener.onSourceSelected则自动隐藏
 * @see #setData
 * @see #setSelectedIndex
 */
public class CommSourceView extends RelativeLayout {
	/**
	 * Tapped rows are compared against this index, and it is updated before onSourceSelected is
	 * called.
	 */
	private int selectedIndex = 0;
	private List<PlayLinkEntity> playLinks = new ArrayList<PlayLinkEntity>();
	
	private Context context = null;
	private ListView listView = null;
	private Button cancelButton = null;
	private RelativeLayout maskLayout = null;
    private SourceAdapter sourceAdapter = null;
	private PopupWindow popupWindow = null;
	private OnSourceListener sourceListener = null;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Any exception, such as a position past the end of playLinks, is caught and printed;
			// dismiss is then skipped, so the popup stays open.
			try{
				// Without a network the tap is ignored and the popup stays open.
				if(!NetworkUtils2.isNetworkAvailable(context)){
					ToastUtils2.showNetworkError(context);
					return;
				}
				if(selectedIndex != position){
					selectedIndex = position;
					if(sourceListener != null && playLinks != null){
						// This view always passes 0 as the third argument.
						sourceListener.onSourceSelected(playLinks.get(position), selectedIndex, 0);
					}
				}else{
					Logger.showToast(context, context.getResources().getString(R.string.commplayer_source_warning));
				}
				// Here onDismiss is reported before the popup closes; the mask and cancel handler
				// closes first, then reports.
				if(sourceListener != null){
					sourceListener.onDismiss();
				}
				dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener dismissClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
			if(sourceListener != null){
				sourceListener.onDismiss();
			}
		}
	};
	
	public CommSourceView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public CommSourceView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public CommSourceView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init(){
		initViews();
		bindListeners();
	}
	
	public void setSelectedIndex(int index){
		this.selectedIndex = index;
		sourceAdapter.setSelectedIndex(selectedIndex);
	}
	
	/**
	 * playLinks refers to the caller's list itself, so show's size check and row lookups see any
	 * later changes the caller makes.
	 */
	public void setData(List<PlayLinkEntity> sources){
		this.playLinks = sources;
		sourceAdapter.setItems(playLinks);
	}
	
	private void initViews(){
		LayoutInflater.from(context).inflate(R.layout.ys_comm_source_view, this);
		cancelButton = (Button) findViewById(R.id.comm_source_cancel);
		maskLayout = (RelativeLayout) findViewById(R.id.ys_comm_source_rlyt);
		sourceAdapter = new SourceAdapter(context, playLinks);
		listView = (ListView) findViewById(R.id.comm_source_listview);
		listView.setAdapter(sourceAdapter);
		// The popup wraps this view itself at full width and height; the empty BitmapDrawable
		// background together with outside-touchable lets touches outside close it.
		popupWindow = new PopupWindow(CommSourceView.this, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
	}
	
	private void bindListeners(){
		listView.setOnItemClickListener(itemClickListener);
		maskLayout.setOnClickListener(dismissClickListener);
		cancelButton.setOnClickListener(dismissClickListener);
	}
	
	public boolean isShowing(){
		if(popupWindow != null){
			return popupWindow.isShowing();
		}
		return false;
	}
	
	public void show(){
		/*动态调整弹出列表的高度
		 */
		try{
			RelativeLayout.LayoutParams params = (LayoutParams) listView.getLayoutParams();
			// More than six links caps the list at a third of the screen height, so a 1920 px
			// screen gives 640 px; otherwise the current height is kept.
			if(playLinks.size() > 6){
				params.height = ScreenLayout.getScreenHeight(context)/3;
			}
			listView.setLayoutParams(params);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Prevents calling showAtLocation on a popup that is already showing.
		if(!popupWindow.isShowing()){
			popupWindow.showAtLocation(CommSourceView.this, Gravity.CENTER, 0, 0);
		}
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	public void setOnSourceListener(OnSourceListener listener){
		this.sourceListener = listener;
	}
	
	public interface OnSourceListener{
		void onSourceSelected(PlayLinkEntity info, int index, int what);
		void onDismiss();
	}

}
