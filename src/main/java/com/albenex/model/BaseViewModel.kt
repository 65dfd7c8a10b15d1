/*
 * Base for the view models: builds the CiResponseEntity results they post, and flags isDestroy
 * once an observed lifecycle reaches ON_DESTROY.
 */
package com.albenex.model

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import com.albenex.bean.CiResponseEntity

open class BaseViewModel : ViewModel(), LifecycleObserver {

    protected var isDestroy = false

    /**
     * Success results carry type 1 and the list; errorResponse gives type 2 and no list.
     */
    fun <T> successResponse(list: ArrayList<T>): CiResponseEntity<T> {
        var response = CiResponseEntity<T>()
        response.type = 1
        response.list = list
        return response
    }

    fun <T> errorResponse(): CiResponseEntity<T> {
        var response = CiResponseEntity<T>()
        response.type = 2
        return response
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        this.isDestroy = true
    }
}
