/*
 * Stand-in for the Firebase Crashlytics client (not served by any registry here): a set of custom
 * keys for the next report.
 */
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {

    final Map<String, String> values;

    private CustomKeysAndValues(Map<String, String> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            values.put(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            values.put(key, Integer.toString(value));
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            values.put(key, Boolean.toString(value));
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(new LinkedHashMap<>(values));
        }
    }
}
