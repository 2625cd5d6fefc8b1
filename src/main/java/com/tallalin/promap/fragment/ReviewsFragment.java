/*
 * Displays the reviews of the place held in AppData.placeDetails in a vertical RecyclerView, or a
 * "No Reviews Found" message when that place has no review list.
 */
package com.tallalin.promap.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.adapter.ReviewAdapter;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.model.Review;

import java.util.ArrayList;

/**
 * this class populates user reviews of a selected place.
 */

public class ReviewsFragment extends Fragment {

    /**
     * Shows the reviews held by AppData.placeDetails. The list is read once, when the view is
     * created.
     */
    private RecyclerView reviewList;
    /**
     * Hidden at creation and made visible only when the review list is null.
     */
    private TextView emptyMessage;

    /**
     * The bundle is empty; all data comes from AppData rather than from arguments.
     */
    public static ReviewsFragment newInstance() {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ReviewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reviews, container, false);
        reviewList = (RecyclerView) v.findViewById(R.id.rView);
        emptyMessage = (TextView) v.findViewById(R.id.notifier);
        // Hidden by default so it appears only on the null-list path of loadReviews.
        emptyMessage.setVisibility(View.INVISIBLE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        reviewList.setLayoutManager(mLayoutManager);
        reviewList.setItemAnimator(new DefaultItemAnimator());
        reviewList.setHasFixedSize(true);

        // Runs after the layout manager is set, so the adapter attaches to a configured list.
        loadReviews();
        return v;
    }


    /**
     * this method shows list of user reviews.
     */
    private void loadReviews() {
        // AppData.placeDetails must already be set here; reviews is null when the details JSON had
        // no "reviews" key, since Gson leaves absent fields unset.
        ArrayList<Review> reviews = AppData.placeDetails.getReviews();

        // An empty but non-null list gets an adapter with no rows, and the message stays hidden.
        if (reviews != null) {
            ReviewAdapter adapter = new ReviewAdapter(reviews, getActivity());
            adapter.notifyDataSetChanged();
            reviewList.setAdapter(adapter);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("No Reviews Found");
        }
    }
}
