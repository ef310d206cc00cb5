/*
 * Stores a setup-complete flag in the default shared preferences. setSetupCompleted writes the
 * flag. isSetupComplete reads it and returns false when it is unset. removeSetup deletes the key,
 * so later reads return false.
 */
package com.belvadex.library.utils

import android.preference.PreferenceManager

import com.belvadex.sportxp.app.SXApplication

object SetupUtil
{
    val KEY_SETUP = "KEY_SETUP"

    // This is read once, on first use of this object, so SXApplication.onCreate must already have
    // set its context.
    val context : SXApplication = SXApplication.context


    /***
     *
     * Update setup status
     */
    fun setSetupCompleted (value: Boolean) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.putBoolean(KEY_SETUP, value)
        editor.apply()
    }

    fun isSetupComplete(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        try {
            return prefs.getBoolean(KEY_SETUP, false)
        }catch (e: Exception){
            e.printStackTrace()
            return false
        }
    }


    /***
     * Remove Setup and return to initial status
     */
    fun removeSetup() {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        editor.remove(KEY_SETUP)
        editor.apply()
    }
}
