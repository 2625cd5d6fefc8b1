// Stand-in for the Firebase Realtime Database (not served here): the value found at one location.
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    // The snapshot of a child; its value is null when nothing is there.
    public DataSnapshot child(String key) {
        return new DataSnapshot(childOf(value, key));
    }

    static Object childOf(Object node, String key) {
        return node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
    }

    // Boolean, String, Long (whole numbers), Double, Map<String, Object>, List<Object>, or null.
    public Object getValue() {
        return value;
    }
}
