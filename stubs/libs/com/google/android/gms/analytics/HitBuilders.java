/*
 * Stand-in for Google Analytics v4's HitBuilders (com.google.android.gms:play-services-analytics),
 * which can't be had here. Written from the app's calls only: EventBuilder with setCategory/d,
 * setAction/c, setLabel/e, setValue/f and build/a, and ScreenViewBuilder with build/a (the app
 * calls both the plain and the short names). A built hit is a map of Measurement Protocol
 * parameters (t, ec, ea, el, ev).
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
            params.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("ec", category);
            return this;
        }

        public EventBuilder d(String category) {
            return setCategory(category);
        }

        public EventBuilder setAction(String action) {
            params.put("ea", action);
            return this;
        }

        public EventBuilder c(String action) {
            return setAction(action);
        }

        public EventBuilder setLabel(String label) {
            params.put("el", label);
            return this;
        }

        public EventBuilder e(String label) {
            return setLabel(label);
        }

        public EventBuilder setValue(long value) {
            params.put("ev", Long.toString(value));
            return this;
        }

        public EventBuilder f(long value) {
            return setValue(value);
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }

        public Map<String, String> a() {
            return build();
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> params = new HashMap<String, String>();

        public ScreenViewBuilder() {
            params.put("t", "screenview");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }

        public Map<String, String> a() {
            return build();
        }
    }
}
