/*
 * Shows a web page in a NestedWebView, with the URL and an optional toolbar title taken from the
 * fragment arguments that newInstance writes. onViewCreated reads those arguments, hides the
 * toolbar for a blank title, turns on JavaScript, DOM storage and multiple windows, and attaches a
 * WebViewClient and a WebChromeClient before loading the URL. Together the two clients drive the
 * progress bar and send non-network links and new-window requests out of the app. onPause and
 * onResume pass the lifecycle on to the WebView, and onDestroyView detaches both clients.
 */
package com.belvadex.sportxp.app.shared

import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.belvadex.library.app.base.BaseFragment
import com.belvadex.library.utils.IntentUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.widget.NestedWebView

class WebViewFragment : BaseFragment() {

    companion object {
        private const val ARG_TAG = "ARG_TAG"
        private const val ARG_URL = "ARG_URL"
        private const val ARG_TOOLBAR_TITLE = "ARG_TOOLBAR_TITLE"

        /**
         * Stores the URL and title in the arguments Bundle, which is where onViewCreated reads
         * them back and which Android keeps across fragment recreation.
         */
        fun newInstance(url: String, title: String): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(ARG_URL, url)
            args.putString(ARG_TOOLBAR_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getScreenDetails(): String? {
        return null
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    /**
     * Both are assigned only in onViewCreated, so as lateinit properties they throw if read before
     * the view is created.
     */
    lateinit var url: String
    lateinit var title: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "" default gives an empty string when a key is absent.
        url = arguments!!.getString(ARG_URL, "")
        title = arguments!!.getString(ARG_TOOLBAR_TITLE, "")

        // isBlank also counts whitespace-only titles, so a title of "  " hides the toolbar just
        // like an empty one.
        if (title.isBlank()) {
            view.findViewById<View>(R.id.toolbar).visibility = View.GONE
        }else {
            setToolbarTitle(title)
        }

        view.findViewById<NestedWebView>(R.id.webView).settings.javaScriptEnabled = true
        view.findViewById<NestedWebView>(R.id.webView).settings.domStorageEnabled = true
        // With multiple windows supported, links that ask for a new window reach onCreateWindow
        // instead of loading in this same view.
        view.findViewById<NestedWebView>(R.id.webView).settings.setSupportMultipleWindows(true)

        view.findViewById<NestedWebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Hides the bar once the page finishes, even if onProgressChanged has not yet
                // reported 100.
                this@WebViewFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Schemes other than http/https go to the system through ACTION_VIEW, and do
                // nothing when no installed app handles them. Returning true stops the WebView
                // from loading them; network URLs return false so the WebView loads them itself.
                return if (!URLUtil.isNetworkUrl(url)) {
                    IntentUtils.openLink(context, url)
                    true
                }else {
                    false
                }
            }
        }
        view.findViewById<NestedWebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                // The hit test gives the URL of the tapped link, which opens outside the app; a
                // window opened by script, not by a tapped link, has none and opens nothing.
                // Returning false tells the WebView that no window was created, so resultMsg is
                // never sent.
                val hitTestResult = view.hitTestResult
                IntentUtils.openLink(view.context, hitTestResult.extra)
                return false
            }
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                this@WebViewFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                // The bar follows the reported value and hides once loading is done: 40 shows it
                // at 40, and 100 sets it to GONE.
                this@WebViewFragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }

        // Loading starts only after both clients are attached, so the first page already reports
        // progress and passes its links through shouldOverrideUrlLoading.
        view.findViewById<NestedWebView>(R.id.webView).loadUrl(url)
    }

    override fun onPause() {
        // The WebView is paused before the fragment's own onPause, and resumed only after
        // super.onResume in onResume.
        view!!.findViewById<NestedWebView>(R.id.webView).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view!!.findViewById<NestedWebView>(R.id.webView).onResume()
    }

    override fun onDestroyView() {
        view!!.findViewById<NestedWebView>(R.id.webView).webChromeClient = null
        view!!.findViewById<NestedWebView>(R.id.webView).webViewClient = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview
    }
}
