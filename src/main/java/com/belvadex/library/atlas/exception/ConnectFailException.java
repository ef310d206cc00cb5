/*
 * Wraps a cause under the name ConnectFail, with status fixed at zero.
 */
package com.belvadex.library.atlas.exception;

public class ConnectFailException extends AtlasException {
    public ConnectFailException(String message, Throwable throwable) {
        super(AtlasException.ConnectFail, message, throwable);
    }
}
