/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): the
 * placeholder that a write replaces by the current time in millis.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
