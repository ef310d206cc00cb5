/*
 * Contract for stack-style fragment navigation: pushing, replacing the top, setting the root and
 * popping.
 */
package com.belvadex.library.interfaces;

import android.support.v4.app.Fragment;

public interface INavigator {
    void push(Fragment fragment);
    void pushWithoutAnim(Fragment fragment);
    void replaceCurrent(Fragment fragment);
    void setRoot(Fragment fragment);
    void popToRoot();
    void pop();
}
