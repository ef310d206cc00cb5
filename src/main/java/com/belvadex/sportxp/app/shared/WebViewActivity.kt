/*
 * Hosts a WebViewFragment that receives the URL and toolbar title passed to show through the
 * intent. It reports no screen name or screen details.
 */
package com.belvadex.sportxp.app.shared

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.base.SXBaseActivity

class WebViewActivity : SXBaseActivity() {
  override fun getScreenName(): String?
    = null
  override fun getScreenDetails(): String?
    = null
  companion object {
    private val EXTRA_URL = "EXTRA_URL"
    private val EXTRA_TOOLBAR_TITLE = "EXTRA_TOOLBAR_TITLE"

    fun show(context: Context, url: String, title: String) {
      val intent = Intent(context, WebViewActivity::class.java)
      intent.putExtra(EXTRA_URL, url)
      intent.putExtra(EXTRA_TOOLBAR_TITLE, title)
      context.startActivity(intent)
    }
  }
  override fun getLayoutId(): Int = R.layout.activity_webview

  override fun onViewCreated(savedInstanceState: Bundle?) {
    // On recreation the fragment manager restores the existing fragment, so adding it only on
    // first creation avoids stacking a duplicate.
    if (savedInstanceState == null) {
      supportFragmentManager
          .beginTransaction()
          .replace(R.id.container, WebViewFragment.newInstance(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_TOOLBAR_TITLE)))
          .commit()
    }
  }
}
