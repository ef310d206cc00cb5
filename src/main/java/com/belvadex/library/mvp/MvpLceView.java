/*
 * View contract for screens switching between loading, content and error; each switch must run on
 * the UI thread.
 */
package com.belvadex.library.mvp;

import android.support.annotation.UiThread;

public interface MvpLceView extends MvpView {

    enum MvpLceViewState{
        CONTENT,
        LOADING,
        ERROR,
    }

    @UiThread
    void showLoading(boolean pullToRefresh);


    @UiThread
    void showError(Throwable t, boolean pullToRefresh);

    @UiThread
    void showContent();

}
