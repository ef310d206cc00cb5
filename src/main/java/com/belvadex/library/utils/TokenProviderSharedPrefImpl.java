package com.belvadex.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvadex.library.atlas.jwt.JWT;
import com.belvadex.library.atlas.jwt.JWTDecodeException;
import com.belvadex.library.atlas.provider.TokenProvider;

import java.util.Date;

/**
 * Keeps both tokens in SharedPreferences; a null token removes the stored one. The access token is
 * a JWT, and it has expired once its "exp" time has passed.
 */
public class TokenProviderSharedPrefImpl implements TokenProvider {

    private static final String PREFS = "tokens";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    private final SharedPreferences prefs;

    public TokenProviderSharedPrefImpl(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A token that cannot be decoded, or has no expiry, counts as not expired: the server then
     * decides with a 401.
     */
    @Override
    public boolean isExpired() {
        String token = getAccessToken();
        if (token == null) return false;
        try {
            Date expiresAt = new JWT(token).getExpiresAt();
            return expiresAt != null && expiresAt.before(new Date());
        } catch (JWTDecodeException e) {
            return false;
        }
    }

    @Override
    public void setAccessToken(String accessToken) {
        prefs.edit().putString(ACCESS_TOKEN, accessToken).apply();
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        prefs.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    @Override
    public String getAccessToken() {
        return prefs.getString(ACCESS_TOKEN, null);
    }

    @Override
    public String getRefreshToken() {
        return prefs.getString(REFRESH_TOKEN, null);
    }
}
