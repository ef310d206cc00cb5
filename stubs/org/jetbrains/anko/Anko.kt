// Replacement for the Anko helpers the app calls: bundleOf(vararg pairs) and Context.toast(text).
package org.jetbrains.anko

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import java.io.Serializable

/**
 * A Bundle holding each pair's value under its key. The app passes Strings and Serializable models.
 */
fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        when (value) {
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("bundleOf: unsupported value type ${value.javaClass.name} for key $key")
        }
    }
    return bundle
}

/**
 * Shows [message] as a short toast. The receiver is nullable because the app calls it on a
 * Fragment's `activity`.
 */
fun Context?.toast(message: CharSequence): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}
