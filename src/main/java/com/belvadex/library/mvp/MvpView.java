package com.belvadex.library.mvp;

/**
 * Base interface for the views of the MVP layer.
 */
public interface MvpView {

}
