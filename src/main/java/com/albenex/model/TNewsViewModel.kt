package com.albenex.model

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.albenex.activity.MyApplicationLike
import com.albenex.ad.AdConstants
import com.albenex.bean.CiResponseEntity
import com.qq.e.ads.contentad.ContentAD
import com.qq.e.ads.contentad.ContentAdData

/**
 * News feed of the news tab: one page of a channel of the GDT content feed (articles, videos and
 * ads mixed). Each call returns a new LiveData that gets a success entity with the page's items or
 * an error entity.
 */
class TNewsViewModel : BaseViewModel() {

    fun loadNews(page: Int, channelId: Int): LiveData<CiResponseEntity<ContentAdData>> {
        val data = MutableLiveData<CiResponseEntity<ContentAdData>>()
        ContentAD(MyApplicationLike.mContext, AdConstants.GDT_APP_ID, CONTENT_POS_ID,
                object : ContentAD.ContentADListener {
                    override fun onContentADLoaded(list: List<ContentAdData>?) {
                        if (list == null || list.isEmpty()) {
                            data.postValue(errorResponse())
                        } else {
                            data.postValue(successResponse(ArrayList(list)))
                        }
                    }

                    override fun onNoContentAD(errorCode: Int) {
                        data.postValue(errorResponse())
                    }
                }).loadAD(page, channelId, true)
        return data
    }

    companion object {
        const val CONTENT_POS_ID = "YOUR_GDT_CONTENT_POS_ID"
    }
}
