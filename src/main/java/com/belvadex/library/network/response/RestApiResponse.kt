/*
 * Holds an API response: a generic data payload plus a Meta block of message, status code and
 * error flag.
 */
package com.belvadex.library.network.response

class RestApiResponse<T> {
    var data: T? = null

    var meta: Meta? = null

    class Meta {
        var msg: String? = null

        var status: Int = 0

        var error: Boolean = false
    }

}
