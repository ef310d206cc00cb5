/*
 * Shows the onboarding_page_1 layout with no logic of its own; screen name and details both come
 * back null.
 */
package com.belvadex.sportxp.app.onboarding

import com.belvadex.library.app.base.BaseFragment
import com.belvadex.sportxp.R

/**
 * First onboarding page: static content only.
 */
class OnBoardPageOne : BaseFragment() {

    override fun getLayoutId() = R.layout.onboarding_page_1

    override fun getScreenName(): String? = null
    override fun getScreenDetails(): String? = null
}
