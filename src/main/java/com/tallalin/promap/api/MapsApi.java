/*
 * Declares Retrofit GET calls for walking distance and directions, nearby place search with
 * paging, and place details. Each method appends its arguments as query parameters to a fixed
 * query string and returns an unexecuted Call that parses the response into its model.
 */
package com.tallalin.promap.api;

import com.tallalin.promap.model.DetailsResponse;
import com.tallalin.promap.model.DirectionsResponse;
import com.tallalin.promap.model.DistanceMatrix;
import com.tallalin.promap.model.PlacesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapsApi {

  @GET("api/distancematrix/json?sensor=false&mode=walking&key=YOUR_API_KEY")
  Call<DistanceMatrix> getDistanceMatrix(@Query("origins") String origins, @Query("destinations") String destinations);

  @GET("api/place/nearbysearch/json?sensor=false&key=YOUR_API_KEY")
  Call<PlacesResponse> searchNearbyPlaces(@Query("type") String searchType, @Query("location") String location,
                                          @Query("radius") int radius);

  /**
   * Sends only the page token; type, location and radius are not repeated.
   */
  @GET("api/place/nearbysearch/json?key=YOUR_API_KEY")
  Call<PlacesResponse> getNextPageResults(@Query("pagetoken") String nextPageToken);

  @GET("api/place/details/json?sensor=false&key=YOUR_API_KEY")
  Call<DetailsResponse> getPlaceDetails(@Query("placeid") String placeId);

  @GET("api/directions/json?sensor=false&mode=walking&units=metric&key=YOUR_API_KEY")
  Call<DirectionsResponse> getDirections(@Query("origin") String origin, @Query("destination") String destination);

}
