/*
 * Serializable holder for the access token a refresh call returns.
 */
package com.belvadex.library.atlas.model.response;

import java.io.Serializable;

public class RefreshAccessTokenResponse implements Serializable {
    public String accessToken;
}
