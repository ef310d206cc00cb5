/*
 * Holds client settings for the library: user agent, language, API key, client GUID, version and
 * build. They are public, mutable fields that the constructor sets all at once. Any of them may be
 * null, which is also their initial value.
 */
package com.belvadex.library.atlas.interceptor;

public class AtlasConfiguration {
    public String userAgent = null;
    public String language = null;

    public String apiKey = null;

    public String clientGuid = null;
    public String clientVersion = null;
    public String clientBuild = null;

    public AtlasConfiguration(String userAgent, String language, String apiKey, String clientGuid, String clientVersion, String clientBuild) {
        this.userAgent = userAgent;
        this.language = language;
        this.apiKey = apiKey;
        this.clientGuid = clientGuid;
        this.clientVersion = clientVersion;
        this.clientBuild = clientBuild;
    }
}
