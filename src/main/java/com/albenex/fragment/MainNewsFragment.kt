/*
 * Shows the news tab screen. It sets up a title bar whose search button opens
 * SearchFragmentActivity, styles the tab strip, then observes the category list from
 * MainNewsViewModel. A type-1 response builds a ViewPager of category pages, while type 2 or a
 * null response shows the retry error page. The fragment stays registered on EventBus from
 * onCreate to onDestroy, so a NewsRefreshEvent scrolls the visible NewsListFragment back to the
 * top.
 */
package com.albenex.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v4.view.ViewPager
import com.albenex.R
import com.albenex.activity.MyApplicationLike
import com.albenex.activity.SearchFragmentActivity
import com.albenex.adapter.NewsViewPagerAdapter
import com.albenex.base.BaseVmFragment
import com.albenex.bean.CiResponseEntity
import com.albenex.dex_second.bean.entity.MainCategoryEntity
import com.albenex.dex_second.widget.CommTitle
import com.albenex.event.NewsRefreshEvent
import com.albenex.model.MainNewsViewModel
import com.albenex.util.AppUtils
import com.albenex.widget.CiPagerSlidingTabStrip
import com.albenex.widget.CommErrorView
import com.albenex.widget.CommLoading
import com.welnelio.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainNewsFragment : BaseVmFragment<MainNewsViewModel>(), Observer<CiResponseEntity<MainCategoryEntity.InfoBean.CategoryBean>>{
    override fun onChanged(t: CiResponseEntity<MainCategoryEntity.InfoBean.CategoryBean>?) {
        // LiveData calls this with each category response, and it is handled only in
        // renderResponse.
        renderResponse(t)
    }

    override fun getViewModelClass(): Class<MainNewsViewModel> {
        return MainNewsViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. Events arrive for the whole fragment lifetime,
        // including while its view is destroyed, which the handler tolerates because it touches
        // only pagerAdapter.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ys_fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtil.setStatusBarColor(activity, view!!.findViewById(R.id.news_status),ContextCompat.getColor(context!!,
            R.color.color3097fd))
        val commTitle: CommTitle = view!!.findViewById(R.id.newsTitleBar)
        commTitle.setTitle(commTitle.getResources().getString(R.string.news_title))
        commTitle.setRightImg(R.drawable.ys_ic_search)
        commTitle.getBackBtn().setVisibility(View.GONE)
        commTitle.getRightBtn().setVisibility(View.VISIBLE)
        commTitle.getRightBtn().setOnClickListener {
            val resultIntent = Intent(activity, SearchFragmentActivity::class.java)
            startActivity(resultIntent)
        }
        val indicator: CiPagerSlidingTabStrip = view!!.findViewById(R.id.newsTabStrip)
        indicator.setIndicatorFixTextWidth(true)
        indicator.setTextSize(indicator.getResources().getDimensionPixelSize(R.dimen.size_15))
        indicator.setTabPaddingLeftRight(MyApplicationLike.mContext.resources.getDimensionPixelSize(R.dimen.size_10))
        indicator.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
        // Device name is compared ignoring case. Only that name together with SDK level 19 skips
        // loading entirely and goes straight to the error page.
        if ("GiONEE".equals(AppUtils.getDeviceName(),ignoreCase = true) && AppUtils.getSdkVersion() == 19){
            showError()
        }else{
            loadData()
        }
    }

    private fun loadData(){
        hideStatusView()
        // The fragment is both lifecycle owner and observer, so updates stop when it is destroyed.
        viewModel.getCategory().observe(this, this)
    }

    private fun showLoadingState(){
        // Hides both the loading view and the error page, leaving the pager visible.
        view!!.findViewById<CommLoading>(R.id.newsLoadingView).hide()
        view!!.findViewById<CommErrorView>(R.id.newsErrorPage).hide()
    }

    private fun hideStatusView(){
        // Shows the loading spinner and hides any error while categories are fetched.
        view!!.findViewById<CommLoading>(R.id.newsLoadingView).show()
        view!!.findViewById<CommErrorView>(R.id.newsErrorPage).hide()
    }

    private fun showError(){
        view!!.findViewById<CommLoading>(R.id.newsLoadingView).hide()
        // Switches the error page to its retry type instead of calling hide or show on it.
        view!!.findViewById<CommErrorView>(R.id.newsErrorPage).setErrorType(CommErrorView.TYPE_RETRY)
    }

    private var pagerAdapter: NewsViewPagerAdapter? = null

    fun renderResponse(response: CiResponseEntity<MainCategoryEntity.InfoBean.CategoryBean>?){
        if (response != null) {
            when(response.type){
                1 ->{
                    showLoadingState()
                    // The adapter is built from the first successful list only. Later type-1
                    // responses and recreated views reattach the same adapter and its original
                    // categories.
                    if (pagerAdapter == null) {
                        pagerAdapter = NewsViewPagerAdapter(childFragmentManager, response.list)
                    }
                    view!!.findViewById<ViewPager>(R.id.newsViewPager).adapter = pagerAdapter
                    // The tab strip is bound after the adapter is set, so its tabs come from that
                    // adapter's pages.
                    view!!.findViewById<CiPagerSlidingTabStrip>(R.id.newsTabStrip).setViewPager(view!!.findViewById(R.id.newsViewPager))
                }
                2 -> showError()
            }
        }else{
            showError()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewsRefreshEvent) {
        // Before the first type-1 response pagerAdapter is null and the event is ignored, as it is
        // when the current page is any other fragment type.
        val primaryFragment = pagerAdapter?.getCurrentFragment()
        if (primaryFragment != null && primaryFragment is NewsListFragment){
            primaryFragment.moveToTop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
