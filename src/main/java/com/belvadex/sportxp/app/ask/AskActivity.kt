/*
 * Hosts a SessionFragment for one live audience session. The show method puts the session id into
 * the launch intent, and onViewCreated reads it back lazily and installs the fragment in the
 * container.
 */
package com.belvadex.sportxp.app.ask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity

class AskActivity : SXBaseActivity() {
    /**
     * Falls back to an empty string when the intent or the extra is missing.
     */
    private val liveAudienceSessionId by lazy { intent?.extras?.getString(EXTRA_SESSION_ID, "") ?: "" }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Skipped on recreation, because the fragment manager restores the existing fragment by
        // itself.
        if (savedInstanceState == null)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, SessionFragment.newInstance(liveAudienceSessionId))
                .commit()
    }

    override fun getLayoutId(): Int
            = R.layout.activity_ask

    override fun getScreenName(): String?
            = null

    override fun getScreenDetails(): String?
            = null

    companion object {
        private const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"

        fun show(context: Context, sessionId: String) = with(Intent(context, AskActivity::class.java)) {
            putExtra(EXTRA_SESSION_ID, sessionId)
            context.startActivity(this)
        }
    }
}
