/*
 * Fetches the news category list asynchronously through OkHttpManager and posts a CiResponseEntity
 * to mData. The post is a success result with the categories when status is "200" and info is
 * present, and an error result otherwise. getCategory returns the same mData on every call, so
 * repeated calls post to one stream.
 */
package com.albenex.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.albenex.activity.MyApplicationLike
import com.albenex.bean.CiResponseEntity
import com.albenex.config.AppConfig
import com.albenex.dex_second.bean.entity.MainCategoryEntity
import com.albenex.dex_second.bean.entity.MainCategoryEntity.InfoBean.CategoryBean
import com.albenex.net.ApiRequests
import com.albenex.net.OkHttpManager
import com.albenex.net.callback.SimpleCallback
import okhttp3.Call

class MainNewsViewModel : BaseViewModel() {

    val mData = MutableLiveData<CiResponseEntity<CategoryBean>>()

    fun getCategory(): LiveData<CiResponseEntity<CategoryBean>> {
        var params = LinkedHashMap<String, String>()
        params["act"] = "getCategory"
        params["from"] = "app"
        params["index_type"] = "zixun"

        var temRequest = ApiRequests.buildRequest()
        temRequest.setApiVersion("v5.4")
        temRequest.setAppVersion(MyApplicationLike.versionName)
        temRequest.setUrl(AppConfig.HOME_URL)
        // The five-minute cache time (300000 ms) is set, but caching is switched off on the next
        // line.
        temRequest.setCacheTime(5 * 60 * 1000L)
        temRequest.setCacheEnabled(false)
        temRequest.setParams(params)
        OkHttpManager.getAsyncAs(temRequest,
                MainCategoryEntity::class.java, object : SimpleCallback() {
            override fun onSuccess(call: Call, statusCode: Int, result: Any) {
                if (result is MainCategoryEntity) {
                    val entity = result
                    // status is compared here as the string "200", unlike the integer check in
                    // ChannelViewModel.
                    if ("200" == entity.status && null != entity.info) {
                        val info: MainCategoryEntity.InfoBean = entity.info
                        // The cast needs category to be a non-null ArrayList, and that list is
                        // then posted as it is.
                        val category = info.category as ArrayList<MainCategoryEntity.InfoBean.CategoryBean>
                        mData.postValue(successResponse(category))
                    } else {
                        mData.postValue(errorResponse())
                    }
                } else {
                    mData.postValue(errorResponse())
                }
            }

            override fun onStart() {

            }

            // Network failures post the same error result as a bad status.
            override fun onFailed(call: Call, e: Exception) {
                mData.postValue(errorResponse())
            }

            override fun onFinish() {

            }

        })
        return mData
    }
}
