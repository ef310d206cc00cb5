/*
 * A ProgressBar toggled by show and hide; the three constructors pass straight to ProgressBar, so
 * it can be built in code or inflated with attributes and a style. hide uses GONE, so the bar
 * gives up its layout space.
 */
package com.belvadex.sportxp.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading indicator shown while a screen loads its content.
 */
public class LoaderView extends ProgressBar {

    public LoaderView(Context context) {
        super(context);
    }

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
