/*
 * Hosts a ProfileFragment inside the activity_profile layout, opened through show(), and reports
 * no screen name or screen details to the base activity.
 */
package com.belvadex.sportxp.app.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity

class ProfileActivity : SXBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_profile

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // The fragment is added only on first creation, because on recreation the fragment manager
        // restores the existing fragment and replacing it again would discard that state.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, ProfileFragment())
                .commit()
        }
    }

    override fun getScreenDetails(): String? = null

    override fun getScreenName(): String? = null

    companion object {

        /**
         * Starts this activity from any context without extras.
         */
        fun show(context: Context) {
            val intent = Intent(context, ProfileActivity::class.java)
            context.startActivity(intent)
        }
    }
}
