/*
 * Adapts the Facebook SDK LoginManager to the library's LoginProvider for an activity, a native
 * fragment or a support fragment host. Every constructor hands the host to the base class and then
 * calls init, which registers facebookCallback with the shared LoginManager through a new
 * CallbackManager. doLogin starts a read-permission login from the host. The host must pass its
 * onActivityResult here so the CallbackManager can route the result to facebookCallback, which
 * relays it to loginProviderListener.
 */
package com.belvadex.sportxp.app.signin

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.belvadex.library.login.LoginProvider

class FacebookLoginProvider : LoginProvider<LoginResult, FacebookException> {

    constructor(activity: Activity) : super(activity){
        init()
    }
    constructor(fragment: Fragment) : super(fragment) {
        init()
    }

    constructor(fragment: android.support.v4.app.Fragment) : super(fragment){
        init()
    }


    private var callbackManager: CallbackManager? = null

    /**
     * In a class with only secondary constructors, property initializers such as facebookCallback
     * run before each constructor body, so the callback already exists when init registers it.
     */
    private fun init(){
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(callbackManager!!,facebookCallback)
    }

    override fun doLogin(username: String?, password: String?, permissions: MutableCollection<String>) {
        // Logging out first clears the current access token and profile, so each login starts
        // without a previous session.
        LoginManager.getInstance().logOut()
        // The first available reference (activity, native fragment, support fragment) starts the login
        weakActivityReference?.let {
            LoginManager.getInstance().logInWithReadPermissions(it.get()!!, permissions)
        } ?:
        weakNativeFragmentReference?.let {
            LoginManager.getInstance().logInWithReadPermissions(it.get()!!, permissions)
        } ?:
        weakSupportFragmentReference?.let {
            LoginManager.getInstance().logInWithReadPermissions(it.get()!!, permissions)
        }
    }

    /**
     * Returns true when the CallbackManager recognised the request code as a Facebook login
     * result.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return callbackManager!!.onActivityResult(requestCode,resultCode,data)
    }

    /**
     * With no loginProviderListener set, the safe calls drop the result silently.
     */
    private val facebookCallback = object : FacebookCallback<LoginResult> {
        override fun onSuccess(loginResult: LoginResult) {
            loginProviderListener?.onLoginCompleted(this@FacebookLoginProvider, loginResult)
        }

        override fun onCancel() {
            loginProviderListener?.onLoginCancelled(this@FacebookLoginProvider)
        }

        override fun onError(error: FacebookException) {
            loginProviderListener?.onLoginError(this@FacebookLoginProvider, error)
        }
    }
}
