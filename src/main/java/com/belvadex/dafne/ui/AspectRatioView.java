/*
 * A FrameLayout that, when it has a positive ratio, measures its height as its given width times
 * that ratio. Otherwise it measures like a plain FrameLayout. The ratio is read from a styled
 * attribute at construction and can be changed later through setAspectRatio, which requests a new
 * layout.
 */
package com.belvadex.dafne.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvadex.dafne.R;

public class AspectRatioView extends FrameLayout {

    private float aspectRatio = 0;

    public AspectRatioView(Context context) {
        this(context, null);
    }

    public AspectRatioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioView, defStyleAttr, 0);
        // A missing attribute yields 0, which turns the ratio off.
        aspectRatio = a.getFloat(R.styleable.AspectRatioView_db_aspectRatio, 0);
        a.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 400 with ratio 0.5 gives an exact height of 200; the cast drops any
            // fraction.
            int height = (int) (widthSize * aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The new ratio only takes effect at the next measure pass, which this requests.
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
