// Stand-in for the Firebase Realtime Database (not served here): a location whose value is read from the JSON file named by the promap.database.file property.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(childPath);
    }

    // Reads the file now and answers later, on the main looper; without a readable file the read is cancelled.
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Runnable answer = () -> listener.onCancelled(new DatabaseError());
        String fileName = System.getProperty("promap.database.file");
        if (fileName != null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(fileName))) {
                Object node = GSON.fromJson(reader, Object.class);
                for (String key : path) {
                    node = DataSnapshot.childOf(node, key);
                }
                DataSnapshot snapshot = new DataSnapshot(node);
                answer = () -> listener.onDataChange(snapshot);
            } catch (Exception e) {
                // Unreadable: the read is cancelled.
            }
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
