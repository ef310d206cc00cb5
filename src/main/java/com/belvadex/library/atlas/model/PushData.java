/*
 * Serializable holder for a push message's id, title, body and uri, which fromBundle fills from an
 * Android Bundle.
 */
package com.belvadex.library.atlas.model;

import android.os.Bundle;

import java.io.Serializable;

public class PushData implements Serializable {

    public String pushId;
    public String title;
    public String body;
    public String uri;

    /**
     * A key missing from the bundle leaves its field null, and a null bundle throws
     * NullPointerException.
     */
    public static PushData fromBundle(Bundle data){

        PushData pushData = new PushData();

        pushData.pushId = data.getString("pushId");
        pushData.title = data.getString("title");
        pushData.body = data.getString("body");
        pushData.uri = data.getString("uri");

        return pushData;
    }
}
