/*
 * Ties a presenter's lifetime to the activity: onCreate builds the presenter through the
 * subclass's createPresenter and attaches this activity as its view, and onDestroy detaches it
 * before the superclass teardown.
 */
package com.belvadex.library.app.base.mvp

import android.os.Bundle
import com.belvadex.library.app.base.BaseActivity
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView

/**
 * Base BaseMvpActivity for MVP architecture.
 * Override abstract method createPresenter to define your Presenter implementation.
 */
abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : BaseActivity(), MvpView {

    lateinit var mvpPresenter: P
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpPresenter = createPresenter()
        // The cast is unchecked, so the subclass must itself implement V.
        mvpPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        mvpPresenter.detachView()
        super.onDestroy()
    }

    protected abstract fun createPresenter(): P

    protected val mvpView: V
        get() = this as V
}
