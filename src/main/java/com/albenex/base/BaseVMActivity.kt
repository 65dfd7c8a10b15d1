/*
 * Gives an activity a ViewModel of the type the subclass names, obtained in onCreate and added as
 * a lifecycle observer, so viewModel must not be read before onCreate.
 */
package com.albenex.base

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import com.albenex.model.BaseViewModel

/**
 * description ： base ViewModel
 */
abstract class BaseVMActivity<T : BaseViewModel> : BaseFragmentActivity() {
    lateinit var viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())
        lifecycle.addObserver(viewModel)
    }

    abstract fun getViewModelClass(): Class<T>
}
