/*
 * An EditText that forwards its text-change callbacks to one optional listener and shows a
 * suggestion popup list beneath itself. A caller first picks the host container with
 * setFatherRelativeLayouyt or setFatherLinearLayout. It then feeds results through
 * updateSuggestions, which rebuilds the shared items list, refreshes SuggestAdapter and attaches
 * or detaches popView on that container. The adapter renders each entry as an actor row, a video
 * row or a plain suggestion row, and wraps the part of a title that matches the field's current
 * text in the middleText template. Row taps go back through OnSuggestClickListener, and suggestion
 * taps also record a statistics event.
 */
package com.albenex.dex_second.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.search.SAssociateItem;
import com.albenex.dex_second.bean.search.SRActorItem;
import com.albenex.dex_second.bean.search.SearchAssociateBean;
import com.albenex.dex_second.bean.search.SearchAssociateEntity;
import com.albenex.util.TagResources;
import com.albenex.util.StringUtils;
import com.prinomex.yingshigame.glide.KmGlide;
import com.pelvivia.log.Statistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AssociateEditText extends EditText {
    
    private Context context=null;
    private TextChangeListener textChangeListener=null;
    /**
     * Shared by both parent kinds; updateSuggestions sets weight 1 on it before a LinearLayout
     * attach, and that weight stays on the object for later attaches.
     */
    private LinearLayout.LayoutParams popLayoutParams=new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    /**
     * Inflated in initView during construction; setPopView only swaps the view that is attached
     * and removed, while listView stays the one found in the view inflated at construction.
     */
    private View popView=null;
    private ListView listView=null;
    //搜索联想下拉按浮动在搜索框下面
    private RelativeLayout parentRelativeLayout=null;//父view
    private LinearLayout parentLinearLayout=null;//父view
    /**
     * Chooses which of the two parent fields the attach and remove paths use; set by whichever
     * setFather method ran last.
     */
    private boolean inRelativeParent=false;
    
    /**
     * Used only as part of the statistics event name when a suggestion row is tapped.
     */
    private String searchWord;
    
    /**
     * Backing list read directly by SuggestAdapter and the click handler; created in initView and
     * replaceable with setMemoryData.
     */
    private List<SearchAssociateBean> items;

    private SuggestAdapter adapter;
	private OnSuggestClickListener itemClickListener;

    /**
     * Resource template with LEFT, TEMP and RIGHT placeholders, filled by highlightKeyword.
     */
    private String middleText;

    /**
     * Resource template with LEFT and RIGHT placeholders, used for the label lines in star and
     * video rows.
     */
    private String labelFormat;

	public void setMyOnItemClickListener(OnSuggestClickListener onItemClickListener) {
		itemClickListener=onItemClickListener;
	}
	
	public void setSearchWord(String searchWord) {
	    this.searchWord = searchWord;
    }
	
	/**
	 * Field initialisers, including textWatcher, run after super returns and before this body, so
	 * the watcher is non-null when it is registered. initView runs here, so popView, listView,
	 * items and adapter exist before any public method can be called.
	 */
	public AssociateEditText(Context context, AttributeSet attrs) {
		super(context, attrs); 
		this.context=context;
		initView();
		addTextChangedListener(textWatcher);
		middleText=getResources().getString(R.string.search_associate_middle);
		labelFormat =context.getResources().getString(R.string.search_result_lable_9);
	}
	
	public interface OnSuggestClickListener{
		void onItemSelected(SAssociateItem item);
		void onActorSelected(SRActorItem item);
	}
	
	/**
	 * Rebuilds items from infoEntity. With historyData every row is a plain suggestion (type 2),
	 * and an actor becomes a synthetic first row holding only the actor's name and is_web "2".
	 * Otherwise an actor becomes a type 0 row followed by plain rows, and without an actor the
	 * first list entry becomes a video row (type 1) and the rest plain. Example: no actor, three
	 * entries, not history gives types 1, 2, 2. One of the setFather methods must have been called
	 * beforehand.
	 */
	public void updateSuggestions(SearchAssociateEntity.InfoEntity infoEntity, boolean historyData) {
		items.clear();
		// A null entity empties the list and refreshes the adapter but leaves the popup attached
		// or detached as it was.
		if (infoEntity == null) {
			adapter.notifyDataSetChanged();
			return;
		}else {
			listView.setVisibility(View.VISIBLE);
			if (historyData) {
    			if (infoEntity.getActor()!= null) {
    				SAssociateItem defaultItem = new SAssociateItem();
    				defaultItem.setIs_web("2");
    				defaultItem.setTitle(infoEntity.getActor().getName());
    				SearchAssociateBean defaultSearchAssociateBean = new SearchAssociateBean(2, defaultItem);
    				items.add(defaultSearchAssociateBean);
    				if (infoEntity.getList() != null) {
    					for (SAssociateItem sAssociateItem : infoEntity.getList()) {
    						SearchAssociateBean item = new SearchAssociateBean(2, sAssociateItem);
    						items.add(item);
    					}
    				}
    			} else {
    				if (infoEntity.getList() != null) {
    					for (int i = 0; i < infoEntity.getList().size(); i++) {
    						SearchAssociateBean item = new SearchAssociateBean(2, infoEntity.getList().get(i));
    						items.add(item);
    					}
    				}
    			}
			}else {
    			if (infoEntity.getActor()!= null) {
    				SearchAssociateBean actorItem = new SearchAssociateBean(0);
    				actorItem.setActor(infoEntity.getActor());
    				items.add(actorItem);
    				if (infoEntity.getList() != null) {
    					for (SAssociateItem sAssociateItem : infoEntity.getList()) {
    						SearchAssociateBean item = new SearchAssociateBean(2, sAssociateItem);
    						items.add(item);
    					}
    				}
    			} else {
    				if (infoEntity.getList() != null) {
    					for (int i = 0; i < infoEntity.getList().size(); i++) {
    						if (i==0) {//第一个使用视频条目
    							SearchAssociateBean item = new SearchAssociateBean(1, infoEntity.getList().get(i));
        						items.add(item);
    						}else {
    							SearchAssociateBean item = new SearchAssociateBean(2, infoEntity.getList().get(i));
        						items.add(item);
    						}
    						
    					}
    				}
    			}
			}
			
			
			
			
			// Non-empty results refresh the adapter and make sure the popup is attached; empty
			// results detach it from the chosen parent.
			if (items.size() > 0) {
			    adapter.notifyDataSetChanged();
			  	if (!popView.isShown()) {
					// The popup is detached from any current parent first, because addView throws
					// for a child that already has a parent.
					if (popView.getParent()!=null) {
						((ViewGroup)popView.getParent()).removeView(popView);
					}
					if (inRelativeParent) {
						parentRelativeLayout.addView(popView,popLayoutParams);
					}else {
						 // Weight 1 makes the popup share the LinearLayout's leftover space by
						 // weight.
						 popLayoutParams.weight=1;
						parentLinearLayout.addView(popView,popLayoutParams);
					}
					popView.setFocusable(true);
				}
			}else {
				if (inRelativeParent) {
					parentRelativeLayout.removeView(popView);
				}else {
					parentLinearLayout.removeView(popView);
				}
			}
		}
	}

	public void setFatherRelativeLayouyt(RelativeLayout layout) {
		parentRelativeLayout=layout;
		inRelativeParent=true;
	}

	public void setFatherLinearLayout(LinearLayout layout) {
		parentLinearLayout=layout;
		inRelativeParent=false;
	}


	/**
	 * The caller's list becomes the adapter's data by reference, so later updateSuggestions and
	 * clearAndHide calls clear and refill that same list; no refresh is issued here.
	 */
	public void setMemoryData(ArrayList<SearchAssociateBean> memoryId) {
		items=memoryId;
	}
	public void setTextChangeListener(TextChangeListener textChangeListener) {
		this.textChangeListener=textChangeListener;
	}


	/**
	 * Each callback checks textChangeListener at call time, so the listener can be swapped or
	 * cleared between edits.
	 */
	private TextWatcher textWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (textChangeListener!=null) {
				textChangeListener.onTextChanged(s, start, before, count);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Exceptions thrown by the listener's beforeTextChanged are swallowed here, while the
			// other two callbacks let them propagate.
			try {
				if (textChangeListener!=null) {
					textChangeListener.beforeTextChanged(s, start, count, after);
				}
			} catch (Exception e) {
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Clearing the field never reaches the listener's afterTextChanged, while the other two
			// callbacks still fire for it.
			if (s.length()==0) {
				return;
			}
			if (textChangeListener!=null) {
				textChangeListener.afterTextChanged(s);
			}
		}
	};
	public interface TextChangeListener {
		void afterTextChanged(Editable editable);
		void beforeTextChanged(CharSequence charSequence, int start, int count, int after);
		void onTextChanged(CharSequence s, int start, int before, int count);
	}
	public void clearTextChangeListener() {
		textChangeListener=null;
	}
	/**
	 * Removes the popup only while isShown is true, which needs it attached with itself and its
	 * ancestors visible; items are kept.
	 */
	public void dismissListView() {
		Log.e("info", "dismissListView");
		if (popView.isShown()) {
			if (inRelativeParent) {
				parentRelativeLayout.removeView(popView);
			}else {
				parentLinearLayout.removeView(popView);
			}
		}
	}
	
	public boolean isPopShown(){
		return popView.isShown();
	}
	
	/**
	 * Returns the inner ListView, not popView itself.
	 */
	public View getPopView(){
		return listView;
	}

	/**
	 * Unlike dismissListView, this empties the data first and removes the popup without checking
	 * isShown.
	 */
	public void clearAndHide() {
		items.clear();
		adapter.notifyDataSetChanged();
		if (inRelativeParent) {
			parentRelativeLayout.removeView(popView);
		}else {
			parentLinearLayout.removeView(popView);
		}
	}
	/**
	 * Always attaches to parentRelativeLayout with the shared popLayoutParams, whatever
	 * inRelativeParent says.
	 */
	public void showPopView() {
		parentRelativeLayout.addView(popView,popLayoutParams);
	}

	public void setPopView(View v) {
		popView=v;
	}
	/**
	 * Builds the popup once per instance: inflates popView, finds the list, installs the click
	 * handler and the adapter. Each call replaces items with a new empty list.
	 */
	private void initView() {
		if (popView==null) {
			popView=View.inflate(context,R.layout.ys_search_associate_layout, null);
		}
		if (listView==null) {
			listView=(ListView)popView.findViewById(R.id.lv_search_associate);
			listView.setItemsCanFocus(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Rows are looked up by position in items, so the list must still match what
					// the adapter last showed. A row carrying an actor goes to onActorSelected;
					// any other row goes to onItemSelected and then logs an event named from
					// searchWord, the 1-based position, and the item's id and title.
					if (itemClickListener!=null) {
						if (items.get(position).getActor()!=null) {
							//点击明星
							itemClickListener.onActorSelected(items.get(position).getActor());
						}else {
							itemClickListener.onItemSelected(items.get(position).getItem());
							//统计搜索联想点击量
							Statistics.onEvent(context, "点击量_搜索联想_"+searchWord+"_"+(position+1)+"_"+items.get(position).getItem().getId()+"_" +items.get(position).getItem().getTitle());
						}
						
					}
				}
			});
		}
		items=new ArrayList<SearchAssociateBean>();
		if (adapter==null) {
			adapter = new SuggestAdapter();
		}
		listView.setAdapter(adapter);
	}
	
    /**
     * Adapter over the outer items list. The holder fields keep only the holder of the row being
     * bound: getView sets one either by creating a row or by reading a recycled row's tag, and
     * then binds through it.
     */
    private class SuggestAdapter extends BaseAdapter{
    	
		private StarHolder starHolder;
		private VideoHolder videoHolder;
		private CommHolder commHolder;
		private Map<String, String> labelMap = new HashMap<String, String>();;
		
        private SuggestAdapter(){
        	labelMap.put("dy", "电影");
        	labelMap.put("zy", "综艺");
        	labelMap.put("tv", "电视剧");
        	labelMap.put("dm", "动漫");
        }

		@Override
		public int getCount() {
			// A null items list counts as empty.
			return items==null? 0: items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return SearchAssociateBean.VT_COUNT;
		}

		/**
		 * Returns the bean's view type, which ListView requires to lie between 0 and VT_COUNT - 1;
		 * updateSuggestions produces only 0, 1 and 2.
		 */
		@Override
		public int getItemViewType(int position) {
			return items.get(position).getViewType();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// ListView offers a convertView only from rows of the same view type, so its tag is
			// the matching holder class.
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				if (convertView == null) {
					v =  createStarView();
				} else {
					v=  convertView;
					starHolder=(StarHolder)v.getTag();
				}
				bindStarHolder(items.get(position), starHolder);
				break;
			case 1:
				if (convertView == null) {
					v = createVideoView();
				} else {
					v=  convertView;
					videoHolder=(VideoHolder)v.getTag();
				}
				bindVideoHolder(items.get(position), videoHolder);
				break;
			case 2:
				if (convertView == null) {
					v = createCommView();
				} else {
					v=  convertView;
					commHolder=(CommHolder)v.getTag();
				}
				bindCommHolder(position, commHolder);
				break;
			}
			return v;
		}
		
		//创建明星类
		private View createStarView() {
			View v;
			starHolder =new StarHolder();
			
			v  = View.inflate(context,R.layout.ys_sa_star_head, null);
			starHolder.icon=(ImageView) v.findViewById(R.id.sa_item_star_img);
			starHolder.nameView=(TextView) v.findViewById(R.id.sa_item_star_name);
			starHolder.reprView=(TextView) v.findViewById(R.id.sa_item_star_repr);
			v.setTag(starHolder);
			return v;
		}
		
		//创建视频类
		private View createVideoView() {
			View v;
			videoHolder = new VideoHolder();
			v  = View.inflate(context,R.layout.ys_sr_item_comm, null);
			videoHolder.icon= (ImageView) v.findViewById(R.id.iv_video_icon);
			videoHolder.titleView = (TextView) v.findViewById(R.id.tv_video_title);
			videoHolder.mediaView = (TextView) v.findViewById(R.id.tv_video_media);
			videoHolder.yearsView = (TextView) v.findViewById(R.id.tv_video_years);
			videoHolder.typeView = (TextView) v.findViewById(R.id.tv_video_type);
			videoHolder.tagView = (TextView) v.findViewById(R.id.tv_video_tag);
			
			v.setTag(videoHolder);
			return v;
		}
		
		//创建联想类
		private View createCommView() {
			View v;
			commHolder = new CommHolder();
			v = View.inflate(context,R.layout.ys_sa_comm, null);
			commHolder.contentView = (TextView) v.findViewById(R.id.tv_search_associate_content);
			commHolder.mediaView = (TextView) v.findViewById(R.id.iv_search_associate_media);
			v.setTag(commHolder);
			return v;
		}
		
		/**
		 *绑定明星类 
		 * @param holder 
		 */
		private void bindStarHolder(SearchAssociateBean searchAssociateBean,StarHolder holder) {
			
			if (searchAssociateBean == null || searchAssociateBean.getActor() == null) {
				return;
			}
			SRActorItem actor = searchAssociateBean.getActor();
			KmGlide.setImageAsCircleUri(context, holder.icon, Uri.parse(actor.getPic()), R.drawable.ys_actor_circle_default_img);//设置图片                        
			holder.nameView.setText(actor.getName());
			// The plain repr text set here is replaced straight away by bindActorLine's formatted
			// label line.
			holder.reprView.setText(actor.getRepr());
			bindActorLine(actor.getRepr(), holder.reprView);
		}
		
		/**
		 * 绑定视频类
		 * @param holder
		 */
		private void bindVideoHolder(SearchAssociateBean item,VideoHolder holder) {
			if (item == null || item.getItem() == null) {
				return;
			}
			SAssociateItem sAssociateItem = item.getItem();
			KmGlide.setImageAutoUri(context, holder.icon, Uri.parse(sAssociateItem.getPic()), R.drawable.ys_channel_gv_item_default_logo);	
			
			// Highlighting uses the field's current trimmed text, read at bind time, not
			// searchWord.
			String keyWord = AssociateEditText.this.getText().toString().trim();
			keyWord = highlightKeyword(keyWord, sAssociateItem.getTitle());
			holder.titleView.setText(Html.fromHtml(keyWord));
			bindMediaTag(sAssociateItem.getMedia(), holder.mediaView);
			bindYearAndActor(sAssociateItem, holder.yearsView, holder.typeView);
			TagResources.setPayBadge(sAssociateItem.getFlag(), sAssociateItem.getTips(), holder.tagView);
		}
		
		/**
		 * 绑定联想类
		 * @param position 
		 * @param holder 
		 */
		private void bindCommHolder(int position,CommHolder holder) {
			if (items.get(position) == null) {
				return;
			}
			SAssociateItem sAssociateItem = items.get(position).getItem();
			if (sAssociateItem == null || TextUtils.isEmpty(sAssociateItem.getTitle())) {
				return;
			}
			String keyWord = AssociateEditText.this.getText().toString().trim();
			keyWord = highlightKeyword(keyWord, sAssociateItem.getTitle());
			holder.contentView.setText(Html.fromHtml(keyWord));
		}
		
		// 高亮关键字
        private String keyWord;

        private String keyWordLeft;

        private String keyWordRight;

        /**
         * Returns the title wrapped in middleText, with the first match of keyword as TEMP, the
         * text before it as LEFT and the text after it as RIGHT. A title without the keyword comes
         * back unchanged, and a null title comes back as an empty string. The parameter keyword is
         * reused for the title and then the result, while the keyWord fields hold the search text
         * and its split parts. Matching is case-sensitive.
         */
        private String highlightKeyword(String keyword,String text) {
            keyWord = keyword;
            keyWordLeft = "";
            keyWordRight = "";
            keyword = text == null ? "" : text;
            
            // An empty keyword matches at index 0, so it takes the head branch with an empty TEMP
            // and the whole title as RIGHT.
            if (keyword.indexOf(keyWord) != -1) {
                try {
                    // 包含关键字
                    // 文本在头部
                    int keyWordStartIndex = keyword.indexOf(keyWord);
                    // Example: keyword ab and title abcd give LEFT empty, TEMP ab and RIGHT cd. A
                    // title equal to the keyword also lands here, with RIGHT empty, because the
                    // head test comes first.
                    if (keyWordStartIndex == 0) {
                        // 找到匹配的关键字，且在头部
                        int keyWordLenght = keyWord.length();
                        if (keyword.length() >= keyWordLenght) {
                            keyWordRight = keyword.substring(keyWordLenght, keyword.length());
                            keyword = StringUtils.replaceEach(
                                    middleText, new String[] {
                                            "LEFT", "TEMP", "RIGHT"
                                    }, new String[] {
                                            keyWordLeft, keyWord, keyWordRight
                                    });

                        }
                        // 找到匹配的关键字，且在尾部
                    } else if (keyWordStartIndex == keyword.length() - keyWord.length()) {
                        // Example: keyword ab and title xyab split into [xy], so LEFT is xy and
                        // RIGHT stays empty.
                        String[] highListts = keyword.split(Pattern.quote(keyWord));
                        if (highListts.length > 0) {
                            keyWordLeft = highListts[0];
                        }
                        keyword = StringUtils.replaceEach(
                                middleText, new String[] {
                                        "LEFT", "TEMP", "RIGHT"
                                }, new String[] {
                                        keyWordLeft, keyWord, keyWordRight
                                });

                    } else {
                        // Example: keyword ab and title xabyz split into [x, yz], giving LEFT x
                        // and RIGHT yz.
                        String[] highListts = keyword.split(Pattern.quote(keyWord));
                        keyWordLeft = "";
                        keyWordRight = "";
                        if (highListts.length > 0) {
                            keyWordLeft = highListts[0];
                            if (highListts.length > 1) {
                                keyWordRight = highListts[1];
                            }
                        }
                        keyword = StringUtils.replaceEach(
                                middleText, new String[] {
                                        "LEFT", "TEMP", "RIGHT"
                                }, new String[] {
                                        keyWordLeft, keyWord, keyWordRight
                                });
                    }
                } catch (Exception e) {
                    // Any failure yields an empty string, so the row shows no title.
                    keyword = "";
                    e.printStackTrace();
                }
            }
            return keyword;
        }

		
		// 明星的代表作
		private String test = "代表作：";

		/**
		 * Fills labelFormat with the fixed prefix in test as LEFT and the actor's representative
		 * works as RIGHT, then renders the result as HTML.
		 */
		private void bindActorLine(String startContent,TextView actor) {

			String actorLine = StringUtils.replaceEach(
					labelFormat, new String[] {
							"LEFT", "RIGHT"
					}, new String[] {
							test, startContent
					});

			actor.setText(Html.fromHtml(actorLine));
		}
		
		// 设定播出平台,年代,主要演员
		private void bindYearAndActor(SAssociateItem item,TextView years,TextView actor) {
			String media = item.getMedia();
			String strYear,strActor;
			if ("tv".equals(media)) { //电视剧
				strYear = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"年代：", item.getYear()
						});
				strActor = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"主演：", item.getActor()
						});
			} else if ("dy".equals(media)) { //电影
				strYear = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"年代：", item.getYear()
						});
				strActor = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"主演：", item.getActor()
						});
			}else if ("dm".equals(media)) { //动漫
				strYear = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"年代：", item.getYear()
						});
				strActor = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"类型：", item.getType()
						});
			}else { //综艺
				strYear = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"播出：", item.getStation()
						});
				strActor = StringUtils.replaceEach(
						labelFormat, new String[] {
								"LEFT", "RIGHT"
						}, new String[] {
								"主持人/嘉宾：", item.getActor()
						});
			}
			// The years view is hidden only when media equals ContentType2.TYPE_VARIETY, and its
			// text is set below in either case.
			if (ContentType2.TYPE_VARIETY.equals(media)) {
				years.setVisibility(View.GONE);
			}else {
				years.setVisibility(View.VISIBLE);
			}
			years.setText(Html.fromHtml(strYear));
			actor.setText(Html.fromHtml(strActor));
		}
		
		/**
		 * Hides the badge for a null or empty code; any non-empty code other than tv, dy or dm
		 * falls through to the variety label and background.
		 */
		private void bindMediaTag(String media,TextView type) {
			//设置媒体类型
			if (TextUtils.isEmpty(media)) {
				type.setVisibility(View.GONE);
				return;
			}else {
				type.setVisibility(View.VISIBLE);
			}
			
			if ("tv".equals(media)) { //电视剧
				type.setText("电视剧");
				type.setBackgroundResource(R.drawable.ys_shape_tv);
			} else if ("dy".equals(media)) { //电影
				type.setText("电影");
				type.setBackgroundResource(R.drawable.ys_shape_dy);
			}else if ("dm".equals(media)) { //动漫
				type.setText("动漫");
				type.setBackgroundResource(R.drawable.ys_shape_dm);
			}else {
				type.setText("综艺");
				type.setBackgroundResource(R.drawable.ys_shape_zy);
			}
	   }
    	
    }
	 
    /**
     * Holders are stored as row view tags so the child views are looked up once at inflation and
     * reused when a row is recycled.
     */
    public class StarHolder{
    	ImageView icon;
    	TextView nameView;
    	TextView reprView;
    }
    
    public class VideoHolder{
    	ImageView icon;
    	TextView titleView;
    	TextView mediaView;
    	TextView yearsView;
    	TextView typeView;
    	TextView tagView;
    }
    
    public class CommHolder{
    	TextView contentView;
    	TextView mediaView;
    }
}
