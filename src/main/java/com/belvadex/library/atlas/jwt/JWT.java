package com.belvadex.library.atlas.jwt;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.util.Date;

/**
 * A decoded JSON Web Token. Only the payload is read; the signature is not checked.
 */
public class JWT {

    private final JWTPayload payload;

    /**
     * @throws JWTDecodeException when the token is not three dot-separated parts with a base64url
     *                            JSON payload.
     */
    public JWT(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) {
            throw new JWTDecodeException("The token was expected to have 3 parts, but got " + parts.length + ".");
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(JWTPayload.class, new JWTDeserializer()).create();
        try {
            String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.forName("UTF-8"));
            payload = gson.fromJson(json, JWTPayload.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            throw new JWTDecodeException("The token's payload could not be decoded.", e);
        }
    }

    /**
     * Never null: a claim the payload lacks reads as null or empty.
     */
    public Claim getClaim(String name) {
        Claim claim = payload.tree.get(name);
        return claim != null ? claim : new BaseClaim();
    }

    /**
     * The "exp" time, or null when the token has none.
     */
    public Date getExpiresAt() {
        return payload.exp;
    }
}
