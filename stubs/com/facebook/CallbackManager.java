// Stand-in for the Facebook SDK's CallbackManager (Facebook sign-in is a service that is not rebuilt): holds the login callback registered with it. The stand-in login answers at once, so no activity result is ever its own.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    /**
     * Set by LoginManager.registerCallback.
     */
    public FacebookCallback<LoginResult> loginCallback;

    CallbackManager() {
    }

    /**
     * Always false: the result is not from the Facebook login.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
