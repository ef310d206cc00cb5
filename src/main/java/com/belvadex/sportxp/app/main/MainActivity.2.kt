package com.belvadex.sportxp.app.main

/**
 * The value equals the constant's name, so the key reads the same wherever it is passed.
 */
const val BOTTOM_NAV_PRESELECTED_ID = "BOTTOM_NAV_PRESELECTED_ID"
