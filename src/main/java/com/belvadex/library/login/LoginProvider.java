/*
 * Abstract base for login mechanisms that report a TResult or a TError through a listener. A
 * subclass implements doLogin and is built with one host, which is an Activity, a framework
 * Fragment or a support Fragment. The host is held through a WeakReference, so the provider does
 * not keep it alive.
 */
package com.belvadex.library.login;

import android.app.Activity;
import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Collection;

public abstract class LoginProvider<TResult, TError> {

    /**
     * Each constructor fills just one of these three references, leaving the other two null;
     * subclasses must check which one is set and whether get() still returns the host.
     */
    protected WeakReference<Activity> weakActivityReference = null;
    protected WeakReference<Fragment> weakNativeFragmentReference = null;
    protected WeakReference<android.support.v4.app.Fragment> weakSupportFragmentReference = null;

    /**
     * Stays null until setLoginProviderListener is called, so any result reported before that has
     * no receiver.
     */
    private LoginProviderListener<TResult, TError> loginProviderListener;

    public LoginProviderListener<TResult, TError> getLoginProviderListener() {
        return loginProviderListener;
    }

    public void setLoginProviderListener(LoginProviderListener<TResult, TError> loginProviderListener) {
        this.loginProviderListener = loginProviderListener;
    }

    /**
     * Do login method to be implemented by concrete subclass
     */
    public abstract void doLogin(String username, String password, Collection<String> permissions);

    public LoginProvider(Activity activity) {
        this.weakActivityReference = new WeakReference<>(activity);
    }

    public LoginProvider(Fragment nativeFragment) {
        this.weakNativeFragmentReference = new WeakReference<>(nativeFragment);
    }

    public LoginProvider(android.support.v4.app.Fragment supportFragment) {
        this.weakSupportFragmentReference = new WeakReference<>(supportFragment);
    }

}
