// Stand-in for the Firebase Realtime Database (not served here): the value found at one location.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // The snapshot at a path below this one ("a/b" is allowed); its value is null when nothing is there.
    public DataSnapshot child(String path) {
        String childKey = key;
        Object current = value;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            childKey = segment;
            current = childOf(current, segment);
        }
        return new DataSnapshot(childKey, current);
    }

    static Object childOf(Object node, String key) {
        if (node instanceof Map) {
            return ((Map<?, ?>) node).get(key);
        }
        if (node instanceof List) {
            List<?> list = (List<?>) node;
            try {
                int index = Integer.parseInt(key);
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public boolean exists() {
        return value != null;
    }

    // Boolean, String, Long (whole numbers), Double, Map<String, Object>, List<Object>, or null.
    public Object getValue() {
        return value;
    }

    // The last part of the path; null at the root.
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
