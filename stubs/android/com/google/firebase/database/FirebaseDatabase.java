/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): an in-memory
 * tree per database URL, kept for the whole process. Writes replace ServerValue.TIMESTAMP by the
 * current millis; value listeners get the current value when added and again on every change at,
 * above or below their path, on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    /** The whole tree: null, a leaf (String, Long, Double, Boolean) or a Map. Never mutated in place. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return getInstance("");
    }

    /** Each URL names its own database, as with the real client. */
    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase db = INSTANCES.get(url);
        if (db == null) {
            db = new FirebaseDatabase();
            INSTANCES.put(url, db);
        }
        return db;
    }

    /** Empties every database of this process and drops their listeners; for tests. */
    public static synchronized void resetForTests() {
        for (FirebaseDatabase db : INSTANCES.values()) {
            synchronized (db) {
                db.root = null;
                for (Registration r : db.registrations) r.active = false;
                db.registrations.clear();
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) segments.add(s);
        }
        return segments;
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Applies all updates (path -> value already converted with ValueMapper.toTree) as one write. */
    synchronized void write(Map<List<String>, Object> updates) {
        List<Object> before = new ArrayList<>();
        for (Registration r : registrations) before.add(read(r.path));
        for (Map.Entry<List<String>, Object> e : updates.entrySet()) {
            root = put(root, e.getKey(), 0, e.getValue());
        }
        for (int i = 0; i < registrations.size(); i++) {
            Registration r = registrations.get(i);
            Object now = read(r.path);
            if (!Objects.equals(before.get(i), now)) deliver(r, now);
        }
    }

    /** Copy-on-write, so values handed to snapshots never change afterwards. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener);
        if (!once) registrations.add(r);
        deliver(r, read(path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration r = registrations.get(i);
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                registrations.remove(i);
            }
        }
    }

    private void deliver(Registration r, Object value) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, r.path), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.active) r.listener.onDataChange(snapshot);
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = new ArrayList<>(path);
            this.listener = listener;
        }
    }
}
