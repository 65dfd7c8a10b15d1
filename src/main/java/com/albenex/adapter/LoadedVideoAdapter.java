/*
 * Builds one row per downloaded VideoInfo with logo, title, file size or duration, and a
 * play-record line, showing the checkbox only while AppConfig.IS_UPDATING is set. A row whose
 * phase equals the stored last-watched phase for the list's first video is drawn in blue.
 */
package com.albenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.navigation.TimeFormatUtil;
import com.albenex.download.DownloadUtils;
import com.albenex.util.ListUtils;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.SharedPrefsUtil;
import com.prinomex.yingshigame.glide.KmGlide;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已下载列表
 */
public class LoadedVideoAdapter extends BaseListAdapter<VideoInfo> {

	Map<String, String> cache = new HashMap<>();
	DownloadUtils listener;
	private Context context;

	public LoadedVideoAdapter(List<VideoInfo> list, Context c, ListView lv,
			DownloadUtils callback, String ids) {
		super(c, list);
		listener = callback;
		context = c;
		updateCurrentPhase();
	}
private   String currentPhase;
/**
 * Reads the last watched phase under the first item's id and type joined with "-"; an empty list
 * leaves the previous value. It reads only when called, so after the list or the stored phase
 * changes it must be called again for the highlight to follow.
 */
public void updateCurrentPhase(){
	if(!ListUtils.isEmptyList(items)){
		currentPhase= SharedPrefsUtil.getString(context, items.get(0).getVideoId()+"-"+items.get(0).getType()) ;
		
	}
}
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		VideoInfo vi = getItem(position);
		VideoRowHolder hlder = null;
		if (convertView == null) {
			hlder = new VideoRowHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ys_video_loaded_item_layout, null);
			hlder.checkbox = (CheckBox) convertView
					.findViewById(R.id.loaded_edit_delete);
			hlder.files = (TextView) convertView
					.findViewById(R.id.loaded_video_files);
			hlder.size = (TextView) convertView
					.findViewById(R.id.loaded_video_size);
			hlder.title = (TextView) convertView
					.findViewById(R.id.loaded_video_title);
			hlder.icon = (ImageView) convertView
					.findViewById(R.id.loaded_video_icon);
			hlder.files.setVisibility(View.GONE);
			hlder.record = (TextView) convertView
					.findViewById(R.id.loaded_video_record);
			convertView.setTag(hlder);

		} else {
			hlder = (VideoRowHolder) convertView.getTag();
		}
		if (AppConfig.IS_UPDATING) {
			hlder.checkbox.setVisibility(View.VISIBLE);
		} else {
			hlder.checkbox.setVisibility(View.GONE);
		}
		if (vi.isChecked()) {
			hlder.checkbox.setChecked(true);
		} else {
			hlder.checkbox.setChecked(false);
		}
		// A null phase matches no row, so every row is drawn black; colour is set on both branches
		// because recycled rows keep their old colour.
		if(currentPhase!=null&& currentPhase.equals(vi.getPhase())){
			//如果当前期数正在选中   变蓝色
			hlder.title.setTextColor(Color.parseColor("#3097fd"));
			hlder.size.setTextColor(Color.parseColor("#3097fd"));
		}else{
			hlder.title.setTextColor(Color.parseColor("#000000"));
			hlder.size.setTextColor(Color.parseColor("#000000"));
		}
		KmGlide.setImageAutoUri(context, hlder.icon, Uri.parse(vi
				.getVideoLogoUrl()),R.drawable.ys_channel_gv_item_default_logo);
		hlder.title.setText(vi.getVideoName());
		// Bytes divided by 1048576 give megabytes, switching to gigabytes once the rounded value
		// reaches 1024; 524288000 bytes gives "500.0M".
		if (vi.getLoadInfo().getAppSize() > 0) {
			String sizeText = "";
			if (roundOneDecimal((double) vi.getLoadInfo().getAppSize()
					/ 1048576.0d) >= 1024.0d) {
				sizeText = roundOneDecimal(roundOneDecimal((double) vi
						.getLoadInfo().getAppSize() / 1048576.0d) / 1024.0d)
						+ "G";
			} else {
				sizeText = roundOneDecimal((double) vi.getLoadInfo()
						.getAppSize()
						/ 1048576.0d) + "M";
			}
			hlder.size.setText(sizeText);
		} else {
			int duration = vi.getLoadInfo().getDuration();
			if (duration <= 0) {
				hlder.size.setText("");
			} else {
				hlder.size.setText("时长：" + TimeFormatUtil.formatHms(duration));
			}
		}
		Bundle bundle = PlayRecordUtils.queryPlayRecord(vi);
		long recordTime = bundle.getLong("playRecord", 0);
		long total = bundle.getLong("totalTime", 0);
		Log.e("DownLoad", "recordTime..:" + recordTime);
		String record="";
		// Under 60 shows the less-than-a-minute text, within 5 of totalTime shows finished,
		// otherwise the formatted position; a record of 0 or less gives "未观看".
		if(0L < recordTime){
			if(60 > recordTime){
				record="您上次观看少于1分钟";
			}else if (5 > total - recordTime) {
				record="已看完";
			}else{
				record="上次已观看到:"+PlayRecordUtils.formatDuration((int)recordTime);
			}
		}else{
			record="未观看";
		}
		hlder.record.setText(record);

		return convertView;
	}

	static class VideoRowHolder {
		TextView title;
		ImageView icon;
		TextView files;
		TextView size;
		TextView record;
		CheckBox checkbox;
	}

	/**
	 * Clamps negatives to 0.0, formats to one decimal and parses back; any exception while parsing
	 * is ignored and the clamped value returned unrounded.
	 */
	public double roundOneDecimal(Double d) {
		if (d < 0) {
			d = 0.0;
		}
		NumberFormat f = new DecimalFormat("0.0 ");
		try {
			d = Double.parseDouble(f.format(d));
		} catch (Exception e) {
		}
		return d;
	}

}
