/*
 * Turns off shift mode on a support-library BottomNavigationView by reaching into its private
 * fields through reflection. disableShiftMode reads the menu view from the bar and clears its
 * shifting flag. For each item button it then clears shifting, zeroes the shift amount, sets both
 * scale factors to 1 and gives the large label the small label's size before refreshing the menu.
 * getField and setField look up a field declared on the given class, make it accessible, and read
 * or write it. A missing or inaccessible field is printed and that step is skipped.
 */
package com.belvadex.library.utils

import android.annotation.SuppressLint
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.util.TypedValue
import android.widget.TextView

object BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    fun disableShiftMode(bnv: BottomNavigationView) {
        // The field is looked up on bnv's runtime class; a null result skips all further work.
        val bottomNavigationMenuView = getField<BottomNavigationMenuView>(bnv::class.java, bnv, "mMenuView")

        bottomNavigationMenuView?.let { menuView ->

            setField(menuView::class.java, menuView, "mShiftingMode", false)

            // mButtons holds one item view per menu entry; null skips the per-item loop.
            val children = getField<Array<BottomNavigationItemView>>(menuView::class.java, menuView, "mButtons")

            children?.let {

                for (i in children.indices) {
                    val item = children[i]
                    setField(item::class.java, item, "mShiftingMode", false)

                    val largeLabel = getField<TextView>(item::class.java, item, "mLargeLabel")
                    val smallLabel = getField<TextView>(item::class.java, item, "mSmallLabel")

                    // textSize is in pixels, the unit setTextSize is given here. The large label
                    // is given the small label's size, so the label does not grow when selected.
                    val smallLabelSize = smallLabel?.textSize

                    setField(item::class.java, item, "mShiftAmount", 0)
                    setField(item::class.java, item, "mScaleDownFactor", 1)
                    setField(item::class.java, item, "mScaleUpFactor", 1)

                    // If the small label is missing, the large label is set to 0 px.
                    largeLabel?.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabelSize ?: 0F)

                    // Refreshes the menu so the changed fields take effect; this runs once per
                    // item.
                    menuView.updateMenuView()
                }
            }
        }

    }

    private fun <T> getField(cls: Class<*>, instance: Any, field: String): T? {
        try {
            // getDeclaredField searches only fields declared on cls itself, not inherited ones.
            val classField = cls.getDeclaredField(field)
            classField.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            return classField.get(instance) as T
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return null
    }
    
    private fun setField(cls: Class<*>, instance: Any, field: String, value: Any?) {
        try {
            val classField = cls.getDeclaredField(field)
            classField.isAccessible = true
            classField.set(instance, value)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

}
