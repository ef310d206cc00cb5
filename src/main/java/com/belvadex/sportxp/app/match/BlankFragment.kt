package com.belvadex.sportxp.app.match

import android.support.v4.app.Fragment

/**
 * Empty page of the match pager, used when a position has nothing to show.
 */
class BlankFragment : Fragment() {

    companion object {
        fun newInstance(): BlankFragment {
            return BlankFragment()
        }
    }
}
