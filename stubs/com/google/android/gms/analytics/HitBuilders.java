// Stand-in for Google Analytics' HitBuilders (analytics is a service that is not rebuilt): screen view and event hits as parameter maps (Measurement Protocol names).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public void setCategory(String category) {
            hit.put("&ec", category);
        }

        public void setAction(String action) {
            hit.put("&ea", action);
        }

        public void setLabel(String label) {
            hit.put("&el", label);
        }

        public void setValue(long value) {
            hit.put("&ev", Long.toString(value));
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
