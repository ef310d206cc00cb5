// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is a service that is not rebuilt): a login succeeds at once and hands the callback last registered a LoginResult whose token stands for the device's Facebook account: "fb-" + a random UUID, made at the first login and kept in the app's SharedPreferences.
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String PREFS = "com.facebook.login";
    private static final String KEY_TOKEN = "token";

    private static final LoginManager instance = new LoginManager();

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The last registered callback receives the logins.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
        this.callbackManager = callbackManager;
    }

    /**
     * Nothing to end: the stand-in keeps no session, only the device's account token.
     */
    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity());
    }

    public void logInWithReadPermissions(android.support.v4.app.Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity());
    }

    private void logIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        callbackManager.loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
    }
}
