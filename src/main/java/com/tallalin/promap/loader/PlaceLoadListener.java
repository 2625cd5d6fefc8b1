/*
 * Callback pair through which PlaceLoader reports a places search result or failure.
 */
package com.tallalin.promap.loader;

import com.tallalin.promap.model.Place;

import java.util.ArrayList;

public interface PlaceLoadListener {

    void onLoaded(ArrayList<Place> places);

    void onError(ArrayList<Place> places);
}
