/*
 * Supplies place predictions to a list that filters as text is typed. getFilter's performFiltering
 * calls getAutocomplete on a worker thread, which blocks on the Places request. publishResults
 * then swaps resultList on the UI thread and notifies the list. getCount, getItem and getView read
 * only resultList, not the ArrayAdapter's own storage. The client, bounds and filter given to the
 * constructor go unchanged into every request.
 */
package com.tallalin.promap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for the place search field: the typed text is sent to the Places autocomplete API
 * and each prediction is shown by its full text.
 */
public class PlacesAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    /**
     * Holds the current predictions. publishResults replaces the list whole and never changes it
     * in place.
     */
    private ArrayList<AutocompletePrediction> resultList = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    private LatLngBounds bounds;
    private AutocompleteFilter placeFilter;

    public PlacesAutocompleteAdapter(Context context, GoogleApiClient googleApiClient,
                                     LatLngBounds bounds, AutocompleteFilter filter) {
        // The superclass gets a one-line system row layout and its text view id; getView reuses
        // that row and only rewrites its text.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.googleApiClient = googleApiClient;
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    /**
     * Null when there is no prediction at that position.
     */
    @Override
    public AutocompletePrediction getItem(int position) {
        return position < resultList.size() ? resultList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row, then its text is replaced by the prediction's
        // full text; getFullText(null) adds no style spans to the matched parts.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    ArrayList<AutocompletePrediction> predictions = getAutocomplete(constraint);
                    if (predictions != null) {
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This runs on the UI thread. New results trigger notifyDataSetChanged; otherwise
                // the list is emptied and invalidated, so the dropdown drops its rows.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    resultList = new ArrayList<>();
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This is the text put into the field when a prediction is chosen: its full text
                // rather than the object's toString.
                return ((AutocompletePrediction) resultValue).getFullText(null);
            }
        };
    }

    /**
     * Runs on the filter's worker thread and waits for the answer; null when the request failed.
     */
    private ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
        // await blocks the worker thread for up to 60 seconds; a timeout yields a result whose
        // status is not success, so it takes the failure path below.
        AutocompletePredictionBuffer buffer = Places.GeoDataApi
                .getAutocompletePredictions(googleApiClient, constraint.toString(), bounds, placeFilter)
                .await(60, TimeUnit.SECONDS);
        if (!buffer.getStatus().isSuccess()) {
            buffer.release();
            return null;
        }
        ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
        // The predictions are copied into a plain list so that the buffer can be released before
        // returning.
        for (AutocompletePrediction prediction : buffer) {
            predictions.add(prediction);
        }
        buffer.release();
        return predictions;
    }
}
