package com.albenex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.dex_second.bean.secondex.HotWordBean;

import java.util.List;

/**
 * 搜索页的“大家都在搜”：热词两个一行排列，点击热词回调 OnHotWordClickListener。
 */
public class HotWordLayout extends LinearLayout implements View.OnClickListener {

	public interface OnHotWordClickListener {
		void onHotWordClick(HotWordBean word);
	}

	private static final int COLUMNS = 2;
	private final LinearLayout wordsLayout;
	private OnHotWordClickListener listener = null;

	public HotWordLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ys_hot_word_layout, this, true);
		wordsLayout = (LinearLayout) findViewById(R.id.hot_word_content);
	}

	public void setHotWordClickListener(OnHotWordClickListener listener) {
		this.listener = listener;
	}

	public void setHotWords(List<HotWordBean> words) {
		wordsLayout.removeAllViews();
		if (words == null) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < words.size(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				wordsLayout.addView(row);
			}
			TextView wordView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ys_hot_word_item, row, false);
			wordView.setText(words.get(i).getTitle());
			wordView.setTag(words.get(i));
			wordView.setOnClickListener(this);
			row.addView(wordView);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onHotWordClick((HotWordBean) v.getTag());
		}
	}
}
