/*
 * Implements Claim as an empty value. Every scalar getter returns null, and asArray and asList
 * return empty results without throwing.
 */
package com.belvadex.library.atlas.jwt;

import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("WeakerAccess")
class BaseClaim implements Claim {

    /**
     * Array.newInstance creates a zero-length array whose runtime component type is clazz, so the
     * cast to T[] matches the requested type.
     */
    @Override
    public <T> T[] asArray(Class<T> clazz) throws JWTDecodeException {
        //noinspection unchecked
        return (T[]) Array.newInstance(clazz, 0);
    }

    @Override
    public <T> List<T> asList(Class<T> clazz) throws JWTDecodeException {
        // Callers get the shared immutable empty list and cannot add to it.
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public Boolean asBoolean() {
        return null;
    }

    @Override
    @Nullable
    public Date asDate() {
        return null;
    }

    @Override
    @Nullable
    public Double asDouble() {
        return null;
    }

    @Override
    @Nullable
    public Integer asInt() {
        return null;
    }

    @Override
    @Nullable
    public String asString() {
        return null;
    }

}
