/*
 * Serializable sign-up result: the new user with its access and refresh tokens.
 */
package com.belvadex.library.atlas.model.response;

import com.belvadex.library.atlas.model.User;

import java.io.Serializable;

public class SignupResponse implements Serializable {
    public User user;
    public String accessToken;
    public String refreshToken;
}
