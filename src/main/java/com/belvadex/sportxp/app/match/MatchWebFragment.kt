/*
 * Loads a URL into a WebView with JavaScript enabled and sizes the view to the height of the page
 * content. After each page finishes, injected script reads the body height and passes it to resize
 * on this fragment, which is exposed to the page as Resizer. resize moves to the UI thread and
 * sets the WebView's layout params to the screen width and that height in pixels. The URL is
 * loaded on every resume and whenever url is assigned, and the WebView is paused and destroyed
 * along with the fragment's view.
 */
package com.belvadex.sportxp.app.match

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.belvadex.library.app.base.BaseFragment
import com.belvadex.sportxp.R
import kotlinx.android.synthetic.main.fragment_match_webview.*
import org.jetbrains.anko.bundleOf

class MatchWebFragment : BaseFragment() {

    /**
     * Read from the EXTRA_URL argument while blank; assigning a new value loads that address at
     * once.
     */
    var url: String = ""
        get() {
            if (field.isBlank())
                field = arguments?.getString(EXTRA_URL).orEmpty()

            return field
        }
        set(value) {
            field = value
            loadUrl()
        }

    override fun getLayoutId(): Int
        = R.layout.fragment_match_webview

    override fun getScreenName(): String?
        = null

    override fun getScreenDetails(): String?
        = null

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Calls back into resize through the bridge with the measured page height in CSS
                // pixels.
                webView.loadUrl("javascript:Resizer.resize(document.body.getBoundingClientRect().height)")
                super.onPageFinished(view, url)
            }
        }
        // Registers this fragment under the name Resizer, which the injected script above relies
        // on.
        webView.addJavascriptInterface(this, "Resizer")
    }


    override fun onResume() {
        super.onResume()
        webView.onResume()
        loadUrl()
    }


    private fun loadUrl() {
        // The null check lets the url setter run before the view exists without loading anything.
        webView?.loadUrl(url)
    }


    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroyView() {
        // The clients are cleared before destroy, so no callbacks reach this fragment once its
        // view is gone.
        webView.onPause()
        webView.webViewClient = null
        webView.webChromeClient = null
        webView.destroy()
        super.onDestroyView()
    }

    /**
     * Runs on the WebView's JavaScript thread, so the layout change is posted to the UI thread;
     * height is scaled by display density, e.g. 600 at density 2.0 gives 1200 pixels.
     */
    @JavascriptInterface
    fun resize(height: Float) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // The view may already be destroyed by the time this runnable executes.
                if (webView == null) {
                    return
                }
                webView.layoutParams = FrameLayout.LayoutParams(resources.displayMetrics.widthPixels, (height * resources.displayMetrics.density).toInt())
            }
        })
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun newInstance(url: String) = MatchWebFragment().apply {
            arguments = bundleOf(EXTRA_URL to url)
        }
    }
}
