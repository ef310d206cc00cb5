package com.belvadex.library.app.base.mvp

import android.os.Bundle
import com.belvadex.library.app.base.BaseFragment
import com.belvadex.library.interfaces.INavigator
import com.belvadex.library.mvp.MvpPresenter
import com.belvadex.library.mvp.MvpView

/**
 * Fragment counterpart of BaseMvpActivity.
 * Override abstract method createPresenter to define your Presenter implementation.
 */
abstract class BaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : BaseFragment(), MvpView {

    lateinit var mvpPresenter: P
        private set

    /**
     * The host activity when it is an INavigator, else null.
     */
    val navigator: INavigator?
        get() = activity as? INavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses may use mvpPresenter right after super.onCreate.
        mvpPresenter = createPresenter()
        mvpPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        mvpPresenter.detachView()
        super.onDestroy()
    }

    protected abstract fun createPresenter(): P
}
