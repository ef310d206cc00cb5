/*
 * Fragment counterpart of BaseMvpLceActivity. It adds the loading, content and error views on top
 * of BaseMvpFragment, and each layout must contain all three mvp ids.
 */
package com.belvadex.library.app.base.mvp;

import android.view.View;

import butterknife.BindView;

import com.belvadex.library.mvp.MvpLceView;
import com.belvadex.library.mvp.MvpPresenter;
import com.belvadex.sportxp.R;

public abstract class BaseMvpLceFragment<V extends MvpLceView, P extends MvpPresenter<V>> extends BaseMvpFragment<V, P> implements MvpLceView {

    @BindView(R.id.mvp_loadingView) protected View loadingView;
    @BindView(R.id.mvp_contentView) protected View contentView;
    @BindView(R.id.mvp_errorView) protected View errorView;
}
