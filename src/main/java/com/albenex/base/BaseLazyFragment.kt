package com.albenex.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 懒加载Fragment：布局来自 getLayoutId，页面第一次对用户可见且视图已建好时调用一次 initData
 */
abstract class BaseLazyFragment : Fragment() {

    private var isViewCreated = false
    private var isDataLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
        isDataLoaded = false
    }

    private fun lazyLoad() {
        if (isViewCreated && userVisibleHint && !isDataLoaded) {
            isDataLoaded = true
            initData()
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initData()
}
