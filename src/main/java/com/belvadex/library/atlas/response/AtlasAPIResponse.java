package com.belvadex.library.atlas.response;

/**
 * Modello di incapsulamento quando chiamiamo un servizio di backend
 */

public class AtlasAPIResponse<T> {
    /**
     * meta carries the status and error details, and data holds the typed payload.
     */
    public Meta meta;
    public T data;

    public static class Meta {
        public String suggestedVersionMessage;
        public int status;
        public String errorDescription;
        public String errorName;
        public String errorServiceMessage;
        public String stack;
    }
}
