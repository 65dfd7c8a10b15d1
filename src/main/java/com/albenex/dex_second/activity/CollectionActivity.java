/*
 * Lists the user's favorites from CollectionDao and, for a signed-in user, merges in a server
 * copy. refreshView checks the "mReinside_collect" preference: on "yes" it runs initData, which
 * passes the locally stored favorites as a JSON array to addRecords, or calls requestData when
 * there are none. onDataLoaded then saves each returned entry through the DAO and reloads the
 * list. Outside edit mode a tap opens the item. In edit mode, taps, select-all and deselect-all
 * maintain selectedIds and selectedData keyed by row id, and onDeleted reloads after removal.
 */
package com.albenex.dex_second.activity;

import android.view.View;
import android.widget.CheckBox;

import com.albenex.R;
import com.albenex.adapter.CollectionAdapter;
import com.albenex.config.AppConfig;
import com.albenex.config.ContentType2;
import com.albenex.dex_second.bean.secondex.CollectionInfo;
import com.albenex.dex_second.navigation.Navigator;
import com.albenex.db.dao.CollectionDao;
import com.albenex.util.EventStatistics;
import com.albenex.util.ListUtils;
import com.albenex.util.Logger;
import com.albenex.util.SharedPrefsUtil;
import com.pelvivia.log.Statistics;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class CollectionActivity extends HistoryCollectActivity {

	private List<CollectionInfo> collectionList = new ArrayList<CollectionInfo>();
	private CollectionAdapter collectionAdapter;

	@Override
	protected void initSubViews() {
		setType("collect");
		titleView.setTitle("我的收藏");
		loginMsgTv.setText(getResources().getString(R.string.collect_nodata_msg2));
		// The null fallback below gives toggleSelectAll a list to measure; the adapter itself is
		// built with the value the DAO returned.
		collectionList = CollectionDao.getInstance(this).getAllCollections();
		collectionAdapter = new CollectionAdapter(this, collectionList);
		if (collectionList == null)
			collectionList = new ArrayList<CollectionInfo>();
		collectionAdapter.setSelectedIds(selectedIds);
		listView.setAdapter(collectionAdapter);

		toggleSelectAll();
	}

	@Override
	protected void refreshView() {
		super.refreshView();

		if (userInfo != null) {
			// The flag defaults to "yes", so a first visit reloads. "yes" shows the loading view
			// and runs initData, "none" only switches the flag to "no", and "no" does nothing;
			// onLoginResult sets it back to "yes".
			String isReInside = SharedPrefsUtil.getStringWithDefault(this, "mReinside_collect", "yes");
			Logger.logWarn("info", "isReInside = " + isReInside);

			if (isReInside.equals("none")) {
				SharedPrefsUtil.putStringCommit(this, "mReinside_collect", "no"); //第一次进来,把标记变回来...
			} else if (isReInside.equals("yes")) {
				loadingView.setVisibility(View.VISIBLE);
				initData();
				SharedPrefsUtil.putStringCommit(this, "mReinside_collect", "no"); //第一次进来,把标记变回来...
			}
		}
	}

	private void initData() {
		if (userInfo != null) {
			String ids = bindListeners();
			// An empty local list serialises to "[]", so it goes to requestData instead of
			// addRecords.
			if (ids.length() > 0 && !"[]".equals(ids)) {
				addRecords(ids);
			} else {
				requestData();
			}
		}
	}

	/**
	 * Builds the string initData passes to addRecords: one object per local favorite with id,
	 * media and update_time in seconds (a collection time of 1500000 ms gives 1500). An entry that
	 * throws, such as one with a null vid or time, is skipped and the rest are still added.
	 */
	private String bindListeners() {
		List<CollectionInfo> oldCollectionList = new CollectionDao(getApplicationContext()).getLocalCollections();
		JSONArray resultArray = new JSONArray();

		for (int i = 0; i < oldCollectionList.size(); i++) {
			try {
				JSONObject jsonObject = new JSONObject();
				CollectionInfo collectionInfo = oldCollectionList.get(i);
				String mVid = collectionInfo.getVid().toString();
				String mVMedia = collectionInfo.getvMedia();
				Long mCollectTime = collectionInfo.getCollectionTime();
				jsonObject.put("id", mVid);
				jsonObject.put("media", mVMedia);
				jsonObject.put("update_time", mCollectTime / 1000);
				resultArray.put(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultArray.toString();
	}

	@Override
	protected void onDataLoaded(JSONObject response) {
		super.onDataLoaded(response);
		if (response != null)
			try {
				// A missing required key or a non-numeric id or score stops the loop, so entries
				// after it are not saved.
				if ("200".equals(response.getString("status"))) {

					CollectionDao collectionDao = new CollectionDao(getApplicationContext());

					JSONObject info = response.getJSONObject("info");
					if (info != null && !info.isNull("list")) {
						JSONArray jsonArray = info.getJSONArray("list");

						// Times are parsed as "yyyy-MM-dd HH:mm:ss" in the default time zone. A
						// negative result is replaced by a fixed timestamp, and an unparsable
						// string leaves the time unset while the entry is still saved.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							CollectionInfo saveCollection = new CollectionInfo();
							JSONObject videoJsonObj = (JSONObject) jsonArray.get(i);
							if (videoJsonObj != null) {
								saveCollection.setVid(Integer.valueOf(videoJsonObj.getString("id")));
								saveCollection.setvMedia(videoJsonObj.getString("media"));
								saveCollection.setvActor(videoJsonObj.getString("actor"));
								saveCollection.setvScore(Double.valueOf(videoJsonObj.getString("score")));
								saveCollection.setvTitle(videoJsonObj.getString("title"));
								saveCollection.setPicUrl(videoJsonObj.getString("pic"));
								saveCollection.setDescription(videoJsonObj.getString("latest"));
								saveCollection.setLocal("1");
								String dateStr = videoJsonObj.getString("collect_time");
								try {
									Long ltime = sdf.parse(dateStr).getTime();
									System.out.println(" ltime is " + ltime);
									if (ltime < 0) {
										ltime = Long.valueOf("1403957289000");
									}
									saveCollection.setCollectionTime(ltime);
								} catch (ParseException pe) {
								}

								// The hl_ fields are optional; hl_type "1" later makes
								// onItemSelected open the entry as a headline URL instead of the
								// details page.
								if (videoJsonObj.has("hl_icon")) {
									saveCollection.setHlIcon(videoJsonObj.getString("hl_icon"));
								}

								if (videoJsonObj.has("hl_url")) {
									saveCollection.setHlUrl(videoJsonObj.getString("hl_url"));
								}

								if (videoJsonObj.has("hl_type")) {
									saveCollection.setHlType(videoJsonObj.getString("hl_type"));
								}

								collectionDao.saveCollection(saveCollection);
							}
						}

						if (collectionList != null) {
							collectionList.clear();
						}
						// The list is re-read from the DAO after saving, then the adapter and the
						// empty state are refreshed from it.
						collectionList = CollectionDao.getInstance(this).getAllCollections();
						Logger.logWarn("info", "mList.size = " + collectionList.size());

						collectionAdapter.setData(collectionList);
						toggleSelectAll();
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
	}

	@Override
	protected void onItemSelected(View parent, int index) {
		super.onItemSelected(parent, index);

		// index is used directly as a position in collectionList, so the adapter must show the
		// same list in the same order.
		CollectionInfo selectedItem = collectionList.get(index);
		if (selectedItem != null) {
			int id = selectedItem.getVid();
			String media = selectedItem.getvMedia();

			if (!AppConfig.IS_UPDATING) {
				// 不在编辑状态下, 直接打开视频播放器
				if ("1".equals(selectedItem.getHlType())) {
					String title = selectedItem.getvTitle();
					String picUrl = selectedItem.getPicUrl();
					String hotLable = selectedItem.getHlIcon();
					String href = selectedItem.getHlUrl();
					Navigator.openHeadlineUrl(CollectionActivity.this, id + "", title, href, hotLable, picUrl, media,
							null);
					EventStatistics.reportHeadlineCollectClick(this, "文章", id + "");
				} else {
					Navigator.openDetails(this, id, media);
					// Non-headline items are reported as short or long video by comparing media
					// with ContentType2.TYPE_SHORT_VIDEO.
					if (ContentType2.TYPE_SHORT_VIDEO.equals(media)) {
						EventStatistics.reportHeadlineCollectClick(this, "短视频", id + "");
					} else {
						EventStatistics.reportHeadlineCollectClick(this, "长视频", id + "");
					}
				}
				params.clear();
				params.put("我的收藏点击播放", "我的收藏点击播放");
				if (userInfo != null) {
					Statistics.onEvent(this, getResources().getString(R.string.i_coll_record_item).replace("{0}",
							id + ""));
				}
				MobclickAgent.onEvent(this, "wode_fav_play", params);
			} else {
				// 当前处于编辑模式, 点击处理选中状态
				CheckBox checkView = (CheckBox) parent.findViewById(R.id.cb_edit_delete);
				// Selection is keyed by the row id from getId, not the video id; selectedData
				// keeps media and video id for that row.
				long key = selectedItem.getId();
				if (checkView.isChecked()) {
					checkView.setChecked(false);

					selectedIds.remove(key);
					selectedData.remove(key);
				} else {
					checkView.setChecked(true);

					selectedIds.add(key);
					selectedData.put(key, new String[] { media, id + "" });
				}
				updateLoginView();
			}
		}
	}

	/**
	 * 更新编辑模式下的删除数量和全选文字
	 */
	private void updateLoginView() {
		deleteTv.setText("删除(" + selectedIds.size() + ")");
		// Counts are compared, so "取消全选" shows when as many ids are selected as there are rows.
		if (selectedIds.size() == collectionList.size()) {
			selectAllTv.setText("取消全选");
		} else {
			selectAllTv.setText("全选");
		}
	}

	private void toggleSelectAll() {
		// An empty list shows error type 3, hides the list and disables the choose button in the
		// title.
		if (collectionList.size() <= 0) {
			errorView.setErrorType(3);
			listView.setVisibility(View.INVISIBLE);
			titleView.getChooseTv().setEnabled(false);
		} else {
			errorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			titleView.getChooseTv().setEnabled(true);
		}
	}

	@Override
	protected void onDeleted() {
		super.onDeleted();
		// Reloads from the DAO after the base class handles deletion, with the same null fallback
		// as initSubViews.
		collectionList = CollectionDao.getInstance(this).getAllCollections();
		if (collectionList == null)
			collectionList = new ArrayList<CollectionInfo>();
		Logger.logWarn("info", "删除后的大小： " + collectionList.size());
		collectionAdapter.setData(collectionList);
		toggleSelectAll();
	}

	@Override
	protected void onSelectAll() {
		super.onSelectAll();

		if (!ListUtils.isEmpty(collectionList)) {
			// selectedIds is rebuilt from every row; selectedData is put per row id, overwriting
			// earlier values for the same key.
			selectedIds.clear();

			for (CollectionInfo collectionInfo : collectionList) {
				long collectionId = collectionInfo.getId();
				String mVMedia = collectionInfo.getvMedia();
				Integer mVid = collectionInfo.getVid();

				selectedIds.add(collectionId);
				selectedData.put(collectionId, new String[] { mVMedia, mVid + "" });
			}
			collectionAdapter.notifyDataSetChanged();

			updateLoginView();
		}
	}

	@Override
	protected void onDeselectAll() {
		super.onDeselectAll();

		if (selectedIds != null) {
			selectedIds.clear();
		}
		collectionAdapter.notifyDataSetChanged();

		updateLoginView();
	}

	@Override
	protected void onLoginResult() {
		super.onLoginResult();
		// Setting the flag to "yes" makes the next refreshView reload the list for the signed-in
		// user.
		SharedPrefsUtil.putStringCommit(this, "mReinside_collect", "yes");
	}
}
