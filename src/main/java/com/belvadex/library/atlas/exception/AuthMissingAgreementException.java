/*
 * forResponse creates this for the response name AuthMissingAgreement, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class AuthMissingAgreementException extends AtlasException {
    public AuthMissingAgreementException(int status, String name, String message) {
        super(status, name, message);
    }
}
