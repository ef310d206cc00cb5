/*
 * Wraps one JSON value from a token's payload and reads it as a typed list, converting each array
 * element with Gson.
 */
package com.belvadex.library.atlas.jwt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * A claim that holds a payload value.
 */
class ClaimImpl extends BaseClaim {

    private final JsonElement value;

    ClaimImpl(JsonElement value) {
        this.value = value;
    }

    @Override
    public <T> List<T> asList(Class<T> clazz) throws JWTDecodeException {
        // Any value that is not an array, including a single object or primitive, is rejected
        // rather than wrapped in a one-item list.
        if (!value.isJsonArray()) {
            throw new JWTDecodeException("The claim is not an array.");
        }
        JsonArray array = value.getAsJsonArray();
        List<T> list = new ArrayList<>(array.size());
        Gson gson = new Gson();
        try {
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, clazz));
            }
        } catch (JsonSyntaxException e) {
            throw new JWTDecodeException("Failed to decode the claim's items as " + clazz.getSimpleName(), e);
        }
        return list;
    }
}
