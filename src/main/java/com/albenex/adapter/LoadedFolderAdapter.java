/*
 * Builds rows for the downloaded list from VideoInfoFolder items in two layouts that inflate the
 * same layout file. A folder of type "dy" is shown as a single video: its first video's logo, its
 * file size or duration, and a play-record line from PlayRecordUtils. Any other folder is shown as
 * a group: the folder's logo, video count and total size, and the last watched episode or issue
 * read from SharedPrefsUtil.
 */
package com.albenex.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.VideoInfo;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.bean.secondex.VideoInfoFolder;
import com.albenex.dex_second.navigation.TimeFormatUtil;
import com.albenex.download.DownloadUtils;
import com.albenex.util.PlayRecordUtils;
import com.albenex.util.SharedPrefsUtil;
import com.prinomex.yingshigame.glide.KmGlide;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 已下载文件夹列表
 */
public class LoadedFolderAdapter extends BaseListAdapter<VideoInfoFolder> {
	/**
	 * Both types inflate the same layout but store different holder classes in the tag, so
	 * getItemViewType and getViewTypeCount must agree for the tag casts to succeed.
	 */
	private final int viewTypeFolder = 0, viewTypeItem = 1;

	public LoadedFolderAdapter(List<VideoInfoFolder> list, Context c,
			DownloadUtils callback) {
		super(c, list);
	}

	@Override
	public int getItemViewType(int position) {
		VideoInfoFolder item = getItem(position);
		if (item.getType().equals("dy")) {
			return viewTypeFolder;
		} else {
			return viewTypeItem;
		}
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		VideoInfoFolder item = getItem(position);
		int viewType = getItemViewType(position);
		LoadedVideoHolder vhlder = null;
		LoadedFolderHolder fhlder = null;
		if (convertView == null) {
			if (viewType == viewTypeFolder) {
				vhlder = new LoadedVideoHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ys_video_loaded_item_layout, null);
				vhlder.checkbox = (CheckBox) convertView
						.findViewById(R.id.loaded_edit_delete);
				vhlder.files = (TextView) convertView
						.findViewById(R.id.loaded_video_files);
				vhlder.size = (TextView) convertView
						.findViewById(R.id.loaded_video_size);
				vhlder.title = (TextView) convertView
						.findViewById(R.id.loaded_video_title);
				vhlder.icon = (ImageView) convertView
						.findViewById(R.id.loaded_video_icon);
				// Single-video rows hide the files line and show size and play record instead.
				vhlder.files.setVisibility(View.GONE);
				vhlder.record = (TextView) convertView
						.findViewById(R.id.loaded_video_record);
				convertView.setTag(vhlder);
			} else if (viewType == viewTypeItem) {
				fhlder = new LoadedFolderHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.ys_video_loaded_item_layout, null);
				fhlder.checkbox = (CheckBox) convertView
						.findViewById(R.id.loaded_edit_delete);
				fhlder.files = (TextView) convertView
						.findViewById(R.id.loaded_video_files);
				fhlder.size = (TextView) convertView
						.findViewById(R.id.loaded_video_size);
				fhlder.title = (TextView) convertView
						.findViewById(R.id.loaded_video_title);
				fhlder.icon = (ImageView) convertView
						.findViewById(R.id.loaded_video_icon);
				fhlder.record = (TextView) convertView
						.findViewById(R.id.loaded_video_record);
				convertView.setTag(fhlder);
			}
		} else {
			if (viewType == viewTypeFolder) {
				vhlder = (LoadedVideoHolder) convertView.getTag();
			} else if (viewType == viewTypeItem) {
				fhlder = (LoadedFolderHolder) convertView.getTag();
			}
		}

		if (viewType == viewTypeFolder) {
			// Only the folder's first video supplies the logo, size, duration and play record for
			// a "dy" row.
			VideoInfo vi = item.getVideos().get(0);
			if (AppConfig.IS_UPDATING) {
				vhlder.checkbox.setVisibility(View.VISIBLE);
			} else {
				vhlder.checkbox.setVisibility(View.GONE);
			}
			if (item.isChecked()) {
				vhlder.checkbox.setChecked(true);
			} else {
				vhlder.checkbox.setChecked(false);
			}
			KmGlide.setImageAutoUri(context, vhlder.icon, Uri.parse(vi
					.getVideoLogoUrl()),R.drawable.ys_channel_gv_item_default_logo);
			vhlder.title.setText(item.getVideoName());
			// Bytes are shown in megabytes, or in gigabytes once the rounded megabytes reach 1024.
			// Example: 157286400 bytes is 150.0, giving "150.0M"; 2147483648 bytes is 2048.0
			// megabytes, divided by 1024 giving "2.0G".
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
				vhlder.size.setText(sizeText);
			} else {
				// With no size recorded the duration is shown instead, or nothing when it is zero
				// or less.
				int duration = vi.getLoadInfo().getDuration();
				if (duration <= 0) {
					vhlder.size.setText("");
				} else {
					vhlder.size.setText("时长：" + TimeFormatUtil.formatHms(duration));
				}
			}
			Bundle bundle = PlayRecordUtils.queryPlayRecord(vi);
			long recordTime = bundle.getLong("playRecord", 0);
			long total = bundle.getLong("totalTime", 0);
			String record="";
			// recordTime is compared with totalTime in the same unit: under 60 gives the
			// less-than-a-minute text, within 5 of the total counts as finished, otherwise the
			// position is shown. Example: 3598 against 3600 differs by 2, so "已看完"; 0 gives "未观看".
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
			vhlder.record.setText(record);

		} else if (viewType == viewTypeItem) {
			if (AppConfig.IS_UPDATING) {
				fhlder.checkbox.setVisibility(View.VISIBLE);
			} else {
				fhlder.checkbox.setVisibility(View.GONE);
			}
			if (item.isChecked()) {
				fhlder.checkbox.setChecked(true);
			} else {
				fhlder.checkbox.setChecked(false);
			}
			KmGlide.setImageAutoUri(context, fhlder.icon, Uri.parse(item
					.getVideoLogoUri()),R.drawable.ys_channel_gv_item_default_logo);
			fhlder.title.setText(item.getVideoName());
			fhlder.size.setVisibility(View.GONE);
			String sizeText = "";
			// The total size follows the same megabyte and gigabyte rule, with an empty string
			// when the count is zero or less.
			if (item.getCountSize() > 0) {

				if (roundOneDecimal((double) item.getCountSize() / 1048576.0d) >= 1024.0d) {
					sizeText = roundOneDecimal(roundOneDecimal((double) item.getCountSize() / 1048576.0d) / 1024.0d)
							+ "G";
				} else {
					sizeText = roundOneDecimal((double) item.getCountSize()
							/ 1048576.0d) + "M";
				}
				fhlder.size.setText(sizeText);
			} else {
				fhlder.size.setText("");
			}
			// The count is wrapped in a colour tag for Html.fromHtml, and the size text follows
			// after a space.
			String sizeList = "共<font color='#3097fd'>" + item.getFileSize()
					+ "</font>个视频 " + sizeText;
			fhlder.files.setText(Html.fromHtml(sizeList));
			List<VideoInfo> vlst = item.getVideos();
			String sizeRecord = "未观看";
			// The key is the first video's id and type joined with "-", the same key
			// LoadedVideoAdapter reads for its highlight; an empty or null value keeps "未观看", as
			// do types other than "zy", "tv" and "dm".
			String last = SharedPrefsUtil.getString(context, vlst.get(0).getVideoId()+"-"+vlst.get(0).getType());
			if (!TextUtils.isEmpty(last)) {
				if ("zy".equals(vlst.get(0).getType())) {
					sizeRecord = "上次已观看到第" + last + "期";
				}else if("tv".equals(vlst.get(0).getType()) || "dm".equals(vlst.get(0).getType())){
					sizeRecord = "上次已观看到第" + last + "集";
				}
			}
			fhlder.record.setText(sizeRecord);
		}
		return convertView;
	}

	/**
	 * Clamps negatives to 0.0 and rounds to one decimal by formatting and re-parsing; this
	 * DecimalFormat follows the default locale, and if its output fails to parse, the exception is
	 * printed and the clamped value returned unrounded.
	 */
	public double roundOneDecimal(Double d) {
		if (d < 0) {
			d = 0.0;
		}
		DecimalFormat f = new DecimalFormat("0.0");
		try {
			d = Double.parseDouble(f.format(d));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class LoadedVideoHolder {
		TextView title;
		ImageView icon;
		TextView files;
		TextView size;
		TextView record;
		CheckBox checkbox;
	}

	static class LoadedFolderHolder {
		TextView title;
		ImageView icon;
		TextView files;
		TextView size;
		TextView record;
		CheckBox checkbox;
	}

}
