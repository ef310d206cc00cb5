/*
 * forResponse creates this for the response name ObsoleteVersion, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class ObsoleteVersionException extends AtlasException {
    public ObsoleteVersionException(int status, String name, String message) {
        super(status, name, message);
    }
}
