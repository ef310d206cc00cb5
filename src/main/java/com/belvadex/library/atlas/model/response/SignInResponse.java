/*
 * Serializable sign-in result: the user plus the access and refresh tokens issued.
 */
package com.belvadex.library.atlas.model.response;

import com.belvadex.library.atlas.model.User;

import java.io.Serializable;

/**
 * Resp model di signin
 */

public class SignInResponse implements Serializable {
    public User user;
    public String accessToken;
    public String refreshToken;
}
