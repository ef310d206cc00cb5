/*
 * Opens the settings screen: show starts this activity from any context, and once its view exists
 * it places a new SettingsFragment into fragment_container, so all settings behavior lives in that
 * fragment.
 */
package com.belvadex.sportxp.app.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity

class SettingsActivity : SXBaseActivity() {

    companion object {

        fun show(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    override fun getLayoutId() = R.layout.activity_settings

    /**
     * No screen name or details here; the hosted fragment reports its own screen name.
     */
    override fun getScreenName(): String? = null

    override fun getScreenDetails(): String? = null

    override fun onViewCreated(savedInstanceState: Bundle?) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingsFragment()).commit()
    }

}
