package com.tallalin.promap.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tallalin.promap.model.Place;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * A singleton for saving app data to the shared preferences.
 *
 */
public class AppPrefs {

    /**
     * Used as the log tag.
     */
    private final String tag = AppPrefs.class.getSimpleName();
    /**
     * Built by the first getInstance call; later calls return it and ignore their context.
     */
    private static AppPrefs instance;
    private SharedPreferences preferences;

    private AppPrefs(Context context) {
        // Every key in this class is stored in this one private preferences file.
        preferences = context.getSharedPreferences("createacall", Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    /**
     * To save chosen zone range to storage.
     *
     * @param value zone-range
     */
    public void setRadius(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("RADIUS", value);
        editor.apply();
    }

    /**
     * To get chosen zone range from storage.
     *
     * @return currently chosen zone range.<br>
     *          default value = <b>2</b>.
     */
    public int getRadius() {
        if (preferences.contains("RADIUS")) {
            return preferences.getInt("RADIUS", 2);
        }
        // Returns 2 when no radius has been saved.
        return 2;
    }

    /**
     * To save a clicked item position to the storage.
     *
     * @param position current position
     */
    public void addSelectedPosition(int position) {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        ArrayList<Integer> list;
        // Append-only: the position is added even if it is already stored, so duplicates build up,
        // e.g. [3, 5, 3].
        if (preferences.contains("SELECTED_POSITION")) {
            list = new ArrayList<>(getSelectedPositions());
        } else {
            list = new ArrayList<>();
        }

        list.add(position);
        editor.putString("SELECTED_POSITION", gson.toJson(list));
        editor.apply();
    }

    /**
     * To fetch previously clicked items position array from the storage.
     *
     * @return list of previous clicked item positions if any, else an empty list.
     */
    public ArrayList<Integer> getSelectedPositions() {
        if (preferences.contains("SELECTED_POSITION")) {
            Gson gson = new Gson();
            // Stored as a JSON integer array such as "[3,5]".
            Integer[] selected = gson.fromJson(preferences.getString("SELECTED_POSITION",
                    null), Integer[].class);
            List<Integer> selectedPositions = Arrays.asList(selected);
            return new ArrayList<>(selectedPositions);
        }

        return new ArrayList<>();
    }

    /**
     * To store some places to the storage.
     *
     * @param places places to store
     * @param key key to store the places under.
     */
    public void savePlaces(ArrayList<Place> places, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The whole list is written as one JSON string under key, replacing any earlier value.
        if (preferences.contains(key)) {
            editor.remove(key);
        }

        editor.putString(key, gson.toJson(places));
        editor.apply();
        Log.e(tag, "Inserted");
    }

    /**
     * To get some places stored on the local storage.
     *
     * @param key keyword related to the places.
     * @return a list of place related to the keyword if any, else null.
     */
    public ArrayList<Place> getPlaces(String key) {
        // Returns null, not an empty list, when key was never saved, so callers can tell "never
        // saved" from "saved empty".
        if (preferences.contains(key)) {
            Gson gson = new Gson();
            Place[] places = gson.fromJson(preferences.getString(key, null), Place[].class);
            List<Place> placeList = Arrays.asList(places);
            return new ArrayList<>(placeList);
        }

        return null;
    }

    /**
     * To store user's current latitude and longitude to the storage.
     *
     * @param lat latitude
     * @param lng longitude
     */
    public void saveLatLng(String lat, String lng) {
        SharedPreferences.Editor editor = preferences.edit();
        // String.valueOf on a null String yields the text "null", which is stored as is.
        editor.putString("lat", String.valueOf(lat));
        editor.putString("lng", String.valueOf(lng));
        editor.apply();
    }

    /**
     * To detect whether any particular key exists on the storage or not.
     */
    public boolean contains(String key) {
        // Works for any key, including the place-list keys used by savePlaces.
        return preferences.contains(key);
    }
}
