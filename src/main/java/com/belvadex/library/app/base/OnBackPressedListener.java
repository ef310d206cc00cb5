package com.belvadex.library.app.base;

/**
 * Returning false leaves the back event unconsumed.
 */
public interface OnBackPressedListener {
    /**
     * @return true in case the back button event has been consumed.
     */
    boolean onBackPressed();
}
