package com.belvadex.sportxp.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvadex.sportxp.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Imageview sized around its content explicitly support the scaletype, but could be scaled
 * to fill the bounds of its parent vertically and horizontally giving us the possibility of using any crop gravity available.
 */

public class GravityImageView extends AppCompatImageView {

	public GravityImageView(Context context) {
		super(context);
		init();
	}

	public GravityImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttributes(attrs);
		init();
	}

	public GravityImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttributes(attrs);
		init();
	}

	private void parseAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GravityImageView);
		// Reads the imageGravity attribute of the GravityImageView styleable. When it is absent the
		// gravity is NONE.
		gravity = a.getInt(R.styleable.GravityImageView_imageGravity, Gravity.NONE);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		recomputeImgMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		// Width and height are still the old values at this point. The onLayout call that follows
		// recomputes with the final size.
		recomputeImgMatrix();
		return super.setFrame(l, t, r, b);
	}

	/**
	 * Intialize the matrix scale type so-as to enable the crop gravity
	 */
	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Always set the scale type to Matrix
	 */
	@Override
	public void setScaleType(ImageView.ScaleType scaleType) {
		// Any requested scale type is forced to MATRIX, since otherwise the image matrix set below
		// is ignored.
		super.setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * Set the scale type crop gravity.
	 *
	 * @param gravity the crop gravity.
	 */
	public void setGravity(@Gravity int gravity) {
		this.gravity = gravity;
		recomputeImgMatrix();
	}

	/**
	 * Recomputes the matrix.
	 */
	private void recomputeImgMatrix() {
		final Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		final Matrix matrix = getImageMatrix();
		final float scaleFactor, scaleFactorY;
		final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the view size is 0, which gives a zero or negative scale. That is
		// corrected once onLayout runs.
		final int imgWidth = d.getIntrinsicWidth();
		final float imgHeight = d.getIntrinsicHeight();
		// The larger ratio wins, so the image covers both axes and overflows on one. Example: view
		// 400x200, image 100x100 gives scaleX 4 and scaleY 2. The scale is 4, the image becomes
		// 400x400, and 200px overflow vertically.
		final float scaleY = viewHeight / imgHeight;
		final float scaleX = viewWidth / (float) imgWidth;

		if (scaleX > scaleY) {
			scaleFactor = scaleX;
		} else {
			scaleFactor = scaleY;
		}
		scaleFactorY = scaleFactor;
		matrix.setScale(scaleFactor, scaleFactorY);

		boolean fitWidth = false;
		if (scaleX > scaleY) {
			fitWidth = true;
		}

		// Only the overflowing axis gets a nonzero shift, since on the other the scaled size
		// equals the view size. In the example, RIGHT_BOTTOM gives dx 0 and dy 200 - 400 = -200.
		final float dx = getXTranslation(gravity, viewWidth, imgWidth * scaleFactor, fitWidth);
		final float dy = getYTranslation(gravity, viewHeight, imgHeight * scaleFactorY, fitWidth);
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * Computes the necessary x translation required for the image pertaining to the cropgravity and the scale
	 * factor.
	 *
	 * @param gravity     the gravity.
	 * @param vWidth      the viewport width.
	 * @param imWidth     the image width.
	 * @param scaleToFitX true if the scale to fit is x otherwise false.
	 * @return the x translation value.
	 */
	private float getXTranslation(@Gravity int gravity, int vWidth, float imWidth,
	                              boolean scaleToFitX) {
		// NONE, the LEFT values and CENTER_TOP/CENTER_BOTTOM are handled here. NONE and the LEFT
		// values keep dx at 0, aligning the image's left edge.
		float dx = 0;
		switch (gravity) {
			case Gravity.RIGHT_TOP:
			case Gravity.RIGHT_CENTER:
			case Gravity.RIGHT_BOTTOM:
				dx = vWidth - imWidth;
				break;
			case Gravity.CENTER_TOP:
			case Gravity.CENTER_BOTTOM:
				// Centres horizontally. Example: a 400px view with a 600px scaled image gives dx
				// -100.
				dx = (vWidth - imWidth) / 2;
		}
		return dx;
	}

	/**
	 * Computes the necessary y translation required for the image pertaining to the cropgravity and the scale
	 * factor.
	 *
	 * @param gravity     the gravity.
	 * @param vHeight     the viewport height.
	 * @param imHeight    the image height.
	 * @param scaleToFitX true if the scale to fit is x otherwise false.
	 * @return the y translation value.
	 */
	private float getYTranslation(@Gravity int gravity, int vHeight, float imHeight,
	                              boolean scaleToFitX) {
		// NONE and the TOP values keep dy at 0, aligning the image's top edge.
		float dy = 0;
		switch (gravity) {
			case Gravity.LEFT_BOTTOM:
			case Gravity.RIGHT_BOTTOM:
			case Gravity.CENTER_BOTTOM:
				dy = vHeight - imHeight;
				break;
			case Gravity.LEFT_CENTER:
			case Gravity.RIGHT_CENTER:
				dy = (vHeight - imHeight) / 2;
		}
		return dy;
	}

	/**
	 * This initializer runs after the super constructor, so the parseAttributes call in the
	 * constructor body still overrides it.
	 */
	private int gravity = Gravity.NONE;



	/**
	 * Crop gravity values
	 */
	@IntDef({
			Gravity.NONE,
			Gravity.LEFT_TOP,
			Gravity.LEFT_CENTER,
			Gravity.LEFT_BOTTOM,
			Gravity.RIGHT_TOP,
			Gravity.RIGHT_CENTER,
			Gravity.RIGHT_BOTTOM,
			Gravity.CENTER_TOP,
			Gravity.CENTER_BOTTOM})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Gravity {
		// NONE produces no translation at all, which is the same result as LEFT_TOP.
		int NONE = -1;
		int LEFT_TOP = 0;
		int LEFT_CENTER = 1;
		int LEFT_BOTTOM = 2;
		int RIGHT_TOP = 3;
		int RIGHT_CENTER = 4;
		int RIGHT_BOTTOM = 5;
		int CENTER_TOP = 6;
		int CENTER_BOTTOM = 7;
	}


}
