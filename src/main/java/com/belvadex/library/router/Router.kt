/*
 * Keeps one process-wide table of URL formats mapped to callbacks, together with the application
 * context. init must run before open, which otherwise throws. map replaces any callback already
 * stored under the same format.
 */
package com.belvadex.library.router

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object Router
{
    private lateinit var context : Context

    private val maps : MutableMap<String,(context: Context, params: Map<String, String>) -> Boolean> = mutableMapOf()

    fun init( context : Context ) {
        // Only the application context is kept, so a passed-in Activity is not held by this
        // singleton.
        this@Router.context = context.applicationContext
    }

    fun map( format: String, callback: (context: Context, params: Map<String, String>) -> Boolean ) {
        maps[format] = callback
    }

    fun open( url : String) : Boolean {
        return if (this::context.isInitialized) {
            true
        } else throw Exception("You need to supply a context for Router $this")
    }

}
