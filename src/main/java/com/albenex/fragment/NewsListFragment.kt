/*
 * Shows a paged list of feed items, which a view model loads by page and channel, inside a
 * pull-to-refresh list with loading and error views. onCreate reads the tag, category and channel
 * id from the arguments. initData starts the first load, and the list's refresh and load-more
 * callbacks call loadData with type 3 or 2. Each result reaches handleResponse, which uses the
 * stored loadType to choose between setting, appending or refreshing the adapter's data, and
 * advances page on success. The list's finish callback slides in a tip, which a delayed runnable
 * on a main-looper handler later hides.
 */
package com.albenex.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AbsListView
import com.albenex.R
import com.albenex.activity.MyApplicationLike
import com.albenex.base.BaseLazyVMFragment
import com.albenex.bean.CiResponseEntity
import com.albenex.dex_second.adapter.MainNewsAdapter
import com.albenex.model.TNewsViewModel
import com.albenex.util.EventStatistics
import com.albenex.util.Logger
import com.albenex.util.NetworkUtils2
import com.albenex.util.ToastUtils2
import com.albenex.widget.CommErrorView
import com.albenex.wxapi.XListView
import com.qq.e.ads.contentad.ContentAdData
import com.pelvivia.log.Statistics
import kotlinx.android.synthetic.main.ys_fragment_news_list.*

class NewsListFragment : BaseLazyVMFragment<TNewsViewModel>(),
    Observer<CiResponseEntity<ContentAdData>>,
    XListView.RefreshListener {

    // Passes a delivered result to the same handler that loadData's observers use, so
    // handleResponse relies on loadType as it stands at that moment.
    override fun onChanged(t: CiResponseEntity<ContentAdData>?) {
        handleResponse(t)
    }

    private val logTag = "NewsListFragment"

    // Last scroll state reported by the list; onScroll only forwards to the adapter while this is
    // not idle.
    private var scrollState: Int = 0

    // Next page to request; handleResponse adds one after each response of type 1, whatever the
    // load type.
    private var page = 1
    // onCreate replaces this with the third_channel_id argument, or with 0 when that argument is
    // absent, so 105 only holds until then.
    private var channelId = 105
    // 1 = initial load, 2 = load more, 3 = pull refresh
    private var loadType = 1
    // Grows only on initial-load successes, and each of them hands the whole list to the adapter
    // again.
    private val dataList: ArrayList<ContentAdData> = arrayListOf()
    private var newsTag = ""
    private var cate = ""

    lateinit var adapter: MainNewsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when the argument is missing, so the event names built
        // from newsTag and cate never contain null.
        newsTag = if (arguments?.getString("name") == null) "" else arguments!!.getString("name")!!
        cate = if (arguments?.getString("cate") == null) "" else arguments!!.getString("cate")!!
        // toInt throws NumberFormatException if the argument is present but is not a decimal
        // integer.
        channelId =
                if (arguments?.getString("third_channel_id") == null) 0 else arguments!!.getString("third_channel_id")!!.toInt()
    }

    override fun getLayoutId(): Int {
        return R.layout.ys_fragment_news_list
    }

    override fun getViewModelClass(): Class<TNewsViewModel> {
        return TNewsViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both pull gestures report back through onRefresh and onLoadMore because this fragment is
        // set as the list's listener.
        newsListView.setPullRefreshEnable(true)
        newsListView.setPullLoadEnable(true)
        newsListView.setXListViewListener(this)
        newsListView.setCopyRightShow(true)
        // The footer stays hidden until a load succeeds; handleResponse shows it and showError
        // hides it again.
        newsListView.setFooterShow(false)
        newsListView.setOnFinishListener(onFinishListener)
        newsListErrorView.setOnRetryListener(object : CommErrorView.OnRetryListener {
            override fun onRetry() {
                // A retry counts as an initial load, so the loading view shows again and a later
                // error sets the retry type.
                loadData(1)
            }
        })

        // The adapter is created only while an activity is present; later uses of the lateinit
        // adapter need this to have run.
        activity?.let {
            adapter = MainNewsAdapter(it, newsListView)
            newsListView.setAdapter(adapter)
            adapter.setOnItemClickListener(object : OnNewsItemClickListener {
                override fun onItemClick() {
                    // The reported event depends on whether a category argument was given; for
                    // example, category "news" yields "sy_news_dianji".
                    if (!TextUtils.isEmpty(cate)) {
                        EventStatistics.reportEvent(context, "sy_" + cate + "_dianji")
                    } else {
                        EventStatistics.reportEvent(context, "xinwen_dianji")
                    }
                    Statistics.onEvent(
                        it,
                        "点击量_" + newsTag + "_广点通信息流_内容点击"
                    )
                }
            })
        }
        newsListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                this@NewsListFragment.scrollState = scrollState
            }

            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Idle states skip the adapter, so onScrolling is only called while the list is
                // moving.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return
                }
                adapter.onScrolling()
            }
        })
    }

    override fun initData() {
        loadData(1)
    }

    private fun loadData(loadType: Int) {
        // The type is stored before the network check so that showError, if the check fails, knows
        // which status views to change.
        this.loadType = loadType
        Logger.logDebug(logTag, "loadData: $loadType")
        if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
            ToastUtils2.showNoNetwork(MyApplicationLike.mContext)
            showError()
            return
        }
        // Only initial loads show the full loading view; load-more and refresh rely on the list's
        // own header and footer.
        if (loadType == 1) {
            showLoading()
        }

        // Each call observes a newly returned LiveData. Its observer restores the load type of
        // this call before handleResponse reads loadType, so each result keeps its own type.
        viewModel.loadNews(page, channelId).observe(this, Observer<CiResponseEntity<ContentAdData>> { t ->
            this@NewsListFragment.loadType = loadType
            handleResponse(t)
        })
    }

    private fun handleResponse(entity: CiResponseEntity<ContentAdData>?) {
        Logger.logDebug(logTag, "Observer: $loadType")
        if (entity != null) {
            // Type 1 is handled as success and type 2 as failure; any other type leaves every view
            // as it is.
            when (entity.type) {
                1 -> {
                    // The page advances before the items are handled, so the next request asks for
                    // the following page, also after a refresh.
                    this.page++
                    hideStatusView()
                    newsListView.setFooterShow(true)
                    val list = entity.list
                    // The load type decides how the items reach the adapter: 2 appends them, 3
                    // adds them as refreshed data and ends the pull with the message "10", and
                    // anything else adds them to dataList and resets the adapter's data.
                    when (loadType) {
                        2 -> {
                            Logger.logDebug(
                                logTag,
                                "News_LoadMore size: " + list!!.size + " mTag: " + newsTag
                            )
                            adapter.appendData(list)
                        }
                        3 -> {
                            Logger.logDebug(logTag, "News_LOAD_REFRESH  mTag: " + newsTag)
                            adapter.addRefreshData(list)
                            newsListView.stopRefreshWithMessage("10")
                        }
                        else -> {
                            Logger.logDebug(
                                logTag,
                                "News_LOAD_DATA : " + loadType + "   mTag: " + newsTag
                            )
                            dataList.addAll(list)
                            adapter.setData(dataList)
                            newsListView.stopRefresh()
                        }
                    }
                }
                2 -> {
                    showError()
                }
            }
        } else {
            showError()
        }
    }

    // Pause, resume and view destruction are each forwarded to the adapter.
    override fun onPause() {
        super.onPause()
        adapter.onPause()
    }

    override fun onResume() {
        super.onResume()
        adapter.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.onDestroy()
    }

    // Only initial loads switch the error view to retry, and only refreshes stop the pull header;
    // the loading view and the footer are hidden for every type.
    private fun showError(){
        if (loadType == 1) {
            newsListErrorView.setErrorType(CommErrorView.TYPE_RETRY)
        }
        newsListLoadingView.hide()
        newsListView.setFooterShow(false)
        if (loadType == 3) {
            newsListView.stopRefresh()
        }
    }
    private fun showLoading(){
        newsListLoadingView.show()
        newsListErrorView.hide()
    }
    private fun hideStatusView(){
        newsListLoadingView.hide()
        newsListErrorView.hide()
    }

    override fun onRefresh() {
        loadData(3)
    }

    override fun onLoadMore() {
        Logger.logDebug(logTag, "LoadMore")
        loadData(2)
    }

    private val onFinishListener = object : XListView.FinishListener {
        override fun onFinish() {

        }

        override fun onFinishWithMessage(number: String) {
            // A "-1" message shows a network-failure tip only when the tip view exists and the
            // network is down; in every other case it shows nothing.
            if ("-1" == number) {
                if (newsUpdateTips != null) {
                    if (!NetworkUtils2.isNetworkAvailable(MyApplicationLike.mContext)) {
                        newsUpdateTips!!.setText("亲，网络连接失败，请检查网络！")
                        this@NewsListFragment.pushUpInAnim(newsUpdateTips!!)
                    }
                }
                return
            }
            // A tip still visible from an earlier message is hidden first, so pushUpInAnim starts
            // the new one from a hidden state.
            if (newsUpdateTips.getVisibility() == View.VISIBLE) {
                newsUpdateTips!!.setVisibility(View.GONE)
            }
            val string = resources.getString(R.string.xlistview_header_hint_finish)
            // The finish hint resource is used as a format string, and the number string fills its
            // argument.
            val text = String.format(string, number)
            newsUpdateTips!!.setText(text)
            this@NewsListFragment.pushUpInAnim(newsUpdateTips!!)
        }
    }

    fun pushUpInAnim(v: View) {
        val anim = AnimationUtils.loadAnimation(
            MyApplicationLike.mContext,
            R.anim.ys_in_from_up_to_down
        )
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // Removing a pending hide first means repeated tips are hidden 800 ms after the
                // latest slide-in ends, not after the first.
                handler.removeCallbacks(hideTipsRunnable)
                handler.postDelayed(hideTipsRunnable, 800)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // Clears any running animation on the tip itself before the new animation starts on v.
        newsUpdateTips!!.clearAnimation()
        v.startAnimation(anim)
        v.visibility = View.VISIBLE
    }

    // Bound to the main looper, so the delayed hide runs on the UI thread.
    val handler = Handler(Looper.getMainLooper())

    // Slides the update tip out again once it has been shown
    private val hideTipsRunnable = object : Runnable {
        override fun run() {
            if (newsUpdateTips != null) {
                if (newsUpdateTips.getVisibility() == View.VISIBLE) {
                    pushUpOutAnim(newsUpdateTips!!)
                }
            }
        }
    }

    private fun pushUpOutAnim(v: View) {
        if (v.getVisibility() == View.VISIBLE) {
            val anim = AnimationUtils.loadAnimation(
                MyApplicationLike.mContext,
                R.anim.ys_out_from_down_to_up
            )
            // Marks the view gone before starting the exit animation, so a second call finds it
            // hidden and does nothing.
            v.visibility = View.GONE
            v.clearAnimation()
            v.startAnimation(anim)
        }
    }

    fun moveToTop() {
        if (newsListView != null) {
            // Jumps to the first item and starts an automatic refresh, only when the list view
            // exists and the adapter holds data.
            if (adapter.getDataSize() > 0) {

                newsListView.setSelection(0)
                newsListView.autoRefresh()
            }
        }
    }

    // Callback the fragment gives the adapter for item clicks; it carries no item data, so the
    // click events report only the tag and the category.
    interface OnNewsItemClickListener {
        fun onItemClick()
    }
}
