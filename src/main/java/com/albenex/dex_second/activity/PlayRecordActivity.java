/*
 * Lists play records from DbContract.PLAYRECORD_URI, newest playTime first, with a date header
 * before each day's rows. For a logged-in user, refreshView can start one sync. Local records from
 * PlayRecordDao go to addRecords as JSON, or requestData runs when there are none, and
 * onDataLoaded saves server records through the DAO. groupByDate rebuilds the inherited typeNames
 * and records that the adapter reads. A tap either opens a record or, while AppConfig.IS_UPDATING
 * is true, toggles its selection.
 */
package com.albenex.dex_second.activity;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.albenex.R;
import com.albenex.adapter.PlayRecordAdapter;
import com.albenex.bean.RecordCollectEntity;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.db.DbContract;
import com.albenex.db.dao.PlayRecordDao;
import com.albenex.dex_second.bean.secondex.PlayRecordInfo;
import com.albenex.dex_second.navigation.DateUtil;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.util.EventStatistics;
import com.albenex.util.SharedPrefsUtil;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRecordActivity extends HistoryCollectActivity{
	private Cursor playCursor = null;
	private PlayRecordAdapter adapter = null;
	/**
	 * Set on the adapter in initAdapter; each cursor the adapter hands back is regrouped, so
	 * records then index into that cursor.
	 */
	private CursorCallback cursorListener = new CursorCallback() {
		@Override
		public void onCursor(Cursor c) {
			groupByDate(c);
		}
	};

	@Override
	protected void initSubViews() {
		setType("history");

		titleView.setTitle("播放记录");
		loginMsgTv.setText(getResources().getString(R.string.record_nodata_msg2));
		// 获得游标
		playCursor = getContentResolver().query(DbContract.PLAYRECORD_URI, null, null,
				null, "playTime desc");

		// 实例化adapter
		adapter = new PlayRecordAdapter(this, playCursor, true);
		adapter.setSelectedIds(selectedIds);

		listView.setAdapter(adapter);
	}

	/**
	 * The stored mReinside_play flag, default "yes", limits syncing to one refresh: "yes" runs
	 * initData and stores "no", "none" only stores "no", and "no" does nothing. onLoginResult
	 * stores "yes", so the first refresh after a login syncs again. Without userInfo the flag is
	 * left untouched.
	 */
	@Override
	protected void refreshView() {
		super.refreshView();
		if (userInfo != null) {
			String mReinside_play = SharedPrefsUtil.getStringWithDefault(
					PlayRecordActivity.this, "mReinside_play", "yes");

			if (mReinside_play.equals("none")) {
				SharedPrefsUtil.putString(PlayRecordActivity.this,
						"mReinside_play", "no");
			} else {
				if (mReinside_play.equals("yes")) {
					initData();
					SharedPrefsUtil.putString(PlayRecordActivity.this,
							"mReinside_play", "no");
				}
			}
		}
	}

	private void initData() {
		if (userInfo != null) {

			String s = buildRecordJson();
			// buildRecordJson returns "[]" when the DAO has no local records, so that case goes to
			// requestData; any record at all goes to addRecords instead.
			if (s.length() > 0 && !"[]".equals(s)) {
				addRecords(s);
			} else {
				requestData();
			}
		}
	}

	/**
	 * 构建要上传的播放记录数据
	 */
	private String buildRecordJson() {
		PlayRecordDao playRecordDao = new PlayRecordDao(
				getApplicationContext());
		ArrayList<PlayRecordInfo> arrayList = playRecordDao.getLocalRecords();
		JSONArray jsonArray = new JSONArray();
		int size = arrayList.size();
		// The try sits inside the loop, so a record that throws, such as one with a null vid or
		// playTime, is left out and the rest are still built. Title, pic, third_group_id and
		// hl_url are sent only for records with a non-empty third group id.
		for (int i = 0; i < size; i++) {
			try {
				JSONObject object = new JSONObject();
				PlayRecordInfo playRecordInfo = arrayList.get(i);
				String id = playRecordInfo.getVid().toString();
				String media = playRecordInfo.getvMedia();
				Long playTime = playRecordInfo.getPlayTime();
				object.put("id", id);
				object.put("media", media);
				object.put("episode", playRecordInfo.getLatest());
				object.put("played", playRecordInfo.getItime());
				// playTime is kept in milliseconds and sent in whole seconds: 1500000000123
				// becomes 1500000000.
				object.put("update_time", (playTime).longValue() / 1000);
				object.put("isVip", playRecordInfo.getIsVip());
				object.put("isVipFree", playRecordInfo.getIsVipFree());
				if (!TextUtils.isEmpty(playRecordInfo.getThirdGroupId())) {
					object.put("title", playRecordInfo.getvTitle());
					object.put("pic", playRecordInfo.getPicUrl());
					object.put("third_group_id", playRecordInfo.getThirdGroupId());
					object.put("hl_url", playRecordInfo.getHlUrl());
				}

				jsonArray.put(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * Only a status string of "200" is used. A JSONException, such as a missing required key, or a
	 * NumberFormatException ends the whole loop: items saved before it stay saved and later ones
	 * are dropped.
	 */
	@Override
	protected void onDataLoaded(JSONObject jsonObject) {
		try {
			if (jsonObject != null && "200".equals(jsonObject.getString("status"))) {
				PlayRecordDao playRecordDao = new PlayRecordDao(getApplicationContext());
				JSONObject info = jsonObject.getJSONObject("info");
				if (!info.isNull("list")) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					JSONArray jsonArray = info.getJSONArray("list");
					if (null != jsonArray) {
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							PlayRecordInfo playRecordInfo = new PlayRecordInfo();
							JSONObject object = (JSONObject) jsonArray.get(i);
							String vMedia = object.getString("media");
							// id and score must parse as numbers. A NumberFormatException stops
							// the loop like a JSONException.
							playRecordInfo.setVid(new Integer(object
									.getString("id")));
							playRecordInfo.setvMedia(object.getString("media"));
							playRecordInfo.setvActor(object.getString("actor"));
							playRecordInfo.setvScore(new Double(object
									.getString("score")));
							playRecordInfo.setvTitle(object.getString("title"));
							playRecordInfo.setPicUrl(object.getString("pic"));
							playRecordInfo.setDescription(object
									.getString("latest"));
							playRecordInfo.setIslocal("1");

							// For media "dy" an empty or "0" last_episode becomes "--"; other
							// media keep the raw text. The replace calls strip those two
							// characters, so "第12期" becomes "12", and text left empty is stored as
							// "0".
							String latest = vMedia.equals("dy") ? (object
									.getString("last_episode").length() == 0 || object
									.getString("last_episode").equals("0")) ? "--"
									: object.getString("last_episode")
									: object.getString("last_episode");
							latest = latest.replace("第", "");
							latest = latest.replace("期", "");
							String itime = object.getString("played");

							if (latest.length() > 0) {
								playRecordInfo.setLatest(latest);

							} else {
								playRecordInfo.setLatest("0");

							}
							// Empty or non-numeric played text is stored as 0 rather than failing
							// the item: "35" gives 35, "abc" gives 0.
							if (itime.length() > 0) {
								int itime_int = 0;
								try {
									itime_int = Integer.valueOf(itime);
								} catch (NumberFormatException ex) {
								}
								playRecordInfo.setItime(itime_int);
							} else {
								playRecordInfo.setItime(0);
							}
							String ltime = object.getString("collect_time");
							try {
								// The pattern is read in the device's default time zone. A time
								// before 1970 gives a negative value and is replaced by a fixed
								// timestamp. Text not matching the pattern throws ParseException,
								// which is ignored, so the item is still saved but without a play
								// time.
								long ltime_int = sdf.parse(ltime).getTime();
								System.out.println(" ltime is " + ltime_int);
								if (ltime_int < 0) {
									ltime_int = Long.valueOf("1403957289000");
								}
								playRecordInfo.setPlayTime(ltime_int);
							} catch (ParseException e) {
							}

							if (object.has("hl_type")) {
								playRecordInfo.setHlType(object.getString("hl_type"));
							}

							if (object.has("hl_icon")) {
								playRecordInfo.setHlIcon(object.getString("hl_icon"));
							}

							if (object.has("hl_url")) {
								playRecordInfo.setHlUrl(object.getString("hl_url"));
							}

							if (object.has("third_group_id")) {
								playRecordInfo.setThirdGroupId(object.getString("third_group_id"));
							}
							playRecordDao.saveRecord(playRecordInfo);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadData() {
		super.onLoadData();
		groupByDate(playCursor);
	}

	/**
	 * 根据时间分组
	 */
	public void groupByDate(Cursor cursor) {
		// Rebuilds records as one flat list: a type 1 header per distinct date, then a type 2
		// entry per row holding its cursor position. typeNames maps header number to date so each
		// date gets one header, which relies on a day's rows being adjacent, as the playTime desc
		// order gives. Rows dated A, A, B give [header A, row 0, row 1, header B, row 2] and
		// typeNames {0=A, 1=B}. A null cursor changes nothing.
		if (cursor != null) {
			if (null != typeNames) {
				typeNames.clear();
			}
			if (null != records) {
				records.clear();
			}
			int count = cursor.getCount();
			int index = 0;
			if (count <= 0) {
				errorView.setErrorType(2);
				listView.setVisibility(View.INVISIBLE);
				titleView.getChooseTv().setEnabled(false);
			} else {
				errorView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				titleView.getChooseTv().setEnabled(true);
				// The walk starts wherever the cursor stands, which is why it is reset to -1
				// afterwards; the next pass over the cursor then starts at row 0 again.
				while (cursor.moveToNext()) {
					long date = cursor.getLong(cursor
							.getColumnIndex("playTime"));
					// A row whose date formats to an empty string gets no header and is listed
					// under the previous one.
					String formatDate = DateUtil.formatSqlDate(new Date(date));

					// 时间分类
					if (!TextUtils.isEmpty(formatDate)) {
						if (!typeNames.containsValue(formatDate)) {
							typeNames.put(index, formatDate);

							// 把初始化的数据源进行添加
							RecordCollectEntity entity = new RecordCollectEntity();
							entity.setDate(formatDate);
							entity.setType(1);
							records.add(entity);
							
							index++;
						}
					}
					RecordCollectEntity entity = new RecordCollectEntity();
					// List and cursor positions differ by the number of headers above a row: row 2
					// in the example sits at list position 4.
					entity.setPosition(cursor.getPosition());
					entity.setType(2);
					records.add(entity);
				}
				// 重新设置游标
				cursor.moveToPosition(-1);

				// 初始化数据
				adapter.setEntities(records);
			}
		}
	}

	@Override
	protected void onItemSelected(View v, int position) {
		// position indexes records, not the cursor. Only type 2 rows react, and their stored
		// cursor position moves the adapter's cursor before columns are read. Rows with hl_type
		// "1" open as headline articles and others open details. Any media other than
		// TYPE_SHORT_VIDEO is reported as a long video.
		if (null != records && null != adapter) {
			int itemViewType = adapter.getItemViewType(position);
			if (2 == itemViewType) {
				Cursor cursor = adapter.getCursor();
				RecordCollectEntity entity = records.get(position);
				if (entity != null && cursor != null) {
					cursor.moveToPosition(entity.getPosition());
					int vid = cursor.getInt(cursor.getColumnIndex("vid"));
					String videoType = cursor.getString(cursor.getColumnIndex("vMedia"));
					String thirdGroupId = cursor.getString(cursor.getColumnIndex("third_group_id"));

					if (!AppConfig.IS_UPDATING) {
						if ("1".equals(cursor.getString(cursor.getColumnIndex("hl_type")))) {
							String videoName = cursor.getString(cursor.getColumnIndex("vTitle"));
							String mPicUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
							String mHlIcon = cursor.getString(cursor.getColumnIndex("hl_icon"));
							String mHlUrl = cursor.getString(cursor.getColumnIndex("hl_url"));
							String mThirdGroupId = cursor.getString(cursor.getColumnIndex("third_group_id"));
							Navigator.openHeadlineUrl(this, "" + vid, videoName, mHlUrl, mHlIcon, mPicUrl, videoType, mThirdGroupId);
							EventStatistics.reportHeadlinePlayRecordClick(this, "文章", vid + "");
						} else {
							Navigator.openDetails(this, vid, videoType);
							if (ContentType2.TYPE_SHORT_VIDEO.equals(videoType)) {
								EventStatistics.reportHeadlinePlayRecordClick(this, "短视频", vid + "");
							} else {
								EventStatistics.reportHeadlinePlayRecordClick(this, "长视频", vid + "");
							}
						}
						params.clear();
						params.put("播放记录点击播放", "播放记录点击播放");
						if (null != userInfo) {//正常登陆用户点击记录
							Statistics.onEvent(this,getResources().getString(R.string.i_play_record_item).replace("{0}", vid+""));								
						}
						MobclickAgent.onEvent(this, "wode_record_play", params);
					} else {
						// Toggles the row's _id in both collections; selectedData keeps its media,
						// vid and third group id.
						CheckBox cbCheckBox = (CheckBox) v.findViewById(R.id.cb_edit_delete);
						long rowId = cursor.getLong(cursor.getColumnIndex("_id"));
						if (cbCheckBox.isChecked()) {
							cbCheckBox.setChecked(false);
							selectedIds.remove(rowId);
							selectedData.remove(rowId);
						} else {
							cbCheckBox.setChecked(true);
							selectedIds.add(rowId);
							selectedData.put(rowId, new String[] { videoType,"" + vid,thirdGroupId });
						}
						updateDeleteText();
					}
				}
			}
		}
	}

	private void updateDeleteText() {
		deleteTv.setText("删除(" + selectedIds.size() + ")");
		// Cancel-all is offered only when every row of playCursor is selected, for example 5 of 5.
		if (selectedIds.size() == playCursor.getCount()) {
			selectAllTv.setText("取消全选");
		} else {
			selectAllTv.setText("全选");
		}
	}

	@Override
	protected void onSelectAll() {
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();
			cursor.moveToPosition(-1);
			
			while (cursor.moveToNext()) {
				// Column indexes come from playCursor while values come from the adapter's cursor,
				// so both are expected to share the same columns. Entries written here hold media
				// and vid only.
				long id = cursor.getLong(playCursor.getColumnIndex("_id"));
				selectedIds.add(id);
				String videoType = cursor.getString(playCursor.getColumnIndex("vMedia"));
				int vid = cursor.getInt(playCursor.getColumnIndex("vid"));
				selectedData.put(id, new String[] { videoType,"" + vid });
			}
			
			adapter.notifyDataSetChanged();
			updateDeleteText();
		}
	}

	@Override
	protected void onDeselectAll() {
		if (null != selectedIds) {
			selectedIds.clear();
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		updateDeleteText();
	}

	@Override
	protected void onEditEntered() {
		super.onEditEntered();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initAdapter() {
		super.initAdapter();
		// Uses the adapter created in initSubViews, so that must run first.
		adapter.setListener(cursorListener);
	}

	@Override
	protected void onLoginResult() {
		super.onLoginResult();
		// 登录后下次刷新时重新同步播放记录
		SharedPrefsUtil.putStringCommit(this,
				"mReinside_play", "yes");
	}
}
