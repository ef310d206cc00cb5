package com.belvadex.library.mvp;

import android.support.annotation.Nullable;

/**
 * Base presenter: holds the view between attachView and detachView. getView() is null while no
 * view is attached, so results arriving then are dropped by the callers' null checks.
 */
public abstract class MvpPresenter<V extends MvpView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }

    /**
     * For screens that need no presenter logic.
     */
    public static class EmptyPresenter extends MvpPresenter<MvpView> {
    }
}
