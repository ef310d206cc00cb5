package com.belvadex.library.login

/**
 * Interface for communication of the [LoginProvider] with the library main interface.
 *
 * @param <TResult>  The type of result passing via callback
 * @param <TError>   The type of error passing via callback
 */
interface LoginProviderListener<TResult, TError> {

    /**
     * Callback when the use is authorized.
     */
    fun onLoginCompleted(loginProvider: LoginProvider<TResult, TError>, result: TResult)

    /**
     * Callback when the login task fails.
     */
    fun onLoginError(loginProvider: LoginProvider<TResult, TError>, error: TError)

    /**
     * Callback when the user cancels the login.
     */
    fun onLoginCancelled(loginProvider: LoginProvider<TResult, TError>)
}
