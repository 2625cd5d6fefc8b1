// Stand-in for Google Play services Places (not served here): autocomplete and place details, asked of the Maps web service.
package com.google.android.gms.location.places;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GeoDataApi {

    private static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/";
    private static final String KEY = "YOUR_API_KEY";
    private static final long DEFAULT_TIMEOUT_MILLIS = 30_000;

    // Status codes as the common API numbers them.
    private static final int NETWORK_ERROR = 7;
    private static final int ERROR = 13;
    private static final int TIMEOUT = 15;

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new WebResult<>(timeout -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            try {
                String url = baseUrl() + "api/place/autocomplete/json?input=" + encode(query == null ? "" : query)
                        + "&key=" + KEY;
                if (filter != null && filter.getCountry() != null && !filter.getCountry().isEmpty()) {
                    url += "&components=country:" + encode(filter.getCountry());
                }
                JsonObject answer = fetch(url, timeout);
                Status status = statusOf(answer);
                if (status.isSuccess() && answer.has("predictions") && answer.get("predictions").isJsonArray()) {
                    for (JsonElement element : answer.getAsJsonArray("predictions")) {
                        predictions.add(new WebPrediction(element.getAsJsonObject()));
                    }
                }
                return new AutocompletePredictionBuffer(status, status.isSuccess() ? predictions
                        : Collections.<AutocompletePrediction>emptyList());
            } catch (Exception e) {
                return new AutocompletePredictionBuffer(failure(e), Collections.<AutocompletePrediction>emptyList());
            }
        });
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        final String[] ids = placeIds.clone();
        return new WebResult<>(timeout -> {
            List<Place> places = new ArrayList<>();
            try {
                for (String id : ids) {
                    String url = baseUrl() + "api/place/details/json?placeid=" + encode(id) + "&key=" + KEY;
                    JsonObject answer = fetch(url, timeout);
                    Status status = statusOf(answer);
                    if (!status.isSuccess()) {
                        return new PlaceBuffer(status, Collections.<Place>emptyList());
                    }
                    if (answer.has("result") && answer.get("result").isJsonObject()) {
                        places.add(new WebPlace(answer.getAsJsonObject("result")));
                    }
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            } catch (Exception e) {
                return new PlaceBuffer(failure(e), Collections.<Place>emptyList());
            }
        });
    }

    private static String baseUrl() {
        return System.getProperty("promap.api.url", DEFAULT_BASE_URL);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static JsonObject fetch(String url, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static Status statusOf(JsonObject answer) {
        String status = string(answer, "status");
        if ("OK".equals(status) || "ZERO_RESULTS".equals(status)) {
            return Status.RESULT_SUCCESS;
        }
        String message = string(answer, "error_message");
        return new Status(ERROR, message == null ? String.valueOf(status) : status + ": " + message);
    }

    private static Status failure(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new Status(TIMEOUT, String.valueOf(e.getMessage()));
        }
        if (e instanceof IOException) {
            return new Status(NETWORK_ERROR, String.valueOf(e.getMessage()));
        }
        return new Status(ERROR, e.toString());
    }

    private static String string(JsonObject object, String name) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(name);
        if (element == null || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    private static JsonObject object(JsonObject object, String name) {
        if (object == null) {
            return null;
        }
        JsonElement element = object.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    // Lays the style over each {offset, length} range the service marked as matching.
    private static CharSequence styled(String text, JsonElement ranges, CharacterStyle style) {
        if (style == null || ranges == null || !ranges.isJsonArray()) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        for (JsonElement element : (JsonArray) ranges) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject range = element.getAsJsonObject();
            if (!range.has("offset") || !range.has("length")) {
                continue;
            }
            int start = range.get("offset").getAsInt();
            int end = start + range.get("length").getAsInt();
            if (start >= 0 && start < end && end <= text.length()) {
                spannable.setSpan(CharacterStyle.wrap(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static final class WebPrediction implements AutocompletePrediction {

        private final String placeId;
        private final String fullText;
        private final JsonElement fullMatches;
        private final String primaryText;
        private final JsonElement primaryMatches;

        WebPrediction(JsonObject json) {
            placeId = string(json, "place_id");
            String description = string(json, "description");
            fullText = description == null ? "" : description;
            fullMatches = json.get("matched_substrings");
            JsonObject formatting = object(json, "structured_formatting");
            String mainText = string(formatting, "main_text");
            primaryText = mainText == null ? fullText : mainText;
            primaryMatches = mainText == null ? fullMatches : formatting.get("main_text_matched_substrings");
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(fullText, fullMatches, matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(primaryText, primaryMatches, matchStyle);
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public String toString() {
            return fullText;
        }
    }

    private static final class WebPlace implements Place {

        private final String id;
        private final String name;
        private final String address;
        private final LatLng latLng;

        WebPlace(JsonObject json) {
            id = string(json, "place_id");
            name = string(json, "name");
            address = string(json, "formatted_address");
            JsonObject location = object(object(json, "geometry"), "location");
            if (location != null && location.has("lat") && location.has("lng")) {
                latLng = new LatLng(location.get("lat").getAsDouble(), location.get("lng").getAsDouble());
            } else {
                latLng = null;
            }
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public String toString() {
            return "Place{id=" + id + ", name=" + name + "}";
        }
    }

    private interface Work<R> {
        R run(int timeoutMillis);
    }

    // Runs its work once: on the caller's thread for await, on a background thread for a callback.
    private static final class WebResult<R extends Result> extends PendingResult<R> {

        private final Work<R> work;
        private R result;

        WebResult(Work<R> work) {
            this.work = work;
        }

        @Override
        public R await() {
            return await(DEFAULT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        }

        @Override
        public synchronized R await(long time, TimeUnit unit) {
            if (result == null) {
                long millis = Math.max(1, Math.min(Integer.MAX_VALUE, unit.toMillis(time)));
                result = work.run((int) millis);
            }
            return result;
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Thread thread = new Thread(() -> {
                final R r = await();
                mainHandler.post(() -> callback.onResult(r));
            }, "places-request");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
