/*
 * Supplies a ViewPager with one NewsListFragment per category in mTabs, titled by the category
 * name or an empty string when the name is null. getItem builds each page fresh, with the
 * category's third_id as an argument. setPrimaryItem records the page on screen so callers can
 * read it through getCurrentFragment.
 */
package com.albenex.adapter

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.ViewGroup
import com.albenex.dex_second.bean.entity.MainCategoryEntity
import com.albenex.fragment.NewsListFragment

class NewsViewPagerAdapter(var fm: FragmentManager, var mTabs: ArrayList<MainCategoryEntity.InfoBean.CategoryBean>) : FragmentStatePagerAdapter(fm) {

    var mCurrentFragment: Fragment? = null

    override fun getPageTitle(position: Int): String {
        val bean = mTabs.get(position)
        return bean.name ?: ""
    }

    fun getCurrentFragment(): Fragment? {
        return mCurrentFragment
    }

    override fun getItem(position: Int): Fragment {
        val fragment = NewsListFragment()
        val bundle = Bundle()
        bundle.putString("name", "热点")
        val categoryBean = mTabs.get(position)
        bundle.putString("third_channel_id", categoryBean.third_id)
        fragment.arguments = bundle
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        val tran = fm.beginTransaction()
        tran.remove(obj as Fragment)
        tran.commitAllowingStateLoss()
    }

    override fun getCount(): Int {
        return mTabs.size
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The pager calls this when a page becomes the shown one, so the field stays null until
        // then.
        mCurrentFragment = obj as Fragment
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed mTabs list
        // shows.
        return POSITION_NONE
    }

}
