/*
 * Base for MVP fragments that show a pull-to-refresh list. Once the view exists, it wires the
 * swipe gesture to the subclass's loadData and hands the RecyclerView to setupRecyclerView for
 * configuration.
 */
package com.belvadex.sportxp.app.base

import android.os.Bundle
import android.support.annotation.Nullable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.belvadex.library.app.base.mvp.BaseMvpFragment
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView
import com.belvadex.sportxp.R

abstract class ListFragment<V : MvpView, P : MvpPresenter<V>> : BaseMvpFragment<V, P>() {
    @BindView(R.id.swipeRefresh)
    lateinit var swipeRefresh: SwipeRefreshLayout
    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView
    // Optional binding: the layout may not contain this view
    @Nullable
    @BindView(R.id.listBackgroundImage)
    lateinit var backgroundImageView: ImageView
    @Nullable
    @BindView(R.id.listEmptyText)
    lateinit var emprtyTextView: TextView

    /**
     * The lateinit views must already be bound when this runs, since reading an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A pull gesture calls loadData with true; nothing in this class starts an initial load.
        swipeRefresh.setOnRefreshListener { loadData(true) }
        setupRecyclerView(recyclerView)
    }

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_list // use a default layout
    }

    abstract fun loadData(isRefresh: Boolean)
    abstract fun setupRecyclerView(recyclerView: RecyclerView)
}
