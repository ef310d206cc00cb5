/*
 * forResponse creates this for the response name AuthBannedUser, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthBannedUserException extends AtlasException {
    public AuthBannedUserException(int status, String name, String message) {
        super(status, name, message);
    }
}
