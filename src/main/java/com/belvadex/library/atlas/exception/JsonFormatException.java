/*
 * Wraps a cause under the name JsonFormat, with status fixed at zero.
 */
package com.belvadex.library.atlas.exception;

public class JsonFormatException extends AtlasException {
    public JsonFormatException(String message, Throwable throwable) {
        super(AtlasException.JsonFormat, message, throwable);
    }
}
