/*
 * forResponse creates this for the response name MaintenanceMode, matched ignoring case.
 */
package com.belvadex.library.atlas.exception;

public class MaintenanceModeException extends AtlasException {
    public MaintenanceModeException(int status, String name, String message) {
        super(status, name, message);
    }
}
