/*
 * Error carrying the status and message read from an error response's meta block.
 */
package com.belvadex.library.network

class RestApiException(val status: Int, override val message: String) : Throwable(message)
