// Stand-in for Google Play services Places (not served here): autocomplete and place details, asked of the Maps web service.
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.IntFunction;

/**
 * Answers autocomplete and place-detail calls by asking a JSON web service, each call wrapped in a
 * WebResult that runs it on the caller's thread or a background one; the client and bounds
 * arguments are ignored, unlike the real Places API, which biases predictions toward the bounds.
 */
public class GeoDataApi {

    private static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/";
    private static final String KEY = "YOUR_API_KEY";
    // The common API's status code for a failed call.
    private static final int ERROR = 13;

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new WebResult<>(timeout -> {
            try {
                String path = "api/place/autocomplete/json?input=" + URLEncoder.encode(query, "UTF-8");
                // The type filter set on the builder never reaches the request; only the country
                // narrows results here, unlike the real filter, which also limits place types.
                String country = filter.getCountry();
                if (country != null && !country.isEmpty()) {
                    path += "&components=country:" + URLEncoder.encode(country, "UTF-8");
                }
                JsonObject answer = fetch(path, timeout);
                List<AutocompletePrediction> predictions = new ArrayList<>();
                if (answer == null) {
                    return new AutocompletePredictionBuffer(new Status(ERROR), predictions);
                }
                for (JsonElement element : answer.getAsJsonArray("predictions")) {
                    predictions.add(new WebPrediction(element.getAsJsonObject()));
                }
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
            } catch (Exception e) {
                return new AutocompletePredictionBuffer(new Status(ERROR), new ArrayList<>());
            }
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        return new WebResult<>(timeout -> {
            try {
                List<Place> places = new ArrayList<>();
                for (String id : placeIds) {
                    JsonObject answer = fetch("api/place/details/json?placeid=" + URLEncoder.encode(id, "UTF-8"), timeout);
                    if (answer == null) {
                        return new PlaceBuffer(new Status(ERROR), new ArrayList<>());
                    }
                    JsonObject location = answer.getAsJsonObject("result").getAsJsonObject("geometry")
                            .getAsJsonObject("location");
                    LatLng latLng = new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
                    places.add(() -> latLng);
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            } catch (Exception e) {
                return new PlaceBuffer(new Status(ERROR), new ArrayList<>());
            }
        });
    }

    // Asks the service at promap.api.url; the answer, or null when its status is not OK or ZERO_RESULTS.
    private static JsonObject fetch(String path, int timeoutMillis) throws IOException {
        String base = System.getProperty("promap.api.url", DEFAULT_BASE_URL);
        URLConnection connection = new URL(base + path + "&key=" + KEY).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
            String status = answer.get("status").getAsString();
            return status.equals("OK") || status.equals("ZERO_RESULTS") ? answer : null;
        }
    }

    private static final class WebPrediction implements AutocompletePrediction {

        private final String fullText;
        private final String placeId;

        WebPrediction(JsonObject json) {
            fullText = json.get("description").getAsString();
            placeId = json.get("place_id").getAsString();
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return fullText;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }
    }

    // Runs its work on the caller's thread for await, on a background thread for a callback.
    private static final class WebResult<R extends Result> extends PendingResult<R> {

        private final IntFunction<R> work;

        WebResult(IntFunction<R> work) {
            this.work = work;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return work.apply((int) unit.toMillis(time));
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Thread thread = new Thread(() -> {
                R result = await(30, TimeUnit.SECONDS);
                mainHandler.post(() -> callback.onResult(result));
            });
            thread.setDaemon(true);
            thread.start();
        }
    }
}
