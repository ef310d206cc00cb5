/*
 * Custom view that draws a pie chart. Callers add colored PieSlice values, and each change
 * requests a redraw through postInvalidate. onDraw fills a background circle, then draws each
 * slice as a wedge proportional to its share of the total, going clockwise from the top.
 */
package com.belvadex.sportxp.app.survey

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {


    private val slices = mutableListOf<PieSlice>()
    private val paint = Paint()
    private var radius = 0f
    private var midX = 0f
    private var midY = 0f
    private val rectF = RectF()

    override fun onDraw(canvas: Canvas) {

        // In Canvas angles, 270 degrees points straight up, and positive sweeps run clockwise.
        var startAngle = 270f
        var sweepAngle = 0f
        paint.reset()
        paint.isAntiAlias = true
        midX = width / 2f
        midY = height / 2f
        // Using half the smaller dimension keeps the circle centered and inside the view.
        radius = if (midX < midY) midX else midY

        // translucent background circle
        paint.color = 0x7BC0C0C0
        rectF.set(midX - radius, midY - radius, midX + radius, midY + radius)

        canvas.drawOval(rectF, paint)
        val total = slices.fold(0f) { sum, slice -> sum + slice.value }
        slices.forEach {
            paint.color = it.color
            // For example, values 1 and 3 give a total of 4 and sweeps of 90 and 270 degrees. The
            // second slice starts where the first one ended.
            sweepAngle = it.value / total * 360
            canvas.drawArc(rectF, startAngle, sweepAngle, true, paint)
            startAngle += sweepAngle
        }

    }

    class PieSlice(val color: Int, var value: Float)

    fun addSlice(slice: PieSlice) {
        slices.add(slice)
        /**
         * postInvalidate may be called off the UI thread. It schedules onDraw rather than drawing
         * immediately.
         */
        postInvalidate()
    }

    fun removeSlices() {
        slices.clear()
        postInvalidate()
    }

}
