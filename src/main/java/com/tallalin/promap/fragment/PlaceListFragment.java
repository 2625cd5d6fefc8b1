/*
 * Shows the places of one type in a RecyclerView, taken from the shared AppData list when online
 * or from the AppPrefs cache keyed by the type when offline. The first load, pull-to-refresh and
 * the two filters all end in showPlaces, which builds a new adapter and records the shown list in
 * shownPlaces so a clicked row position maps back to a place. The connection listener only updates
 * the online flag, which loadPlaces and showPlaces read. A row click stores the place's id, then
 * either opens InfoActivity at once or offers a rewarded video ad and opens it from onRewarded.
 */
package com.tallalin.promap.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tallalin.promap.R;
import com.tallalin.promap.activity.InfoActivity;
import com.tallalin.promap.adapter.PlaceListAdapter;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.data.PlaceCatalog;
import com.tallalin.promap.listener.ItemClickListener;
import com.tallalin.promap.model.Place;
import com.tallalin.promap.util.ConnectivityUtils;
import com.tallalin.promap.util.MessageHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;

/**
 * This class populates a list of places.
 */
public class PlaceListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ConnectivityUtils.ConnectionListener, RewardedVideoAdListener {

    /**
     * Root of the inflated layout, used as the anchor view for every MessageHelper message.
     */
    private View contentView;
    /**
     * Set in onAttach, which runs before onCreateView, so ad setup, dialogs and AppPrefs can use
     * it there.
     */
    private Context context;
    /**
     * Id of the last clicked place; written by itemClickListener and read by openInfo, possibly
     * much later when the reward callback arrives.
     */
    private String placeId;
    /**
     * Read from the "place_type" argument in onCreate and used as the AppPrefs cache key in
     * loadPlaces; stays null if no arguments were set.
     */
    private String placeType;
    private String tag = PlaceListFragment.class.getName();
    /**
     * Full list from the last loadPlaces; both filters scan this list, not shownPlaces, so a new
     * filter replaces the previous one instead of narrowing it.
     */
    public ArrayList<Place> places = new ArrayList<>();
    /**
     * The places the rows show now, after any filter; a row's position indexes this list.
     */
    private ArrayList<Place> shownPlaces;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Chooses the data source in loadPlaces and whether rows are clickable in showPlaces.
     */
    private boolean online;
    private RecyclerView recyclerView;
    private RewardedVideoAd rewardedAd;

    /**
     * Stores the type under "place_type", the same key onCreate reads back.
     */
    public static PlaceListFragment newInstance(String placeType) {
        PlaceListFragment fragment = new PlaceListFragment();
        Bundle args = new Bundle();
        args.putString("place_type", placeType);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            placeType = getArguments().getString("place_type");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // Needed for onCreateOptionsMenu to be called, which sets up the search box.
        setHasOptionsMenu(true);

        // rewarded video ad config
        MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        // The listener is set before loadAd so the load and reward callbacks reach this fragment.
        rewardedAd.setRewardedVideoAdListener(this);
        loadAd();

        // variables init
        contentView = v.findViewById(R.id.fragment_list);
        // After this, online changes only through onConnectionChanged.
        online = ConnectivityUtils.isConnected();
        // Registered here and removed in onDestroy.
        ConnectivityUtils.addListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        // set recyclerView layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(this);
        // Posted to the view's message queue instead of called directly, so the first load, with
        // its refresh spinner, runs after onCreateView has returned.
        swipeRefresh.post(this::loadPlaces);

        // set up filter button
        final FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.filterAction);
        // Each tap builds a new popup; MenuPopupHelper is used so the items' icons are shown,
        // which is what the RestrictedApi suppression covers.
        fab.setOnClickListener(v1 -> {
            PopupMenu popupMenu = new PopupMenu(context, v1);

            popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
            MenuPopupHelper menuHelper = new MenuPopupHelper(context, (MenuBuilder) popupMenu.getMenu(), v1);
            menuHelper.setForceShowIcon(true);

            popupMenu.setOnMenuItemClickListener(item -> {
                // Ids 0 to 4 all filter by the item's title, e.g. an item titled "3" keeps places
                // rated from 3.0 up to but not including 4.0; any other id does nothing, yet the
                // click is still consumed.
                switch (item.getItemId()) {
                    case 0:
                        filterByRating(item.toString());
                        break;
                    case 1:
                        filterByRating(item.toString());
                        break;
                    case 2:
                        filterByRating(item.toString());
                        break;
                    case 3:
                        filterByRating(item.toString());
                        break;
                    case 4:
                        filterByRating(item.toString());
                        break;
                    default:
                        break;
                }
                return true;
            });
            menuHelper.show();
        });

        // set scroll listener to show and hide filter button
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling toward later rows, which hides the button;
                // scrolling back toward earlier rows shows it.
                if (dy > 0 && fab.isShown())
                    fab.hide();
                else if (dy < 0)
                    fab.show();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button also reappears whenever scrolling stops, so it never stays hidden
                // while the list is at rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        return v;
    }

    /**
     * this method keeps the places whose whole-number rating matches the selected menu item
     *
     * @param rating title of the selected menu item
     */
    private void filterByRating(String rating) {
        ArrayList<Place> results = new ArrayList<>();
        for (Place place : places) {
            // Keeps the text before the dot of the rating's string form: 4.3 becomes "4.3" and
            // then "4", which equals a menu title of "4".
            if (place.getRating().toString().split("\\.")[0].equals(rating))
                results.add(place);
        }
        // An empty result still replaces the list, leaving no rows on screen.
        showPlaces(results);
    }


    /**
     * this method shows list of places as per filter
     *
     * @param name filter name
     */
    private void filterByName(String name) {
        ArrayList<Place> results = new ArrayList<>();
        for (Place place : places) {
            // name must already be lower-case, which onQueryTextChange ensures; an empty query
            // matches every name because contains("") is true, so clearing the search box restores
            // the full list.
            if (place.getName().toLowerCase().contains(name)) {
                results.add(place);
            }
        }
        showPlaces(results);
    }


    @Override
    public void onRefresh() {
        // Reloads from the same two sources as the first load; nothing is fetched here.
        loadPlaces();
    }


    /**
     * this method shows list of places based on type selected
     */
    private void loadPlaces() {
        // Starts the spinner; both exits clear it, either directly on the no-cache path below or
        // through showPlaces.
        swipeRefresh.setRefreshing(true);
        if (!online) {
            // Offline with no cached entry for this type: show a message and leave whatever list
            // is already on screen.
            if (!AppPrefs.getInstance(context).contains(placeType)) {
                MessageHelper.getInstance().showMessage(contentView, "No internet access");
                swipeRefresh.setRefreshing(false);
                return;
            }

            places = AppPrefs.getInstance(context).getPlaces(placeType);
            MessageHelper.getInstance().showMessage(contentView, "You are offline. Showing last data from cache");
        } else {
            // Online: places now refers to the same list object held in AppData.places.
            places = AppData.places;
        }

        showPlaces(places);
    }


    /**
     * this method updates online variable as per connection changes
     *
     * @param connected connection status
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        // Only the flag changes; rows already shown keep their clickability until the next
        // showPlaces call.
        this.online = connected;
    }


    /**
     * this method displays list of places
     *
     * @param places array of places
     */
    private void showPlaces(ArrayList<Place> places) {
        swipeRefresh.setRefreshing(false);
        shownPlaces = places;
        // A new adapter is built on every call, and setAdapter below replaces the previous one.
        PlaceListAdapter adapter = new PlaceListAdapter(places, getActivity());
        adapter.notifyDataSetChanged();

        // Item clicks are enabled only when online is true; otherwise rows get no click
        // listener.
        if (online) {
            adapter.setCardsClickable(true);
            adapter.setClickListener(itemClickListener);
        } else {
            adapter.setCardsClickable(false);
        }

        // Attaching the adapter is what makes the new list appear.
        recyclerView.setAdapter(adapter);
    }


    /**
     * placeId is stored before any dialog, so openInfo, called later from onRewarded, uses the
     * clicked place. When rewardedAd.isLoaded() is false, the info screen opens at once.
     */
    private ItemClickListener itemClickListener = (view, position) -> {
        placeId = shownPlaces.get(position).getPlaceId();
        if (rewardedAd.isLoaded()) {
            new MaterialDialog.Builder(context)
                    .canceledOnTouchOutside(false)
                    .title("Watch an Ads to see the full details of this Place.")
                    .customView(R.layout.ad_unit, false)
                    .negativeText("No")
                    .onNegative((dialog, which) -> {
                    }).positiveText("Yes")
                    .onPositive((dialog, which) -> PlaceListFragment.this.showAd()).build().show();
        } else {
            openInfo();
        }
    };

    private void openInfo() {
        // InfoActivity receives only the place id, under the "placeId" extra.
        Intent intent = new Intent(getActivity(), InfoActivity.class);
        intent.putExtra("placeId", placeId);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.options, menu);
        SearchView menuSearch = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

        // The hint uses column 0 of the row chosen by AppData.selectedPosition.
        String select = PlaceCatalog.getInstance().getPlaceTypes()[AppData.selectedPosition][0];
        // Builds the hint as "Search " followed by that catalog entry.
        menuSearch.setQueryHint("Search " + select);
        menuSearch.setBackgroundColor(context.getResources().getColor(R.color.white));

        // modify search view text color
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) menuSearch.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(Color.BLACK);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // Ties the search view to the hosting activity's searchable configuration.
        menuSearch.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        menuSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering has already
                // happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke lowercases the text and refilters the full list, which replaces
                // any rating filter in effect.
                String str = newText.toLowerCase();
                filterByName(str);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The search item is served by its SearchView, so the click is simply consumed here.
        if (id == R.id.menu_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is resumed after the fragment and, in onPause, paused before it.
        rewardedAd.resume(context);
    }

    @Override
    public void onPause() {
        rewardedAd.pause(context);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops onConnectionChanged from reaching a destroyed fragment.
        rewardedAd.destroy(context);
        ConnectivityUtils.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    private void loadAd() {
        // Requests an ad only when rewardedAd.isLoaded() returns false.
        if (!rewardedAd.isLoaded()) {
            // Called at view creation and after every ad closes, so another ad can be ready for
            // the next row click.
            rewardedAd.loadAd("YOUR_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    private void showAd() {
        // Checked again because the ad may no longer be loaded by the time the user confirms the
        // dialog.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad right after this one closes.
        loadAd();
        Log.wtf(tag, "onRewardedVideoAdClosed: closed");
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.wtf(tag, "onRewarded: Type: " + reward.getType() + " Reward: " + reward.getAmount());
        // Only a granted reward opens the details; closing the ad without one returns to the list
        // and nothing opens.
        openInfo();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Failure is only logged; with no loaded ad, row clicks open the info screen directly.
        Log.wtf(tag, "onRewardedVideoAdFailedToLoad: error code-" + i);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
