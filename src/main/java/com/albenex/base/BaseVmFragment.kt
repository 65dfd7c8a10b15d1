/*
 * Gives a plain support fragment a ViewModel of the subclass's chosen type, obtained and added as
 * a lifecycle observer in onCreate, and keeps the host Activity in mActivity.
 */
package com.albenex.base

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.albenex.model.BaseViewModel

abstract class BaseVmFragment<T : BaseViewModel> : Fragment() {
    var mActivity: Activity? = null
    lateinit var viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        viewModel = ViewModelProviders.of(this).get(getViewModelClass())
        lifecycle.addObserver(viewModel)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // onAttach runs before onCreate, so mActivity is already set from the context here, and
        // onCreate then sets it again from activity.
        mActivity = context as Activity?
    }

    abstract fun getViewModelClass(): Class<T>
}
