/*
 * Lets Gson read a JWT payload JSON object into a JWTPayload. The registered claims iss, sub, exp,
 * nbf, iat, jti and aud are read into typed values through three helpers. Every top-level member,
 * the registered ones included, is also wrapped as a ClaimImpl in a map keyed by name.
 */
package com.belvadex.library.atlas.jwt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JWTDeserializer implements JsonDeserializer<JWTPayload> {

    @Override
    public JWTPayload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An array, a primitive or a JSON null payload is rejected with JWTDecodeException, which
        // extends RuntimeException rather than JsonParseException.
        if (json.isJsonNull() || !json.isJsonObject()) {
            throw new JWTDecodeException("The token's payload had an invalid JSON format.");
        }
        JsonObject jwtPayloadObject = json.getAsJsonObject();
        String issuer = getString(jwtPayloadObject, "iss");
        String subject = getString(jwtPayloadObject, "sub");
        Date expiresAt = getDate(jwtPayloadObject, "exp");
        Date notBefore = getDate(jwtPayloadObject, "nbf");
        Date issuedAt = getDate(jwtPayloadObject, "iat");
        String jwtId = getString(jwtPayloadObject, "jti");
        List<String> audience = getStringOrArray(jwtPayloadObject, "aud");

        Map<String, Claim> extraClaims = new HashMap<>();
        // The map is built from every member, so looking up "iss" in it finds the same value that
        // was read into issuer.
        for (Map.Entry<String, JsonElement> elem : jwtPayloadObject.entrySet()) {
            extraClaims.put(elem.getKey(), new ClaimImpl(elem.getValue()));
        }

        return new JWTPayload(issuer, subject, expiresAt, notBefore, issuedAt, jwtId, audience, extraClaims);
    }

    private List<String> getStringOrArray(JsonObject obj, String memberName) {
        // A missing member yields the immutable empty list, never null. Example: "aud": "app"
        // gives [app], and "aud": ["a","b"] gives [a, b].
        List<String> list = Collections.emptyList();
        if (obj.has(memberName)) {
            JsonElement elem = obj.get(memberName);
            if (elem.isJsonArray()) {
                JsonArray jsonArray = elem.getAsJsonArray();
                list = new ArrayList<>(jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is converted with getAsString, and an object element makes Gson
                    // throw.
                    list.add(jsonArray.get(i).getAsString());
                }
            } else {
                list = Collections.singletonList(elem.getAsString());
            }
        }
        return list;
    }

    private Date getDate(JsonObject tree, String claimName) {
        if (!tree.has(claimName)) {
            return null;
        }
        // getAsLong parses a numeric string such as "60" and drops the fraction of a number such
        // as 60.9.
        long seconds = tree.get(claimName).getAsLong();
        return new Date(seconds * 1000); //Convert "seconds from the epoch" to millis
    }

    private String getString(JsonObject tree, String claimName) {
        // An absent claim gives null, and a number such as 42 comes back as the string "42".
        if (!tree.has(claimName)) {
            return null;
        }
        return tree.get(claimName).getAsString();
    }
}
