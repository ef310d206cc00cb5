/*
 * An unchecked exception for JWT payloads that cannot be decoded. Its constructors are
 * package-private.
 */
package com.belvadex.library.atlas.jwt;

@SuppressWarnings("WeakerAccess")
public class JWTDecodeException extends RuntimeException {

    JWTDecodeException(String message) {
        super(message);
    }

    JWTDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
