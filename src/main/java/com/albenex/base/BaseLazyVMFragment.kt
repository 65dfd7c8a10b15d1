package com.albenex.base

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.albenex.model.BaseViewModel

/**
 * 需要ViewModel的懒加载Fragment
 */
abstract class BaseLazyVMFragment<T : BaseViewModel> : BaseLazyFragment() {

    lateinit var mViewModel: T

    override fun onCreate(arg0: Bundle?) {
        super.onCreate(arg0)
        // Scoped to this fragment, so the ViewModel outlives configuration changes; it also
        // observes the fragment's lifecycle.
        mViewModel = ViewModelProviders.of(this).get(viewModelClazz())
        lifecycle.addObserver(mViewModel)
    }

    abstract fun viewModelClazz(): Class<T>
}
