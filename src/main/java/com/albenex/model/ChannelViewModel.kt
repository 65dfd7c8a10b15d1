/*
 * Loads the channel page's category data, either from a JSON string cached in shared preferences
 * or from the server, and flattens it into one list of ClassifyTemplateBean rows posted to the
 * data LiveData. Both loaders run inside ThreadUtil.execute, parse with Gson, require status 200
 * and a non-null info, and then call processData. The server path also writes its raw JSON back to
 * the cache, so the cache path replays the last accepted response. processData emits a header row
 * per category, then grid or single-column item rows, then an optional ad row from addAdData.
 */
package com.albenex.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.albenex.R
import com.albenex.activity.MyApplicationLike
import com.albenex.bean.AdListEntity
import com.albenex.bean.CiResponseEntity
import com.albenex.config.AppConfig
import com.albenex.dex_second.bean.details.ClassifyEntity
import com.albenex.dex_second.bean.template.ClassifyTemplateBean
import com.albenex.net.ApiRequests
import com.albenex.net.OkHttpManager
import com.albenex.util.AppUtils
import com.albenex.util.Logger
import com.albenex.util.SharedPrefsUtil
import com.albenex.util.ThreadUtil
import com.google.gson.Gson

class ChannelViewModel : BaseViewModel() {

    /**
     * Single stream for both loaders: each returns this same object, so a cache result and a
     * server result (or error) reach one observer in whatever order their tasks post.
     */
    val data = MutableLiveData<CiResponseEntity<ClassifyTemplateBean>>()

    /**
     * Posts nothing when the cache is empty, so an observer gets no value until loadDataFromServer
     * posts; an unparsable, non-200 or info-less cache posts an error.
     */
    fun loadCacheData(): LiveData<CiResponseEntity<ClassifyTemplateBean>> {
        ThreadUtil.execute(Runnable {
            var cacheData = SharedPrefsUtil.readString(MyApplicationLike.mContext, SharedPrefsUtil.MAIN_CHANNEL_CACHE_DATA)
            if (!TextUtils.isEmpty(cacheData)) {
                try {
                    val entity = Gson().fromJson(cacheData, ClassifyEntity::class.java)
                    if (entity == null || entity.status != 200 || entity.info == null) {
                        errorResult()
                    } else {
                        val newList = processData(entity.info.list)
                        // postValue may be called from any thread, so the thread ThreadUtil uses
                        // does not matter; LiveData delivers the value on the main thread.
                        data.postValue(successResponse<ClassifyTemplateBean>(newList))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorResult()
                }
            }
        })
        return data
    }

    /**
     * A null body from getSync posts an error, and so does a parse failure or a status other than
     * 200; in those cases the existing cache is left as it was.
     */
    fun loadDataFromServer(): LiveData<CiResponseEntity<ClassifyTemplateBean>> {
        ThreadUtil.execute(Runnable {
            var temRequest = ApiRequests.buildRequest()
            temRequest.setApiVersion("v5.2")
            temRequest.setAppVersion(AppUtils.getVersionName(MyApplicationLike.mContext))
            temRequest.setUrl(AppConfig.CHANNEL_URL)
            var json = OkHttpManager.getSync(temRequest)
            if (json != null) {
                try {
                    val entity = Gson().fromJson(json, ClassifyEntity::class.java)
                    if (entity == null || entity.status != 200 || entity.info == null) {
                        errorResult()
                    } else {
                        val newList = processData(entity.info.list)
                        data.postValue(successResponse<ClassifyTemplateBean>(newList))
                        // Written only after the payload passed the status and info checks, so
                        // loadCacheData later reparses a response that was already accepted once.
                        SharedPrefsUtil.putStringCommit(MyApplicationLike.mContext, SharedPrefsUtil.MAIN_CHANNEL_CACHE_DATA, json)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    errorResult()
                }
            } else {
                errorResult()
            }
        })
        return data
    }

    private fun errorResult() {
        data.postValue(errorResponse<ClassifyTemplateBean>())
    }

    /**
     * A null list yields an empty result. For each category index i it adds a header row (viewType
     * 0); if the category has items, type "1" items become three-per-row grid rows (viewType 1),
     * type "2" items become up to five single rows (viewType 6), other types add no item rows, and
     * then an ad row for the category's floor may follow.
     */
    private fun processData(originalDatas: ArrayList<ClassifyEntity.InfoItem>?): ArrayList<ClassifyTemplateBean> {
        var arrayList = ArrayList<ClassifyTemplateBean>()
        if (originalDatas != null) {
            for (i in originalDatas.indices) {
                var info = originalDatas[i]
                var headerRow = ClassifyTemplateBean()
                headerRow.viewType = 0
                var categoryCell = ClassifyTemplateBean.CategoryCell()
                categoryCell.name = info.name
                // more is optional; without it the header cell gets no more name or post.
                if (info.more != null) {
                    categoryCell.more = info.more.name
                    categoryCell.post = info.more.post
                }
                categoryCell.channel = info.channel
                headerRow.categoryCell = categoryCell
                arrayList.add(headerRow)
                // A category with no items still gets its header row but neither item rows nor an
                // ad row.
                if (info.list != null && info.list.size > 0) {
                    if (info.type() == "1") {
                        var rowFor3ColumnCellList: ArrayList<ClassifyTemplateBean.RowFor3ColumnCell>? = null
                        var column = 0
                        for (item in info.list) {
                            // A new viewType 1 row starts whenever column is 0, and the following
                            // cells go into its list: for example, 7 items give rows holding 3, 3
                            // and 1 cells.
                            if (column == 0) {
                                var row = ClassifyTemplateBean()
                                row.viewType = 1
                                var rowCellList = ClassifyTemplateBean.RowFor3ColumnCellList()
                                rowFor3ColumnCellList = ArrayList<ClassifyTemplateBean.RowFor3ColumnCell>()
                                rowCellList.columnCells = rowFor3ColumnCellList
                                row.rowFor3ColumnCellList = rowCellList
                                arrayList.add(row)
                            }
                            var cell = ClassifyTemplateBean.RowFor3ColumnCell()
                            cell.name = item.name
                            cell.num = item.num
                            cell.pic = item.icon
                            cell.is_h5 = item.is_h5
                            cell.link = item.link
                            cell.cChannel = info.channel
                            cell.cName = info.name
                            cell.post = item.post
                            // The colour follows the category index i, so every cell in one
                            // category shares a background.
                            cell.bgColor = getBgColorRes(i)
                            cell.channel = categoryCell.channel
                            // Not null here, because the first item always sees column 0 and
                            // creates the list.
                            rowFor3ColumnCellList!!.add(cell)
                            column++
                            // start a new row after every three cells
                            if (column > 2) {
                                column = 0
                            }
                        }
                    } else if (info.type() == "2") {
                        var column = 0
                        for (item in info.list) {
                            var row = ClassifyTemplateBean()
                            row.viewType = 6
                            var cell = ClassifyTemplateBean.RowFor1ColumnCell()
                            cell.title = item.name
                            cell.des = item.description
                            var sub: String
                            // A null or empty num leaves an empty label; otherwise num is wrapped
                            // in a fixed prefix and suffix.
                            if (item.num != null) {
                                sub = item.num
                                if (sub.length != 0) {
                                    cell.num = "共" + item.num + "部"
                                } else {
                                    cell.num = ""
                                }
                            } else {
                                cell.num = ""
                            }
                            cell.link = item.link
                            cell.post = item.post
                            cell.pic = item.icon
                            cell.fromType = ClassifyTemplateBean.RowFor1ColumnCell.FROM_TYPE_CHANNLE
                            row.rowFor1ColumnCell = cell
                            arrayList.add(row)
                            column++
                            // at most five rows
                            if (column > 4) {
                                break
                            }
                        }
                    }
                    var adFloor = info.floor
                    // The ad row is appended after this category's item rows, so it sits just
                    // before the next category's header.
                    addAdData(arrayList, adFloor)
                }
            }
        }
        return arrayList
    }

    /**
     * 向电影列表中添加广告数据
     */
    private fun addAdData(templateBeen: MutableList<ClassifyTemplateBean>, mAdFloor: String) {
        // Adds at most one ad row, and only when the AdListEntity singleton's channel_Home floor
        // data contains mAdFloor, its info is present and getChannelHomeAdType finds an entry for
        // that floor; if any of these is missing, nothing is added.
        val adListEntity = AdListEntity.getInstance()
        val floor = adListEntity.floor
        if (floor != null) {
            val channel_Home_Floor = floor.channel_Home
            if (channel_Home_Floor != null && channel_Home_Floor.contains(mAdFloor)) {
                val infoEntity = AdListEntity.getInstance().info
                if (infoEntity != null) {
                    Logger.logError("info", "floor: " + mAdFloor)
                    val itemEntity = infoEntity.getChannelHomeAdType(mAdFloor)
                    if (null != itemEntity) {
                        val type = itemEntity.adtype
                        val floor_title = itemEntity.title
                        val adCell = ClassifyTemplateBean.AdCell()
                        adCell.mAdPosId = ""
                        adCell.mAdFloor = mAdFloor
                        adCell.mAdTitle = "频道页—首页"
                        adCell.mAdFloorTiltle = floor_title
                        adCell.mAdPage = "channel_home"
                        // Ad types map to view types: "1" to 3, "2" to 4, "3" to 5 and "11" to 2;
                        // any other type is logged and adds no row.
                        when (type) {
                            "1" -> {
                                val adRow = ClassifyTemplateBean()
                                adRow.viewType = 3
                                adRow.adCell = adCell
                                templateBeen.add(adRow)
                            }
                            "2" -> {
                                val adRow = ClassifyTemplateBean()
                                adRow.viewType = 4
                                adRow.adCell = adCell
                                templateBeen.add(adRow)
                            }
                            "3" -> {
                                val adRow = ClassifyTemplateBean()
                                adRow.viewType = 5
                                adRow.adCell = adCell
                                templateBeen.add(adRow)
                            }
                            "11" -> {
                                val adRow = ClassifyTemplateBean()
                                adRow.viewType = 2
                                adRow.adCell = adCell
                                templateBeen.add(adRow)
                            }
                            else -> Logger.logError("info", "频道首页 " + mAdFloor + " 楼不存在此类型广告")
                        }

                    } else {
                        Logger.logError("info", "频道首页不存在广告实体")
                    }
                }
            }
        }
    }

    /**
     * Cycles through five colour resources: index 7 gives 7 % 5 = 2, the third colour, the same as
     * index 2.
     */
    private fun getBgColorRes(position: Int): Int {
        val bgcolors = intArrayOf(R.color.classify_item_bg1, R.color.classify_item_bg2, R.color.classify_item_bg3, R.color.classify_item_bg4, R.color.classify_item_bg5)
        return bgcolors[position % bgcolors.size]
    }
}
