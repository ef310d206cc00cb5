/*
 * Shows one news article with its date, title, HTML body and featured image, and lets the user
 * share it. It opens either with a whole Article passed through the intent or with only an article
 * id, in which case each onResume asks the presenter to fetch it. The presenter reports back
 * through showLoading and onArticleResult, which stores the article and redraws it, while a
 * failure opens an error dialog that closes the screen when dismissed. The shared article field is
 * what showArticle, onShareClick and getScreenDetails all read.
 */
package com.belvadex.sportxp.app.media.articles

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ShareCompat
import android.text.Html
import android.text.method.LinkMovementMethod

import com.bumptech.glide.Glide
import com.belvadex.library.utils.DateUtils
import com.belvadex.sportxp.R
import com.belvadex.sportxp.app.SXApplication
import com.belvadex.sportxp.app.base.SXBaseMvpActivity
import com.belvadex.sportxp.app.widget.AlertDialogFragment
import com.belvadex.sportxp.model.Article

import kotlinx.android.synthetic.main.activity_article.*

class ArticleActivity : SXBaseMvpActivity<ArticleContract.ArticleView, ArticleContract.ArticlePresenter>(), ArticleContract.ArticleView {
    // Null until it is taken from the intent or returned by the fetch; every reader handles null.
    private var article: Article? = null

    companion object {
        private val EXTRA_ARTICLE = "EXTRA_ARTICLE"
        private val EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID"

        /**
         * Hands the whole article over as a Serializable extra, so no network request is made.
         */
        fun show(context: Context, article: Article) {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE, article)
            context.startActivity(intent)
        }

        /**
         * Passes only the id; onResume then fetches the article.
         */
        fun show(context: Context, articleId: String) {
            val intent = Intent(context, ArticleActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE_ID, articleId)
            context.startActivity(intent)
        }
    }

    override fun onAlertDialogButtonClick(dialogFragment: AlertDialogFragment, requestCode: Int, button: Int) {
        super.onAlertDialogButtonClick(dialogFragment, requestCode, button)
        // Any button of the error dialog ends the screen, since only the request code is checked.
        if (requestCode == RC_ARTICLE_ERROR) {
            finish()
        }
    }

    private val RC_ARTICLE_ERROR = 1000

    override fun createPresenter(): ArticleContract.ArticlePresenter {
        return ArticleContract.ArticlePresenter(SXApplication.sportClient)
    }

    override fun showLoading(show: Boolean) {
        if (show) {
            loaderView.show()
        } else {
            loaderView.hide()
        }
    }

    // Both arguments are checked on their own, so a result with an article and an error would show
    // the article and also open the dialog.
    override fun onArticleResult(article: Article?, error: Throwable?) {
        if (article != null) {
            this.article = article
            showArticle()
        }
        if (error != null) {
            showDialog(content = error.localizedMessage, requestCode = RC_ARTICLE_ERROR)
        }
    }

    override fun getScreenName(): String? {
        return javaClass.simpleName
    }

    // Screen details are the article title, cut to at most 80 characters
    override fun getScreenDetails(): String? {
        var screenDetails = ""
        if (article != null && article!!.title != null) {
            val length = article!!.title!!.length
            // A 120-character title gives min(80, 120) = 80 and keeps the first 80 characters; a
            // 30-character title is kept whole, and a missing article or title yields an empty
            // string rather than null.
            screenDetails = article!!.title!!.substring(0, Math.min(80, length))
        }
        return screenDetails
    }

    override fun onViewCreated(savedInstanceState: Bundle?) {
        // Keep the content below the status bar
        root.setPadding(0, getStatusBarHeight(), 0, root.paddingBottom)
        setToolbarTitle(resources.getString(R.string.title_news))
        ivShare.setOnClickListener { onShareClick() }
    }

    // Only read when no id extra is present, so the activity must be started through one of the
    // show methods; a missing or wrong extra makes this cast throw.
    private val articleInitial: Article by lazy { intent.getSerializableExtra(EXTRA_ARTICLE) as Article}
    private val articleId: String? by lazy { intent.getStringExtra(EXTRA_ARTICLE_ID) }

    override fun getLayoutId(): Int {
        return R.layout.activity_article
    }

    // Runs on every resume, so with an id the article is fetched again each time the screen
    // returns. showArticle runs straight away, and on the first pass with an id the article is
    // still null, so the views get empty values until onArticleResult redraws them.
    override fun onResume() {
        super.onResume()
        if (articleId == null || articleId!!.isBlank()) {
            article = articleInitial
        } else {
            mvpPresenter.article(articleId!!)
        }
        showArticle()
    }

    private fun showArticle() {
        articleDate.text = DateUtils.formatDate(article?.publishedAt, "dd MMM yyyy")
        articleTitle.text = article?.title
        // From Android N the flags overload is used; older versions only have the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            articleBody.text = Html.fromHtml(article?.body ?: "", Html.FROM_HTML_MODE_COMPACT)
        } else {
            articleBody.text = Html.fromHtml(article?.body ?: "")
        }
        // Lets links inside the HTML body be tapped.
        articleBody.movementMethod = LinkMovementMethod.getInstance()
        // With no image URL an empty string is loaded, and the placeholder stays in view.
        Glide.with(this)
                .load(article?.featuredImage?.url ?: "")
                .placeholder(R.drawable.thumbnail_overlay)
                .animate(android.R.anim.fade_in)
                .into(articleImage)
    }

    private fun onShareClick() {
        // Nothing is shared until an article is present, for example while a fetch is still
        // running.
        if (article == null) return
        val shareContent = getString(R.string.share_article_text, article?.title, "https://club.example/")
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(shareContent)
                .setChooserTitle(R.string.article_share_tip)
                .startChooser()
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // Looks up the platform's own status bar dimension by name; getIdentifier returns 0 when
        // it is not found, and the height then stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
