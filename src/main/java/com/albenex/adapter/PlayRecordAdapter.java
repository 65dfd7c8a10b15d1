/*
 * Shows play-history rows from a database cursor in a list, interleaved with date header rows. The
 * order of rows comes from entities, not from the cursor: each RecordCollectEntity gives a row
 * type (TYPE_DATE or TYPE_ITEM), a date for headers and, for items, the cursor position to read.
 * getView dispatches on that type and moves the shared cursor to the mapped row before newView and
 * bindView fill a RecordViewHolder. changeCursor and onContentChanged hand the cursor to the
 * CursorCallback so the caller can rebuild entities. setSelectedIds supplies the ids whose
 * checkboxes are ticked in edit mode.
 */
package com.albenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albenex.R;
import com.albenex.bean.RecordCollectEntity;
import com.albenex.config.AppConfig;
import com.albenex.dex_second.activity.HistoryCollectActivity.CursorCallback;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.util.Logger;
import com.prinomex.yingshigame.glide.KmGlide;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlayRecordAdapter extends CursorAdapter {
    
    public static final int TYPE_DATE = 1; // 当前 item 是时间布局
    public static final int TYPE_ITEM = 2; // 当前 item 是列表项布局

    private CursorCallback listener;
    
    private Context context;

    /**
     * This is the row layout for the list. getCount and getItemViewType read only this list, so it
     * has to be rebuilt whenever the cursor changes.
     */
    private List<RecordCollectEntity> entities = new ArrayList<>();

    /**
     * Must be set before binding while AppConfig.IS_UPDATING is true, because bindView calls
     * contains on it in that case.
     */
    private HashSet<Long> selectedIds;

	public PlayRecordAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
	}

    public void setEntities(List<RecordCollectEntity> entities) {
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to be below this count. The types in use
        // are 1 and 2, so 3 is the smallest count that covers them.
        return 3;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        RecordViewHolder holder = new RecordViewHolder();
        View convertView = View.inflate(this.context, R.layout.ys_my_cr_listview_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_edit_delete);
        holder.lastPlay = (TextView) convertView.findViewById(R.id.tv_video_lastplay);
        holder.icon = (ImageView) convertView.findViewById(R.id.record_iv);
        holder.emptyLine = convertView.findViewById(R.id.nav_empty_line);
        holder.itemLine = convertView.findViewById(R.id.item_line);
        convertView.setTag(holder);
        return convertView;
    }

    @SuppressLint("SimpleDateFormat") 
    @Override
    public void bindView(final View view, Context context, Cursor cursor) {

        RecordViewHolder holder = (RecordViewHolder) view.getTag();

		final long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        int vid = cursor.getInt(cursor.getColumnIndex("vid"));
        String vMedia = cursor.getString(cursor.getColumnIndex("vMedia"));
        String vPlayUrl = cursor.getString(cursor.getColumnIndex("vPlayUrl"));
        String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
        String vTitle = cursor.getString(cursor.getColumnIndex("vTitle"));
        String vActor = cursor.getString(cursor.getColumnIndex("vActor"));
        double vScore = cursor.getDouble(cursor.getColumnIndex("vScore"));
        long playTime = cursor.getLong(cursor.getColumnIndex("playTime"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String latest = cursor.getString(cursor.getColumnIndex("latest"));
        int itime = cursor.getInt(cursor.getColumnIndex("itime"));

        PlayRecordInfo record = new PlayRecordInfo(id, vid, vMedia, vPlayUrl,
                picUrl, vTitle, vActor, vScore , playTime,
                description, itime);

        if (!AppConfig.IS_UPDATING) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(selectedIds.contains(id));
        }

        // 当前电视剧和综艺节目为连载类别，更新后的连载集数
        StringBuffer sb = new StringBuffer(record.getvTitle());
        // The latest episode value is appended only when it is present and not "0". tv and dm get
        // 第N集. For zy, any 第 and 期 are removed first, so "第12期" becomes "12" and is wrapped back
        // to "第12期" with no doubled markers. vMedia must be non-null here, because equals is
        // called on it.
        if (latest != null && !latest.equals("0")) {
        	if (vMedia.equals("tv")) {
        		sb.append("第").append(latest).append("集");
        	} else if (vMedia.equals("zy")) {
        		latest = latest.replace("第", "");
        		latest = latest.replace("期", "");
        		sb.append("第").append(latest).append("期");
        	} else if (vMedia.equals("dm")) {
        		sb.append("第").append(latest).append("集");
        	}
        }
        
        // 上次看过
        StringBuffer bf;
        bf = new StringBuffer("上次已经看到 ");
        // itime selects the progress text. -1 means finished, 1 to 59 gives the under-a-minute
        // text, and 0 shows the playTime date. Any other value keeps the prefix and appends
        // formatDuration; for example, 125 gives "上次已经看到 02:05".
        if(itime==-1){
            bf.setLength(0);
            bf.append("上次已经看完");
        } else if (itime < 60 && itime > 0) {
            bf.setLength(0);
            bf.append("您上次观看少于1分钟");
		} else if(itime==0){
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			// The java.sql.Date is built from playTime as epoch milliseconds, and the format shows
			// only the day as yyyy-MM-dd.
			Date date=new Date(playTime);
			String time=df.format(date);
            bf.setLength(0);
            bf.append(time);
		} else {
            bf.append(formatDuration(itime));
        }
        holder.lastPlay.setText(bf);
        holder.title.setText(sb);
        holder.title.setMaxLines(3);

        // An empty or null picUrl falls back to the default logo, which also replaces any image
        // left on a recycled view.
        if (!TextUtils.isEmpty(picUrl)) {
            KmGlide.setImageAutoUri(this.context, holder.icon, Uri.parse(picUrl), R.drawable.ys_channel_gv_item_default_logo);
        } else {
            holder.icon.setImageResource(R.drawable.ys_channel_gv_item_default_logo);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view;
        switch (type) {
            case TYPE_DATE:
                // Header rows are inflated fresh on every call; convertView is not reused for
                // them.
                View collectTimeView = View.inflate(context, R.layout.ys_collection_play_time, null);
                TextView tvTime = (TextView) collectTimeView.findViewById(R.id.tv_collect_time);
                View navEmptyLine = collectTimeView.findViewById(R.id.nav_empty_line);
                String date = entities.get(position).getDate();
                tvTime.setText(date);
                Logger.logWarn("info", "position = " + position);
                // The first header hides its top spacer line, and later headers show it to
                // separate the date groups.
                if (position == 0) {
                    navEmptyLine.setVisibility(View.GONE);
                } else {
                    navEmptyLine.setVisibility(View.VISIBLE);
                }
                view = collectTimeView;
                break;
            case TYPE_ITEM:
                Cursor cursor = getCursor();
                // entities maps the list position to a cursor row. The cursor is moved there
                // before newView and bindView, which read the current row.
                int cursorPosition = entities.get(position).getPosition();
                cursor.moveToPosition(cursorPosition);
                view = convertView;
                RecordViewHolder holder;
                if (convertView == null) {
                    view = newView(context, cursor, parent);
                    holder = (RecordViewHolder) view.getTag();
                } else {
                    holder = (RecordViewHolder) convertView.getTag();
                }
                bindView(view, context, cursor);
                // Only the last row shows the bottom spacer and hides its divider.
                if (position == getCount() -1) {
                    holder.emptyLine.setVisibility(View.VISIBLE);
                    holder.itemLine.setVisibility(View.GONE);
                } else {
                    holder.emptyLine.setVisibility(View.GONE);
                    holder.itemLine.setVisibility(View.VISIBLE);
                }
                break;
            // Types other than 1 and 2 return convertView unchanged, which may be null.
            default:
                view = convertView;
                break;
        }
        return view;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    class RecordViewHolder {
        TextView lastPlay;
        TextView title;
        CheckBox checkBox;
        ImageView icon;
        View emptyLine;
        View itemLine;
    }

    /**
     * 切换游标前先通知回调
     */
    @Override
    public void changeCursor(Cursor c) {
        // The callback sees the new cursor before super.changeCursor swaps it in and closes the
        // old one.
        if (listener != null) {
            listener.onCursor(c);
        }
        super.changeCursor(c);
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        Cursor cursor = getCursor();
        if (cursor != null) {
            // Rewinds to before the first row, so the callback can walk the refreshed cursor from
            // the start with moveToNext.
            cursor.moveToPosition(-1);
            if (listener != null) {
                listener.onCursor(cursor);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return entities.get(position).getType();
    }

    /**
     * 将秒数转换成时分秒
     */
    private String formatDuration(int duration) {
        String strFormat = "%02d:%02d";
        // Splits seconds into parts. 3725 gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 3725 %
        // 60 = 5 seconds, so "01:02:05". Under 3600 the hours are dropped, so 125 gives "02:05".
        int hours = duration / 3600;
        int minutes = (duration % 3600) / 60;
        int seconds = duration % 60;
        if (duration >= 3600) {
            strFormat = "%02d:%02d:%02d";
            return String.format(strFormat, hours, minutes, seconds);
        } else {
            return String.format(strFormat, minutes, seconds);
        }
    }

    public void setListener(CursorCallback listener) {
        this.listener = listener;
    }

    public void setSelectedIds(HashSet<Long> selectedIds) {
        this.selectedIds = selectedIds;
    }
}
