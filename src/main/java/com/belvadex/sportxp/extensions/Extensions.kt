/*
 * Extension helpers for Android views and contexts: string access to EditText content, a
 * tap-to-clear icon, email checks, translucent drawable fills, HTML text across API levels,
 * keyboard hiding and toasts. The functions share no state and can be called in any order.
 * setupClearButtonWithAction installs a text watcher and a touch listener together, and the touch
 * listener replaces any one already set, since a view keeps only one.
 */
package com.belvadex.sportxp.extensions

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.annotation.IntRange
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.belvadex.library.widget.ForegroundImageView

/*
* Extension functions
*/

fun Toast.display (context: Context, message: String, durantion: Int = 0) = Toast.makeText(context, message, durantion).show()

/**
 * The getter turns the Editable into a plain String. The setter goes through setText, so any
 * attached TextWatchers fire.
 */
var EditText.textString : String
    get() = this.text.toString()
    set(value) = this.setText(value)

/**
 * The property getter above already compiles to a JVM method named getTextString on EditText, so
 * this function needs another JVM name to avoid a signature clash.
 */
@JvmName("textStringOf")
fun EditText.getTextString(): String = textString


fun EditText.setupClearButtonWithAction(cancelResId: Int) {

    addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
            // A null or empty editable gives a null icon, which removes the clear button.
            val clearIcon = if (editable?.isNotEmpty() == true) ContextCompat.getDrawable(this@setupClearButtonWithAction.context, cancelResId) else null
            // Only the right-hand slot changes; indices 0, 1 and 3 keep the existing left, top and
            // bottom drawables.
            setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], clearIcon, compoundDrawables[3])
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

    setOnTouchListener(object: View.OnTouchListener{
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            // Only a finger lift at or past width minus compoundPaddingRight (in the field's own
            // coordinates) clears the text; returning true consumes it, and every other touch
            // falls through.
            if (event.action == MotionEvent.ACTION_UP && event.x >= (width - compoundPaddingRight)) {
                // Clearing fires afterTextChanged with empty text, which in turn hides the icon.
                setText("")
                return true
            }
            return false
        }
    })
}


/**
 * With attachToRoot false, the group supplies layout params but the view is not added, so the
 * caller adds it.
 */
fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View{
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}


fun EditText.isValidMail () = isValidEmail(this.text)

/**
 * The empty check runs first; matches() then requires the whole sequence to fit the pattern, not
 * just a substring.
 */
fun isValidEmail (mail: CharSequence) = !mail.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(mail).matches()

fun ForegroundImageView.setForegroundWithAlpha(color: Int, @IntRange(from = 0, to = 255) alpha: Int) {

    val rectShape = GradientDrawable()
    // Replaces the color's alpha byte, so 0xFFFF0000 with alpha 128 becomes 0x80FF0000, a
    // half-transparent red.
    val colorWithAlpha = ColorUtils.setAlphaComponent(color, alpha)
    rectShape.setColor(colorWithAlpha)
    foreground = rectShape
}

/**
 * Same fill as the foreground variant, but alpha carries no range annotation here.
 */
fun View.setBackgroundWithAlpha(color: Int, alpha: Int) {

    val rectShape = GradientDrawable()
    val colorWithAlpha = ColorUtils.setAlphaComponent(color, alpha)
    rectShape.setColor(colorWithAlpha)
    setBackground(rectShape)
}

@Suppress("DEPRECATION")
fun TextView.setHtmlText(htmlString: String?) {
    // A null string leaves the current text untouched.
    htmlString?.let { string ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates block elements with single line breaks.
            text = Html.fromHtml(string, Html.FROM_HTML_MODE_COMPACT)
        } else {
            text = Html.fromHtml(string)
        }
    }
}

/**
 * The service comes from the view's context rather than the receiver, and focus is cleared after
 * the keyboard is hidden.
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = view.context.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager

    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    view.clearFocus()
}

fun Context.toastShort(message: CharSequence)
        = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
