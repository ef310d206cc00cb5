// Stand-in for the Facebook SDK's AccessToken (Facebook sign-in is a service that is not rebuilt): the token string a login hands back.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
