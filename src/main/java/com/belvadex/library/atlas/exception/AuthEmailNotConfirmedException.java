/*
 * forResponse creates this for the response name AuthEmailNotConfirmed, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthEmailNotConfirmedException extends AtlasException {
    public AuthEmailNotConfirmedException(int status, String name, String message) {
        super(status, name, message);
    }
}
