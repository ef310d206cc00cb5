/*
 * forResponse creates this for the response name AuthInvalidApiKey, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthInvalidApiKeyException extends AtlasException {
    public AuthInvalidApiKeyException(int status, String name, String message) {
        super(status, name, message);
    }
}
