package com.belvadex.library.atlas.jwt;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * A typed view of one payload value. The scalar getters report a mismatch with null, while asArray
 * and asList throw JWTDecodeException. That exception is unchecked, so callers are not forced to
 * catch it.
 */
@SuppressWarnings("unused")
public interface Claim {

    /**
     * Getter for the Claim as a Boolean. If the value isn't compatible with the return type, it will return null.
     *
     * @return the Claim as a Boolean or null if it couldn't be converted.
     */
    @Nullable
    Boolean asBoolean();

    /**
     * Getter for the Claim as a DateTime. If the value isn't compatible with the return type, it will return null.
     *
     * @return the Claim as a DateTime or null if it couldn't be converted.
     */
    @Nullable
    Date asDate();

    /**
     * Getter for the Claim as a Double. If the value isn't compatible with the return type, it will return null.
     *
     * @return the Claim as a Double or null if it couldn't be converted.
     */
    @Nullable
    Double asDouble();

    /**
     * Getter for the Claim as a Integer. If the value isn't compatible with the return type, it will return null.
     *
     * @return the Claim as a Integer or null if it couldn't be converted.
     */
    @Nullable
    Integer asInt();

    /**
     * Getter for the Claim as a String. If the value isn't compatible with the return type, it will return null.
     *
     * @return the Claim as a String or null if it couldn't be converted.
     */
    @Nullable
    String asString();

    /**
     * getter for the Claim as an array of objects. If the value isn't compatible with the return type, it will throw an Exception.
     *
     * @param clazz the expected class of the array items.
     * @param <T>   the generic type expected for the array items.
     * @return the Claim as an array of objects.
     * @throws JWTDecodeException if the value isn't compatible with the expected class or if the object isn't an Array.
     */
    <T> T[] asArray(Class<T> clazz) throws JWTDecodeException;

    /**
     * getter for the Claim as a list of objects. If the value isn't compatible with the return type, it will throw an Exception.
     *
     * @param clazz the expected class of the list items.
     * @param <T>   the generic type expected for the list items.
     * @return the Claim as a list of objects.
     * @throws JWTDecodeException if the value isn't compatible with the expected class or if the object isn't an Array.
     */
    <T> List<T> asList(Class<T> clazz) throws JWTDecodeException;
}
