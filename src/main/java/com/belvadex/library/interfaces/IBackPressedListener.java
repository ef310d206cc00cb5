/*
 * Callback for a back press that returns a boolean to its caller.
 */
package com.belvadex.library.interfaces;

public interface IBackPressedListener {

    boolean onBackPressed();
}
