package com.albenex.wxapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albenex.R;
import com.albenex.util.ScreenLayout;
import com.albenex.widget.CommCopyrightView;

public class ListViewFooter extends LinearLayout {
    private Context context;
    private View footerView;

    private CommCopyrightView copyrightView;
    public ListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public ListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void hideFooter() {
        // A height of 0 collapses the footer while keeping it in the layout; showFooter restores
        // it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }

    public void showFooter() {
        // 44 dp is converted to pixels for the current screen before it is written to the params.
        int height = ScreenLayout.dipToPx(context, 44);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) footerView.getLayoutParams();
        lp.height = height;
        footerView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null parent drops the root's XML layout params, so full-width,
        // wrap-content params are set after addView.
        RelativeLayout moreView = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.ys_ch_footer_view, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        footerView = moreView.findViewById(R.id.ch_refresh_footer);
        copyrightView = (CommCopyrightView) moreView.findViewById(R.id.ys_copyright_layout);
    }
    
    public void setCopyrightViewVisibility(boolean isVislble){
    	if(isVislble){
    		copyrightView.setVisibility(View.GONE);
    	}else{
    		copyrightView.setVisibility(View.GONE);
    	}
    }
    
    public void setCopyHeight(int height){
    	// The height is in pixels, as layout params take; the cast throws if the view's parent is
    	// not a RelativeLayout.
    	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) copyrightView.getLayoutParams();
    	lp.height = height;
    	copyrightView.setLayoutParams(lp);
    }
    
}
