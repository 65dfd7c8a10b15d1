/*
 * Gives a lazy-loading fragment a ViewModel of the type the subclass names, obtained in onCreate
 * and added as a lifecycle observer, so viewModel must not be read before onCreate.
 */
package com.albenex.base

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.albenex.model.BaseViewModel

/**
 * 需要ViewModel的懒加载Fragment
 */
abstract class BaseLazyVMFragment<T : BaseViewModel> : BaseLazyFragment() {

    lateinit var viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())
        lifecycle.addObserver(viewModel)
    }

    abstract fun getViewModelClass(): Class<T>
}
