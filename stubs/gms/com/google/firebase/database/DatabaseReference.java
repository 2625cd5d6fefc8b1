// Stand-in for the Firebase Realtime Database (not served here): a location whose value is read from the JSON file named by the promap.database.file property.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    // The location at a path below this one ("a/b" is allowed).
    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(segments.toArray(new String[0]));
    }

    private String key() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    // Reads the file now and answers later, on the main looper.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Runnable answer;
        String fileName = System.getProperty("promap.database.file");
        if (fileName == null || fileName.isEmpty()) {
            final DatabaseError error = new DatabaseError(DatabaseError.UNAVAILABLE,
                    "no database file set (promap.database.file)");
            answer = () -> listener.onCancelled(error);
        } else {
            try (Reader reader = new InputStreamReader(Files.newInputStream(new File(fileName).toPath()),
                    StandardCharsets.UTF_8)) {
                Object node = convert(JsonParser.parseReader(reader));
                for (String segment : path) {
                    node = DataSnapshot.childOf(node, segment);
                }
                final DataSnapshot snapshot = new DataSnapshot(key(), node);
                answer = () -> listener.onDataChange(snapshot);
            } catch (Exception e) {
                final DatabaseError error = new DatabaseError(DatabaseError.UNAVAILABLE,
                        "cannot read database file " + fileName + ": " + e);
                answer = () -> listener.onCancelled(error);
            }
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    // JSON to plain values; nulls and empty objects or arrays hold nothing, as in the real database.
    private static Object convert(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object value = convert(entry.getValue());
                if (value != null) {
                    map.put(entry.getKey(), value);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(convert(item));
            }
            return list.isEmpty() ? null : list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = new BigDecimal(primitive.getAsString());
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        return primitive.getAsString();
    }
}
