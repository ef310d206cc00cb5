/*
 * A custom View that draws one rounded bar per page, side by side, filling its width. XML
 * attributes set the corner radius, page count, current page and both colours, and setting
 * currentPage or numberOfPages redraws the view. In onDraw, the width is shared equally among the
 * bars after the gaps are taken out. The current bar and all bars before it use activeColor, and
 * the rest use inactiveColor.
 */
package com.belvadex.sportxp.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belvadex.sportxp.R

/**
 * Draws a series of rectangles for each survey page with the current
 * page highlighted.
 */
class SurveyPagerIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var currentPage = 0
        set(value) {
            field = value
            invalidate()
        }

    var numberOfPages = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The top byte 0xFF makes the colour fully opaque. The Int wraps negative, as ARGB ints do.
     */
    var activeColor = Color.BLACK
    var inactiveColor = 0xFFC0C0C0.toInt()
    /**
     * The gap is 4dp converted to pixels, and no attribute overrides it.
     */
    private var spacing = 4f * context.resources.displayMetrics.density
    /**
     * This 4dp default is used only when spiCornerRadius is absent.
     */
    private var corner = 4f * context.resources.displayMetrics.density

    private val rectanglePaint = Paint().apply {
        style = Paint.Style.FILL_AND_STROKE
    }

    private val rectF = RectF()

    init {

        context.obtainStyledAttributes(
                attrs,
                R.styleable.SurveyPagerIndicator,
                defStyleAttr, 0).apply {

            corner = getDimension(R.styleable.SurveyPagerIndicator_spiCornerRadius, corner)

            // These assignments go through the property setters, so each one also calls
            // invalidate.
            numberOfPages = getInt(R.styleable.SurveyPagerIndicator_spiNumberOfPages, 0)
            currentPage = getInt(R.styleable.SurveyPagerIndicator_spiCurrentPage, 0)

            activeColor = getColor(R.styleable.SurveyPagerIndicator_spiCurrentPageColor, activeColor)
            inactiveColor = getColor(R.styleable.SurveyPagerIndicator_spiPageColor, inactiveColor)

            recycle()
        }

        if (isInEditMode) {
            // This provides a sample for Android Studio View Editing
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // For example, with width 300px, spacing 4px and 4 pages, the bar width is (300 - 12) / 4
        // = 72. The bars then start at 0, 76, 152 and 228, and the last one ends at 300.
        val pageWidth = (width - (spacing * (numberOfPages - 1))) / numberOfPages
        val height = height.toFloat()
        var currentLeft = 0f

        canvas.save()

        canvas.apply {

            rectanglePaint.color = activeColor

            // The range is inclusive, so with currentPage 1 the bars at 0 and 1 are active.
            // currentLeft carries on into the second loop, so the inactive bars continue from
            // where the active ones stopped.
            for (idx in 0..currentPage) {
                rectF.set(currentLeft, 0f, currentLeft + pageWidth, height)
                drawRoundRect(rectF, corner, corner, rectanglePaint)
                currentLeft += spacing + pageWidth
            }

            rectanglePaint.color = inactiveColor

            // The pages after the current one use the inactive colour.
            for (idx in currentPage + 1 until numberOfPages) {
                rectF.set(currentLeft, 0f, currentLeft + pageWidth, height)
                drawRoundRect(rectF, corner, corner, rectanglePaint)
                currentLeft += spacing + pageWidth
            }
        }

        canvas.restore()
    }
}
