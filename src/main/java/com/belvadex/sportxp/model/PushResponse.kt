package com.belvadex.sportxp.model

/**
 * Push state of this device after push/status.
 */
data class PushResponse(val pushActive: Boolean)
