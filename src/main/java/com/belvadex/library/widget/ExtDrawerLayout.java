/*
 * DrawerLayout that checks at construction whether its context implements DrawerLayoutListener. If
 * it does, it registers a drawer listener that forwards open and close callbacks without saying
 * which drawer moved.
 */
package com.belvadex.library.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A DrawerLayout that tells its context, when that is a DrawerLayoutListener, when a drawer
 * opens or closes.
 */
public class ExtDrawerLayout extends DrawerLayout {

    public interface DrawerLayoutListener {
        void onDrawerClosed();

        void onDrawerOpened();
    }

    /**
     * This constructor and the next chain to the three-argument one, so the listener hookup runs
     * on every construction path.
     */
    public ExtDrawerLayout(Context context) {
        this(context, null);
    }

    public ExtDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the direct context is checked. A layout inflated with a wrapping context, such as a
        // themed ContextWrapper, gets no listener even when the activity underneath implements the
        // interface.
        if (context instanceof DrawerLayoutListener) {
            final DrawerLayoutListener listener = (DrawerLayoutListener) context;
            addDrawerListener(new SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    listener.onDrawerOpened();
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    listener.onDrawerClosed();
                }
            });
        }
    }
}
