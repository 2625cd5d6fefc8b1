package com.tallalin.promap.app;

import com.tallalin.promap.model.PlaceDetails;
import com.tallalin.promap.model.Place;
import com.tallalin.promap.model.Route;
import com.tallalin.promap.model.Row;

import java.util.ArrayList;

/**
 * Holds data on static fields to make them available anywhere in the app.
 */
public class AppData {

    /**
     * Boxed Double, so this is null until assigned rather than 0.
     */
    public static Double latitude;
    public static Double longitude;

    public static String keyword;
    /**
     * The device's own location, the origin of a route; latitude and longitude also follow a
     * searched place.
     */
    public static Double deviceLatitude;
    public static Double deviceLongitude;
    /**
     * The catalog position of the chosen kind. Primitive, so this is 0 until assigned.
     */
    public static int selectedPosition;

    /**
     * This is the only list created here; the other fields start null.
     */
    public static ArrayList<Place> places = new ArrayList<>();
    public static PlaceDetails placeDetails;
    public static Row routeInfo;
    public static ArrayList<Route> routes;
}
