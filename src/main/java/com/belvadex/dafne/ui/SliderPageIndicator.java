package com.belvadex.dafne.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.belvadex.dafne.R;

/**
 * Widget that represents a pattern of dots.
 */
public class SliderPageIndicator extends View {

    /**
     * Dot counts below this are raised to it.
     */
    private static final int MIN_DOT_COUNT = 1;

    public static final int NO_ACTIVE_DOT = -1;

    /**
     * Shared by all instances and used only as scratch space within a single draw.
     */
    private static Rect sInRect = new Rect();
    private static Rect sOutRect  = new Rect();

    private int mDotCount;
    private int mActiveDot;
    private Drawable mDotDrawable;
    private int[] mExtraState;
    private int mDotSpacing;
    private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

    // We keep track of the initializing so
    // that requestLayout and invalidate calls
    // happen only after full initialization.
    private boolean mInitializing;

    public SliderPageIndicator(Context context) {
        this(context, null);
    }

    public SliderPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mInitializing = true;

        // One extra state slot holds the selected state; this set is applied to the active dot
        // only.
        mExtraState = onCreateDrawableState(1);
        mergeDrawableStates(mExtraState, SELECTED_STATE_SET);

        int dotSpacing = (int) getResources().getDimension(R.dimen.dynamicblocks_slider_page_indicator_spacing);
        setDotSpacing(dotSpacing);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.blocks_slider_page_indicator_drawable);
        setDotDrawable(drawable);

        mInitializing = false;
    }

    /**
     * @return the number of dots shown
     */
    public int getDotCount() {
        return mDotCount;
    }

    /**
     * Sets the number of dots to show. Must be > 0.
     * @param dotCount
     */
    public void setDotCount(int dotCount) {
        // At least one dot is always drawn: a count of 0 or less becomes 1.
        if (dotCount < MIN_DOT_COUNT)
            dotCount = MIN_DOT_COUNT;
        if (mDotCount != dotCount) {
            mDotCount = dotCount;
            requestLayout();
            invalidate();
        }
    }

    /**
     * @return the dot that represents the current page
     */
    public int getActiveDot() {
        return mActiveDot;
    }

    /**
     * Setthe active dot of the currently selected page
     *
     * @param activeDot The index of the currently selected dot. This has to be
     *                  less than the total number set with {@link #setDotCount(int)}.
     */
    public void setActiveDot(int activeDot) {
        // Out-of-range indexes clear the highlight: with 3 dots, both 3 and -1 give NO_ACTIVE_DOT.
        mActiveDot = (activeDot < 0 || activeDot > mDotCount - 1) ? NO_ACTIVE_DOT :  activeDot;
        invalidate();
    }

    /**
     * @return the drawable for each dot
     */
    public Drawable getDotDrawable() {
        return mDotDrawable;
    }

    /**
     * Sets the drawable to be used for each dot.
     *
     * @param dotDrawable A drawable with different states that represent the
     *                    dots. Selection state matches the dot that is currently
     *                    active.
     */
    public void setDotDrawable(Drawable dotDrawable) {
        if (dotDrawable != mDotDrawable) {
            if (null != mDotDrawable) {
                // Detach the old drawable so its invalidations no longer reach this view.
                mDotDrawable.setCallback(null);
            }
            mDotDrawable = dotDrawable;
            if (null != dotDrawable) {
                // A drawable without an intrinsic size is stored but gets no bounds or callback,
                // and no relayout is requested.
                if (dotDrawable.getIntrinsicHeight() == -1 || dotDrawable.getIntrinsicWidth() == -1)
                    return;
                dotDrawable.setBounds(0, 0, dotDrawable.getIntrinsicWidth(), dotDrawable.getIntrinsicHeight());
                dotDrawable.setCallback(this);
                if (dotDrawable.isStateful()) {
                    dotDrawable.setState(getDrawableState());
                }
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * @return the spacing between each dot
     */
    public int getDotSpacing() {
        return mDotSpacing;
    }

    /**
     * Sets the spacing in pixels between each dot.
     * @param dotSpacing the spacing
     */
    public void setDotSpacing(int dotSpacing) {
        if (dotSpacing != mDotSpacing) {
            mDotSpacing = dotSpacing;
            requestLayout();
            invalidate();
        }
    }

    public int getGravity() {
        return mGravity;
    }

    /**
     * Sets the gravity of the dots inside the view. Default is
     * {@link Gravity#CENTER_HORIZONTAL} | {@link Gravity#BOTTOM}.
     */
    public void setGravity(int gravity) {
        // Gravity only moves the dots within the current size, so a redraw is enough.
        if (mGravity != gravity) {
            mGravity = gravity;
            invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!mInitializing) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!mInitializing) {
            super.invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Lets invalidations from the dot drawable redraw this view.
        return super.verifyDrawable(who) || (who == mDotDrawable);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Rebuilt so the active dot follows the view's new base state plus the selected state.
        mExtraState = onCreateDrawableState(1);
        mergeDrawableStates(mExtraState, SELECTED_STATE_SET);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        Drawable d = mDotDrawable;
        if (d != null) {
            // Dots sit in one row: 3 dots 10px wide with 4px spacing give 30 + 8 = 38, before
            // padding.
            measuredWidth = d.getIntrinsicWidth() * mDotCount + mDotSpacing * (mDotCount - 1);
            measuredHeight = d.getIntrinsicHeight();
        }
        measuredWidth += (getPaddingRight() + getPaddingLeft());
        measuredHeight += (getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = mDotDrawable;
        if (d == null || mDotCount <= 0)
            return;
        int h = d.getIntrinsicHeight();
        int totalWidth = d.getIntrinsicWidth() * mDotCount + mDotSpacing * (mDotCount - 1);
        // Clamped so a negative spacing cannot produce a negative width.
        totalWidth = Math.max(0, totalWidth);
        final int paddingRight = getPaddingRight();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        sInRect.set(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom);
        // Places the row of dots inside the padded area according to gravity.
        Gravity.apply(mGravity, totalWidth, h, sInRect, sOutRect);
        canvas.save();
        canvas.translate(sOutRect.left, sOutRect.top);
        for (int i = 0; i < mDotCount; ++i) {
            if (d.isStateful()) {
                int[] state = getDrawableState();
                if (i == mActiveDot) {
                    state = mExtraState;
                }
                // Change the state with the callback detached so it does not trigger an invalidation
                d.setCallback(null);
                d.setState(state);
                d.setCallback(this);
            }
            d.draw(canvas);
            // Step one dot width plus the spacing to reach the next dot.
            canvas.translate((float) (d.getIntrinsicWidth() + mDotSpacing), 0);
        }
        canvas.restore();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();

        SavedState ss = new SavedState(p);
        ss.activeDot = mActiveDot;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state built by onSaveInstanceState. Only the active dot is restored here.
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());

        mActiveDot = ss.activeDot;
    }

    /**
     * Saved state holding the active dot
     */
    static class SavedState extends BaseSavedState {
        SavedState(Parcelable p) {
            super(p);
        }

        int activeDot;

        private SavedState(Parcel in) {
            super(in);
            activeDot = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(activeDot);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
