package com.belvadex.library.ext

import android.content.res.Resources

object PrimitiveExt {

    /**
     * Converts a dp value to pixels with the system display density.
     */
    fun dpToPx(value: Int): Float = value * Resources.getSystem().displayMetrics.density
}
