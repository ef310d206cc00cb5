/*
 * Carries a version string both as the message and as newVersion, with status zero.
 */
package com.belvadex.library.atlas.exception;

public class NewVersionException extends AtlasException {
    public final String newVersion;

    public NewVersionException(String newVersion) {
        super(0, AtlasException.NewVersion, newVersion);

        this.newVersion = newVersion;
    }
}
