/*
 * Shows and handles the settings screen. The push switch starts from the client's stored state. A
 * click on the switch or its label sends the switch's checked state and the Firebase token through
 * the presenter, and the presenter's answer sets the switch again. Privacy and terms pages open in
 * a web view, pushed onto the navigator when one exists and shown as a separate activity
 * otherwise. The remaining rows open a link or the store listing.
 */
package com.belvadex.sportxp.app.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.BuildConfig
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpFragment
import com.belvadex.sportxp.app.shared.WebViewActivity
import com.belvadex.sportxp.app.shared.WebViewFragment
import java.util.Locale

class SettingsFragment : SXBaseMvpFragment<SettingsContract.SettingsView, SettingsContract.SettingsPresenter>(), SettingsContract.SettingsView {

    override fun getScreenName(): String?
        = this.javaClass.simpleName

    override fun getLayoutId() = R.layout.fragment_settings

    override fun getScreenDetails(): String? = null

    override fun createPresenter(): SettingsContract.SettingsPresenter = SettingsContract.SettingsPresenter(SXApplication.sportClient)

    override fun onNotificationsChanged(active: Boolean) {
        // Overwrites whatever the user toggled with the reported state, so a failed request flips
        // the switch back.
        requireView().findViewById<SwitchCompat>(R.id.switchPushNotif).setChecked(active)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarTitle(getString(R.string.title_settings))

        // The initial state is read from the client without a network call.
        val notificationsActive = SXApplication.sportClient.isPushActive
        requireView().findViewById<SwitchCompat>(R.id.switchPushNotif).setChecked(notificationsActive)

        requireView().findViewById<TextView>(R.id.versionText).setText(BuildConfig.VERSION_NAME)

        // The switch toggles itself before this runs, so its new checked state is sent. Clicking
        // the label does not toggle it, so the label resends the current state unchanged.
        requireView().findViewById<SwitchCompat>(R.id.switchPushNotif).setOnClickListener { onNotificationClick() }
        requireView().findViewById<TextView>(R.id.labelPushNotif).setOnClickListener { onNotificationClick() }
        requireView().findViewById<TextView>(R.id.boxPrivacy).setOnClickListener { onPrivacyClick() }
        requireView().findViewById<TextView>(R.id.boxTos).setOnClickListener { onTosClick() }
        requireView().findViewById<ImageView>(R.id.boxAssistBy).setOnClickListener { onAssistClick() }
        requireView().findViewById<TextView>(R.id.boxRate).setOnClickListener { onRateClick() }
    }

    private fun onNotificationClick() {
        // With no token available the click sends nothing, and a switch the user toggled keeps its
        // new state locally.
        FirebaseInstanceId.getInstance().token?.let { firebaseRegId ->
            mvpPresenter.setPush(requireView().findViewById<SwitchCompat>(R.id.switchPushNotif).isChecked, firebaseRegId)
        }
    }

    private fun onPrivacyClick() {
        // Builds a language-specific page address, e.g. a device set to French gives
        // .../pages/fr/privacy.
        val url = StringBuilder()
        url.append("https://club.example/pages/")
        url.append(Locale.getDefault().language)
        url.append("/privacy")
        // Inside SettingsActivity there is no navigator: the page opens as its own screen.
        navigator?.push(WebViewFragment.Companion.newInstance(url.toString(), getString(R.string.settings_privacy)))
                ?: WebViewActivity.show(requireContext(), url.toString(), getString(R.string.settings_privacy))
    }

    private fun onTosClick() {
        // Same pattern as the privacy page, ending in /tos, with the terms title.
        val url = StringBuilder()
        url.append("https://club.example/pages/")
        url.append(Locale.getDefault().language)
        url.append("/tos")
        navigator?.push(WebViewFragment.Companion.newInstance(url.toString(), getString(R.string.settings_tos)))
                ?: WebViewActivity.show(requireContext(), url.toString(), getString(R.string.settings_tos))
    }

    private fun onAssistClick() {
        IntentUtils.openLink(context, getString(R.string.framewrok_url))
    }

    private fun onRateClick() {
        IntentUtils.openPlayStore(activity, false)
    }
}
