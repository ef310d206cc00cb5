/*
 * forResponse creates this for the response name AuthUnauthorized, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthUnauthorizedException extends AtlasException {
    public AuthUnauthorizedException(int status, String name, String message) {
        super(status, name, message);
    }
}
