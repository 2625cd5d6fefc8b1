/*
 * Runs a nearby-places search through ApiClient's Retrofit service and reports the outcome to a
 * PlaceLoadListener. loadPlaces sends the location as a "lat,lng" string with the distance scaled
 * by 1000. When the response carries a next-page token, it waits two seconds on the main looper
 * and calls loadNextPage, which appends that page to the first page's list and reports the
 * combined list. At most two pages are fetched, since loadNextPage ignores any further token. A
 * null body or a failed call reports onError with null.
 */
package com.tallalin.promap.loader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tallalin.promap.api.ApiClient;
import com.tallalin.promap.model.Place;
import com.tallalin.promap.model.PlacesResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaceLoader {

    private static PlaceLoader instance;

    /**
     * The single instance is created on the first call and then shared, so the places field is
     * shared by all searches.
     */
    public static PlaceLoader getInstance() {
        if (instance == null) instance = new PlaceLoader();
        return instance;
    }

    private ArrayList<Place> places;

    public void loadPlaces(Double lat, Double lng, String placeType, final int distance, final PlaceLoadListener listener) {
        // Double values concatenate as text, so 24.5 and 54.3 give "24.5,54.3"; a distance of 5
        // gives a radius of 5000.
        String location = lat + "," + lng;
        int radius = distance * 1000;

        Call<PlacesResponse> call = ApiClient.getService().searchNearbyPlaces(placeType, location, radius);

        call.enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {

                // Retrofit leaves the body null for unsuccessful HTTP responses, so those are
                // reported as errors too.
                if (response.body() == null) {
                    listener.onError(null);
                    return;
                }

                // The first page replaces any earlier result. A second page, if any, is appended
                // to this same list, not to the list of a search started since.
                ArrayList<Place> firstPage = places = response.body().getResults();

                if (response.body().getNextPageToken() != null) {
                    String token = response.body().getNextPageToken();
                    // the next page token needs a moment before it becomes valid; the main thread
                    // is not held while it waits
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> loadNextPage(token, firstPage, listener), 2000);
                } else {
                    listener.onLoaded(places);
                }
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("Create a Call", "Json Api get failed");
                listener.onError(null);
            }
        });
    }

    private void loadNextPage(String nextPage, final ArrayList<Place> firstPage, final PlaceLoadListener listener) {
        Call<PlacesResponse> call = ApiClient.getService().getNextPageResults(nextPage);

        call.enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                if (response.body() == null) {
                    listener.onError(null);
                    return;
                }

                ArrayList<Place> result = response.body().getResults();
                firstPage.addAll(result);

                // The listener gets the first page's list, which now holds both pages.
                listener.onLoaded(firstPage);
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                // Log error here since request failed
                Log.d("Create a Call", "Json Api get failed");
                listener.onError(null);
            }
        });
    }


}
