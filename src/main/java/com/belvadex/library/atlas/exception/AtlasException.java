/*
 * Defines the library's checked error type, tagged with a string name and an int status.
 * forResponse turns a response's status, name and message into the matching subclass, comparing
 * names without regard to case. Other names fall back to a plain AtlasException. Errors built
 * without a status use the second constructor.
 */
package com.belvadex.library.atlas.exception;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AtlasException extends Exception {
    /**
     * This is a source-only StringDef, so lint checks the name passed to the cause-taking
     * constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({JsonFormat, ConnectFail,
            AuthUnauthorized, AuthBannedUser, AuthInvalidApiKey, AuthSessionExpired, AuthEmailNotConfirmed, AuthMissingAgreement,
            MaintenanceMode, ObsoleteVersion, NewVersion
    })
    public @interface AtlasExceptionName {
    }

    public static final String ConnectFail = "ConnectFail";
    public static final String JsonFormat = "JsonFormat";

    public static final String MaintenanceMode = "MaintenanceMode";
    public static final String ObsoleteVersion = "ObsoleteVersion";
    public static final String NewVersion = "NewVersion";

    public static final String AuthUnauthorized = "AuthUnauthorized";
    public static final String AuthEmailNotConfirmed = "AuthEmailNotConfirmed";
    public static final String AuthBannedUser = "AuthBannedUser";

    public static final String AuthInvalidApiKey = "AuthInvalidApiKey";
    public static final String AuthSessionExpired = "AuthSessionExpired";
    public static final String AuthMissingAgreement = "AuthMissingAgreement";

    public final int status;
    public final String name;

    /**
     * ConnectFail, JsonFormat and NewVersion are not matched here and yield the base class. A null
     * name matches nothing. Example: "authsessionexpired" gives AuthSessionExpiredException.
     */
    public static AtlasException forResponse(int status, String name, String message) {
        if (AuthUnauthorized.equalsIgnoreCase(name))
            return new AuthUnauthorizedException(status, name, message);
        if (AuthBannedUser.equalsIgnoreCase(name))
            return new AuthBannedUserException(status, name, message);

        if (AuthInvalidApiKey.equalsIgnoreCase(name))
            return new AuthInvalidApiKeyException(status, name, message);
        if (AuthSessionExpired.equalsIgnoreCase(name))
            return new AuthSessionExpiredException(status, name, message);

        if (MaintenanceMode.equalsIgnoreCase(name))
            return new MaintenanceModeException(status, name, message);
        if (ObsoleteVersion.equalsIgnoreCase(name))
            return new ObsoleteVersionException(status, name, message);

        if (AuthMissingAgreement.equalsIgnoreCase(name))
            return new AuthMissingAgreementException(status, name, message);
        if (AuthEmailNotConfirmed.equalsIgnoreCase(name))
            return new AuthEmailNotConfirmedException(status, name, message);

        return new AtlasException(status, name, message);
    }

    /**
     * Package-private, so only this package's subclasses and forResponse create instances.
     */
    AtlasException(int status, String name, String message) {
        super(message);

        this.status = status;
        this.name = name;
    }

    AtlasException(@AtlasExceptionName String name, String message, Throwable throwable) {
        super(message, throwable);

        // This constructor takes no status, so status is fixed at 0.
        status = 0;
        this.name = name;
    }
}
