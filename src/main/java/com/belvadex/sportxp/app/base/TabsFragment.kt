/*
 * Base fragment for a tab strip over a ViewPager, where the subclass supplies only the pager
 * adapter.
 */
package com.belvadex.sportxp.app.base

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import butterknife.BindView

import com.belvadex.library.app.base.BaseFragment
import com.belvadex.sportxp.R

abstract class TabsFragment : BaseFragment() {
    @BindView(R.id.tabLayout)
    lateinit var tabLayout: TabLayout
    @BindView(R.id.tabViewPager)
    lateinit var tabViewPager: ViewPager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is set before setupWithViewPager so the TabLayout builds its tabs from the
        // adapter's pages; a new adapter is created each time the view is created.
        tabViewPager.adapter = createViewPagerAdapter()
        tabLayout.setupWithViewPager(tabViewPager)
    }

    abstract fun createViewPagerAdapter(): PagerAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_list // use a default layout
    }
}
