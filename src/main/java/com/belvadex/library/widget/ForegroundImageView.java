/*
 * ImageView that keeps its own foreground drawable and wires it into the view's drawable handling.
 * setForeground swaps the drawable's callback and bounds, size changes resize it, and draw paints
 * it after the image. The state and jump hooks keep a stateful foreground in step with the view's
 * pressed or focused state.
 */
package com.belvadex.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws a foreground drawable over its image on every API level
 * (View.setForeground only works for other views from API 23).
 */
public class ForegroundImageView extends ImageView {

    /**
     * Shadows View's own foreground. Both getForeground and setForeground are overridden, so every
     * caller sees this field.
     */
    private Drawable foreground;

    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again is a no-op and skips a needless invalidate.
        if (foreground == drawable) return;
        // The old drawable loses its callback and its scheduled frames are cancelled, so it no
        // longer redraws this view.
        if (foreground != null) {
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }
        foreground = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) drawable.setState(getDrawableState());
            // Bounds cover the whole view. Before the first layout, width and height are 0, and
            // onSizeChanged sets the real size later.
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foreground != null) foreground.setBounds(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super.draw, so it lies over the background and the image.
        if (foreground != null) foreground.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, invalidations and animation frames requested by the foreground would be
        // ignored by the view.
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) foreground.setState(getDrawableState());
    }
}
