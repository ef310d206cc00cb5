/*
 * forResponse creates this for the response name AuthSessionExpired, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthSessionExpiredException extends AtlasException {
    public AuthSessionExpiredException(int status, String name, String message) {
        super(status, name, message);
    }
}
