/*
 * Contract for storing and reading access and refresh tokens, with a check for expiry.
 */
package com.belvadex.library.atlas.provider;

public interface TokenProvider {
    boolean isExpired();
    void setAccessToken(String accessToken);
    void setRefreshToken(String refreshToken);

    String getAccessToken();
    String getRefreshToken();
}
