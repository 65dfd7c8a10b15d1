/*
 * A horizontally scrolling row of tabs built from a list of titles, with a filled bar drawn under
 * the selected one. setTitles inflates one tab per title into tabContainer. Clicks and
 * setCurrentItem both go through selectTab, which recolours the old and new tabs, scrolls the new
 * one into view and drives the right-arrow listener. Size changes feed measureTabs, which finds
 * midPosition, the last tab that still fits in the view, and selectTab uses it to show or hide the
 * arrow. highlightTab and scrollToTab set indicatorWidth and indicatorLeft, which dispatchDraw
 * reads to paint the bar after the children.
 */
package com.albenex.activity.cibn.videosetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;

import java.util.List;

/**
 * 通用标签指示器，适用于少选项下的选项卡
 * 
 * 扩展于HorizontalScrollView
 */
public class UniversalIndicator extends HorizontalScrollView {
    public static final boolean DEBUG = false;
    
    public static final int DEFAULT_TEXT_SIZE = 16;
    public Context context;
    /**
     * Read from the styleable; when true each tab gets an equal share of the width through a
     * weighted layout instead of wrapping its text.
     */
    private boolean textSizeScaled = false;
    
    public LinearLayout tabContainer;
    public int selectedPosition = 0;
    public int selectedColor;
    public int unselectedColor;
    /**
     * When true the selected tab's text grows by 2, the bar is not drawn, and selectTab skips its
     * invalidate.
     */
    public boolean selectedTextScaled;
    public int textSize;
    public Paint indicatorPaint;
    public int indicatorColor;
    public int defaultTabMargin;
    public int tabMargin;
    public int defaultSelectedColor;
    public int defaultUnselectedColor;
    public int defaultIndicatorColor;
    public int defaultIndicatorHeight;
    public int indicatorHeight = 0;
    
    /**
     * Set only in onSizeChanged, so both stay 0 until the first size change; measureTabs and the
     * scroll offset depend on them.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * indicatorLeft and indicatorWidth are the horizontal extent of the bar, written by
     * scrollToTab and highlightTab and read on every draw.
     */
    public int indicatorLeft = 0;
    public int indicatorWidth = 0;
    public int indicatorBottomMargin = 0;
    
    private ArrowVisibilityListener arrowVisibilityListener = null;
    /**
     * Lets the owner show or hide a right-hand arrow; selectTab calls it after each selection
     * change it carries out.
     */
    public interface ArrowVisibilityListener{
    	void showRightArrow();
    	void hideRightArrow();
    }
    public void setUpdateInde(ArrowVisibilityListener listener){
    	arrowVisibilityListener = listener;
    }
    
    
    public LinearLayout.LayoutParams tabLayoutParams;
    public OnTabSelectChangedListener tabSelectChangedListener;
    public OnRepeatClickListener repeatClickListener;
    
    //记录totalTabWidth和midPosition，用于判断右侧箭头的显示
    int totalTabWidth = 0;//用于记录加载过的tab条目的总长度
    boolean midPositionUnset = true;//记录是否应该计算中间position 
    int midPosition = 0;//记录应该计算中间position时对应的值
    
    public UniversalIndicator(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches tabContainer to at least the visible width, which the weighted
        // layout params need to share that space.
        setFillViewport(true);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(HORIZONTAL);
        addView(tabContainer);
        
        defaultSelectedColor = Color.parseColor("#0000FF");
        defaultUnselectedColor = Color.parseColor("#FF0000");
        defaultIndicatorColor = Color.parseColor("#00FF00");
        // The dp values are converted to pixels for this screen's density; the bottom margin comes
        // out as 0.
        defaultIndicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        defaultTabMargin = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        indicatorBottomMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
        
        // Attributes are read by index; each falls back to the default computed above when absent,
        // and the array is recycled once all are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Indicator);
        selectedColor = a.getColor(2, defaultSelectedColor);
        unselectedColor = a.getColor(1, defaultUnselectedColor);
        tabMargin = (int) a.getDimension(3, defaultTabMargin);
        selectedTextScaled = a.getBoolean(4, false);
        textSize = a.getInt(5, DEFAULT_TEXT_SIZE);
        indicatorHeight = (int) a.getDimension(6, defaultIndicatorHeight);
        indicatorColor = a.getColor(0, defaultIndicatorColor);
        textSizeScaled = a.getBoolean(7, false);
        a.recycle();
        
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);
        
        // Weighted params give every tab width 0 and weight 1, so tabs split the container
        // equally; otherwise each tab is as wide as its content. This one instance is shared by
        // every tab added.
        tabLayoutParams = textSizeScaled ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f) :
            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabLayoutParams.setMargins(tabMargin, 0, tabMargin, 0);
    }

    public UniversalIndicator(Context context){
        this(context, null);
    }


    /**
     * Replaces all tabs with the given titles and resets the selection to the first; a null or
     * empty array leaves the current tabs untouched.
     */
    public void setTitles(String[] titlesnum){
    	
        if(titlesnum == null || titlesnum.length == 0){
            return;
        }
        
        if(tabContainer == null){
            return;
        }
        
        tabContainer.removeAllViews();
        // Must be reset before addTab runs: after removeAllViews a stale index such as 3 would be
        // past the new child count, and selectTab would return without selecting anything.
        selectedPosition = 0;

        for(int i = 0; i < titlesnum.length; i++){
        	// Inflated without a parent; addTab attaches it with the shared layout params.
        	View view = LayoutInflater.from(context).inflate(R.layout.ys_indicator_tab, null);
            addTab(i, titlesnum[i], view);
        }
        if(tabContainer.getChildCount() > 0){
            View tab = tabContainer.getChildAt(0);
            if(tab != null){
                // Highlights the first tab once more, on top of the selection addTab already made.
                highlightTab(tab, 0);
                invalidate();
            }
        }
    }

    
    /**
     * Same flow as the array overload.
     */
    public void setTitles(List<String> titles){
    	
    	if(titles == null || titles.size() == 0){
            return;
        }
    	
    	
        if(titles == null || titles.size() == 0){
            return;
        }
        
        if(tabContainer == null){
            return;
        }
        
        tabContainer.removeAllViews();
        selectedPosition = 0;

        for(int i = 0; i < titles.size(); i++){
        	View view = LayoutInflater.from(context).inflate(R.layout.ys_indicator_tab, null);
            addTab(i, titles.get(i), view);
        }
        if(tabContainer.getChildCount() > 0){
            View tab = tabContainer.getChildAt(0);
            if(tab != null){
                highlightTab(tab, 0);
                invalidate();
            }
        }
    }
    

    /**
     * Positions at or past the tab count are ignored by selectTab's bounds check.
     */
    public void setCurrentItem(int position){
        selectTab(tabContainer.getChildAt(position), position);
    }

    private boolean isSelectedTextScaled(){
        return selectedTextScaled;
    }
    
    /**
     * Sets up one tab: text, starting colour and size, focusability, and a click handler. After
     * inserting at position it selects tab 0, so after a full setTitles the first tab is the
     * selected one.
     */
    private void addTab(final int position, String title, View tabView){
        TextView tab = (TextView) tabView.findViewById(R.id.tab_item);
        if(tab != null){
            tab.setText(title);
            tab.setTextColor(selectedColor);
            tab.setTextSize(textSize);
        }
        tabView.setFocusable(true);
        tabView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // position is captured per tab, so a click compares it against the live
                // selectedPosition and reports a repeat click instead of reselecting.
                if(selectedPosition != position){
                    selectTab(tabView, position);
                }else{
                    if(repeatClickListener != null){
                        repeatClickListener.onRepeatClick();
                    }
                }
            }
        });
        tabContainer.addView(tabView, position, tabLayoutParams);
        if(tabContainer.getChildCount() > 0){
            this.selectTab(tabContainer.getChildAt(0), 0);
        }
    }
    
    public void measureTabs(){
    	 //累加各tab文字宽度与默认间距，记录总宽度首次超过视图宽度时的前一个position
    	 //temp为当前tab文字的长度
    	 //viewWidth 为控件的总长度
    	 int childCount = tabContainer.getChildCount();
        	if(childCount > 0){
	        	
	        	for(int i=0; i<childCount; i++){
	        		TextView tab = (TextView) tabContainer.getChildAt(i) ;
	        		int temp = (int)tab.getPaint().measureText(tab.getText().toString());
	        		totalTabWidth = totalTabWidth+temp+defaultTabMargin;
	        		Log.e("info", "mDefaultMargin = " + defaultTabMargin);
	        		// Example: viewWidth 300 and three tabs each adding 100 (text width plus
	        		// defaultTabMargin) reach 300 at i=2, so midPosition becomes 1. If the first
	        		// tab alone reaches the width, midPosition becomes -1.
	        		if(totalTabWidth >= viewWidth && true == midPositionUnset){
	        			midPositionUnset = false; 
	        			midPosition = i - 1;
	        		}
	            }
        	}
        	
    }
    
    /**
     * Moves the selection: unhighlights the previous tab, highlights the new one, scrolls to it,
     * then updates the arrow. Returns without change when either index is at or past the tab
     * count.
     */
    private void selectTab(View tab, int position){
        
        if(tabContainer == null 
                || tabContainer.getChildCount() <= selectedPosition 
                || tabContainer.getChildCount() <= position){
            return;
        }
        
        View unselectedTab = tabContainer.getChildAt(selectedPosition);
        if(unselectedTab != null){
            // onTabUnselected receives the new position here, not the index of the tab losing
            // selection.
            unhighlightTab(unselectedTab, position);
        }
        
        selectedPosition = position;
        highlightTab(tab, selectedPosition);
        scrollToTab(selectedPosition);
        //根据midPosition决定右滑箭头是否显示，最后一个标签选中时隐藏箭头
        Log.e("info","midlePosition = "+ midPosition +  " positon = " + position);
        // Example: midPosition 4 with 8 tabs shows the arrow from position 2 (4/2) onward and
        // hides it for 0 and 1; midPosition 0 hides it for every position.
        if (midPosition<tabContainer.getChildCount()){
        if (position>=(midPosition/2) && 0 != midPosition){
            if(arrowVisibilityListener != null){
            	arrowVisibilityListener.showRightArrow();
            }
        }else{
        	if(arrowVisibilityListener != null){
            	arrowVisibilityListener.hideRightArrow();
            }
        }
       }
        // Runs after the midPosition check, so selecting the last tab ends with the arrow hidden
        // whatever that check decided.
        if (position==tabContainer.getChildCount()-1){
        	if(arrowVisibilityListener != null){
            	arrowVisibilityListener.hideRightArrow();
            }
        }
        // The redraw moves the bar to its new place; when the bar is not drawn, this step is
        // skipped.
        if(!isSelectedTextScaled()){
            invalidate();
        }
    }
    
    
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is stored before measureTabs, which compares tab widths against viewWidth.
        viewWidth = w;
        viewHeight = h;
        
        measureTabs();
    }
    
    private void scrollToTab(int position){
        if(tabContainer.getChildCount() > position){
            View tab = tabContainer.getChildAt(position);
            if(tab != null){
                // Example: viewWidth 900 gives an offset of 300; a tab whose text starts at 1000
                // with tabMargin 40 scrolls to x 660, leaving it about a third of the way in.
                int offset = viewWidth / 3;
                TextView text = (TextView) tab.findViewById(R.id.tab_item);
                // A left of 0, as before layout, falls back to tabMargin so the bar starts at the
                // first tab's margin.
                indicatorLeft =  text.getLeft() == 0 ? tabMargin : text.getLeft();
                //滚动使选中的标签位于视图左侧约三分之一处
                smoothScrollTo(text.getLeft()-tabMargin-offset, 0);
            }
        }
    }
    
    /**
     * Restores the normal size when scaling is on, notifies the listener, and sets the text to
     * selectedColor, the same colour addTab gives every new tab.
     */
    private void unhighlightTab(View tab, int position){
        if(tab != null){
            TextView tv = (TextView) tab.findViewById(R.id.tab_item);
            if(tv != null){
                if(isSelectedTextScaled()){
                    tv.setTextSize(textSize);
                }
                
                if(tabSelectChangedListener != null){
                    tabSelectChangedListener.onTabUnselected(tab, position);
                }
                tv.setTextColor(selectedColor);
            }
        }
    }
    
    /**
     * Applies the selected look: text size plus 2 when scaling is on, a listener callback, the
     * text colour unselectedColor, and a new indicatorWidth.
     */
    private void highlightTab(View tab, int position){
        if(tab != null){
            TextView tv = (TextView) tab.findViewById(R.id.tab_item);
            if(tv != null){
                if(isSelectedTextScaled()){
                    tv.setTextSize(textSize + 2);
                }
                
                if(tabSelectChangedListener != null){
                    tabSelectChangedListener.onTabSelected(tab, position);
                }
                tv.setTextColor(unselectedColor);
                
                // On the first call the measured width can still be 0 before layout, so the text's
                // own pixel bounds are used; later calls take the view's measured width.
                if(indicatorWidth == 0){
                    Rect indicatorRect = new Rect();
                    
                    tv.getPaint().getTextBounds("" + tv.getText().toString(), 0, tv.getText().length(), indicatorRect);
                    indicatorWidth = indicatorRect.width();
                    
                }else{
                    indicatorWidth = tv.getMeasuredWidth();
                }
            }
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas){
        super.dispatchDraw(canvas);
        
        // Drawing after super puts the bar on top of the tabs.
        drawIndicator(canvas);
    }
    
    public void drawIndicator(Canvas canvas){
        if(!isSelectedTextScaled()){
            // Example: viewHeight 60, indicatorHeight 5 and a bottom margin of 0 give a bar from y
            // 55 to 60, spanning from indicatorLeft to indicatorLeft + indicatorWidth.
            Rect indicatorBounds = new Rect(
                    indicatorLeft, 
                    viewHeight - indicatorHeight - indicatorBottomMargin, 
                    indicatorLeft + indicatorWidth, 
                    viewHeight - indicatorBottomMargin);
            canvas.drawRect(indicatorBounds, indicatorPaint);
        }
    }
    
    /**
     * Called from highlightTab and unhighlightTab, so it also fires while setTitles builds the
     * tabs.
     */
    public static interface OnTabSelectChangedListener{
        public void onTabSelected(View tab, int position);
        public void onTabUnselected(View tab, int position);
    }
    
    /**
     * Fired when the tab that is already selected is clicked again.
     */
    public static interface OnRepeatClickListener{
        public void onRepeatClick();
    }
    
    public void setOnRepeatClickListener(OnRepeatClickListener repeatClickListener){
        this.repeatClickListener = repeatClickListener;
    }
    
    public void setOnTabSelectChangedListener(OnTabSelectChangedListener tabSelectChangedListener){
        this.tabSelectChangedListener = tabSelectChangedListener;
    }
}
