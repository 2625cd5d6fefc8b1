/*
 * Fetches one place's details, then the distance from the device to it, then fills the header and
 * the two tabs; each step starts only from the previous step's successful reply. The requests
 * chain through callbacks: onCreate stores the details in AppData.placeDetails and calls
 * loadDistance, whose reply goes to AppData.routeInfo before showDetails runs. ApiClient posts
 * replies to the main thread, so these callbacks can touch views directly. When either reply has
 * no body or no data, the chain stops and the screen keeps its empty layout.
 */
package com.tallalin.promap.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.adapter.TabPagerAdapter;
import com.tallalin.promap.api.ApiClient;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.fragment.MapInfoFragment;
import com.tallalin.promap.fragment.ReviewsFragment;
import com.tallalin.promap.model.DetailsResponse;
import com.tallalin.promap.model.DistanceMatrix;
import com.tallalin.promap.model.FragmentHolder;
import com.tallalin.promap.model.PlaceDetails;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Details of one place, given by the extra "placeId": the details go to AppData.placeDetails, the
 * walking distance from the device to AppData.routeInfo, then the header and the Map and Reviews
 * tabs are shown.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The place id comes from the launching intent's "placeId" extra, which MapFragment sets
        // from the tapped marker.
        ApiClient.getService().getPlaceDetails(getIntent().getStringExtra("placeId"))
                .enqueue(new Callback<DetailsResponse>() {
                    @Override
                    public void onResponse(Call<DetailsResponse> call, Response<DetailsResponse> response) {
                        // A reply without a body, such as an HTTP error, or without a result stops
                        // the chain here, so loadDistance never runs without AppData.placeDetails.
                        if (response.body() == null || response.body().getResult() == null) return;
                        AppData.placeDetails = response.body().getResult();
                        // This must follow the store above, because loadDistance reads the
                        // destination from AppData.placeDetails.
                        loadDistance();
                    }

                    @Override
                    public void onFailure(Call<DetailsResponse> call, Throwable t) {
                    }
                });
    }

    private void loadDistance() {
        // The origin is the device location, which AppData.deviceLatitude and deviceLongitude hold.
        String origin = AppData.deviceLatitude + "," + AppData.deviceLongitude;
        // The destination is the place's "lat,lng", so 51.5007 and -0.1246 give "51.5007,-0.1246";
        // the origin string is built the same way.
        String destination = AppData.placeDetails.getGeometry().getLocation().getLat() + ","
                + AppData.placeDetails.getGeometry().getLocation().getLng();
        ApiClient.getService().getDistanceMatrix(origin, destination).enqueue(new Callback<DistanceMatrix>() {
            @Override
            public void onResponse(Call<DistanceMatrix> call, Response<DistanceMatrix> response) {
                // Only the first row is kept; the request has one origin, and a matrix has one row
                // per origin.
                if (response.body() == null || response.body().getRows().isEmpty()) return;
                AppData.routeInfo = response.body().getRows().get(0);
                showDetails();
            }

            @Override
            public void onFailure(Call<DistanceMatrix> call, Throwable t) {
            }
        });
    }

    private void showDetails() {
        // Replies can arrive after the user has left, so views are not filled on an activity that
        // is finishing.
        if (isFinishing()) return;
        PlaceDetails details = AppData.placeDetails;
        getSupportActionBar().setTitle(details.getName());
        ((TextView) findViewById(R.id.infoName)).setText(details.getName());
        ((TextView) findViewById(R.id.infoAddress)).setText(details.getFormattedAddress());
        ((TextView) findViewById(R.id.infoPhone)).setText(details.getInternationalPhoneNumber());
        ((TextView) findViewById(R.id.infoWebsite)).setText(details.getWebsite());
        ((RatingBar) findViewById(R.id.infoRatingBar)).setRating(details.getRating().floatValue());
        ((TextView) findViewById(R.id.infoRating)).setText(details.getRating().toString());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The page order here fixes the tab order: page 0 is the map and page 1 the reviews.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), Arrays.asList(
                new FragmentHolder(MapInfoFragment.newInstance()),
                new FragmentHolder(ReviewsFragment.newInstance()))));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so the two tabs exist only after
        // this call, and getTabAt(0) and getTabAt(1) follow the page order above.
        tabs.setupWithViewPager(viewPager);
        tabs.getTabAt(0).setText("Map");
        tabs.getTabAt(1).setText("Reviews");
    }
}
