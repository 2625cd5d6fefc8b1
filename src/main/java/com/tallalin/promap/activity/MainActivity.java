/*
 * Hosts one content area and a navigation drawer whose rows are built from the place catalog.
 * Picking a row swaps in a PlacesFragment for that place type, while the dashboard row, the header
 * image and the back button return to a PlacesFragment built with an empty type. selectedPosition
 * ties these together: it holds the highlighted row index, or 100 while the dashboard is shown,
 * and each navigation method reads it to clear the old highlight before setting the new one. Back
 * on a category goes to the dashboard, and back on the dashboard opens an exit dialog that can
 * carry a banner. Permission and activity results are handed to LocationProvider.
 */
package com.tallalin.promap.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tallalin.promap.R;
import com.tallalin.promap.app.AdConfig;
import com.tallalin.promap.app.AppData;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.data.PlaceCatalog;
import com.tallalin.promap.fragment.DashboardFragment;
import com.tallalin.promap.fragment.PlacesFragment;
import com.tallalin.promap.util.AdManager;
import com.tallalin.promap.util.LocationProvider;
import com.tallalin.promap.util.MessageHelper;
import com.google.android.gms.ads.AdSize;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    public Drawer drawer;
    private FragmentTransaction fragmentTransaction;
    private Fragment currentFragment;
    private String[][] menuItems;
    private int[] menuIcons;
    /**
     * Index of the highlighted drawer row, or 100 while the dashboard is shown; 100 must never
     * match a real row index for the highlight logic to hold.
     */
    private int selectedPosition = 100;
    /**
     * Counts onResume calls for the life of this instance; it starts at 0 and is not saved when
     * the activity is recreated.
     */
    private int resumeCount;

    private LinearLayout drawerItemContainer;
    private LinearLayout dashboardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Interstitial setup is skipped when ads are off or no interstitial id is configured.
        if (AdConfig.isAdsEnabled && AdConfig.interstitialId != null) {
            AdManager.getInstance().initAds(this, AdConfig.interstitialId);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Each menuItems row holds a display label at index 0 and the type passed to
        // PlacesFragment at index 1; menuIcons is read at the same indices, so both arrays must
        // line up and the icon array must be at least as long.
        menuItems = PlaceCatalog.getInstance().getPlaceTypes();
        menuIcons = PlaceCatalog.getInstance().getIconResIds();

        // Must run after toolbar and menuItems are set, since it attaches the toolbar and builds
        // one row per menu item.
        initDrawer();

        // Registers showMenuItem so DashboardFragment can open a category by drawer index, with
        // the same highlighting and fragment swap as a drawer tap.
        DashboardFragment.setListener(this::showMenuItem);

    }

    private void initDrawer(){

        View drawerView = View.inflate(this,R.layout.navigation_drawer,null);

        //setting drawer image randomly
        ImageView ivNavImage = (ImageView)drawerView.findViewById(R.id.ivNavImage);
        // Math.random() lies in [0,1), so with 4 images the product lies in [0,4) and the cast
        // gives 0 to 3, always a valid index.
        int id = (int) (Math.random() * PlaceCatalog.getInstance().getNavIconResIds().length);
        ivNavImage.setImageResource(PlaceCatalog.getInstance().getNavIconResIds()[id]);

        dashboardView = (LinearLayout) drawerView.findViewById(R.id.llDashboard);
        LinearLayout aboutView = (LinearLayout) drawerView.findViewById(R.id.llAbout);
        LinearLayout rateAppView = (LinearLayout) drawerView.findViewById(R.id.llRate);
        // Rows are added to this container in menuItems order, so child index equals menu
        // position; the highlight code in showDashboard, showMenuItem and resetToDashboard relies
        // on that.
        drawerItemContainer = (LinearLayout) drawerView.findViewById(R.id.llDrawerItem);

        aboutView.setOnClickListener(view -> showAboutDialog());

        rateAppView.setOnClickListener(view -> rateApp());

        ivNavImage.setOnClickListener(view -> showDashboard());

        dashboardView.setOnClickListener(view -> showDashboard());


        for (String[] menuItem : menuItems) {
            // indexOf compares arrays by reference, so this finds the row's own position; with 3
            // rows the second one yields 1.
            int position = Arrays.asList(menuItems).indexOf(menuItem);
            View drawerItemView = View.inflate(this, R.layout.navigation_drawer_item, null);

            TextView tvDrawer = (TextView) drawerItemView.findViewById(R.id.tvName);
            ImageView ivIcon = (ImageView) drawerItemView.findViewById(R.id.ivIcon);
            tvDrawer.setText(menuItem[0]);
            ivIcon.setImageResource(menuIcons[position]);

            // The round icon background is tinted with the theme color in ADD mode before being
            // set on the row.
            Drawable iconBackground = getResources().getDrawable(R.drawable.round_bg_navigation);
            iconBackground.setColorFilter(new
                    PorterDuffColorFilter(MessageHelper.getInstance().getThemeColor(this), PorterDuff.Mode.ADD));
            LinearLayout llIconBackground = (LinearLayout) drawerItemView.findViewById(R.id.llIconBackground);
            llIconBackground.setBackground(iconBackground);

            // position is a new effectively final local on each pass, so each row's listener opens
            // its own category.
            drawerItemView.setOnClickListener(view -> showMenuItem(position));

            drawerItemContainer.addView(drawerItemView);
        }

        // The drawer wraps the whole inflated custom view and is linked to the toolbar for its
        // toggle.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withCustomView(drawerView)
                .build();


        // Runs last because it uses dashboardView and the fragment container; the screen starts on
        // the dashboard with selectedPosition at 100.
        resetToDashboard();
    }

    /**
     * Same steps as resetToDashboard, plus closing the drawer first, because it is reached from
     * taps inside the open drawer.
     */
    private void showDashboard() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        }
        toolbar.setSubtitle("Dashboard");
        currentFragment = PlacesFragment.newInstance("");
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment).commit();

        dashboardView.setBackgroundColor(getResources().getColor(R.color.nav_selected_color));
        // Only a real row index is cleared; at 100 no row child is highlighted.
        if (selectedPosition != 100) {
            drawerItemContainer.getChildAt(selectedPosition).setBackgroundColor(Color.WHITE);
        }
        selectedPosition = 100;
    }

    private void showMenuItem(int position) {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        }

        // Switching to a different category empties the shared AppData.places list so the new
        // fragment does not start with places of the old type; reopening the same category keeps
        // it.
        if (selectedPosition != position && !AppData.places.isEmpty()) {
            AppData.places.clear();
        }

        // One item is highlighted at a time: the old row, or the dashboard when selectedPosition
        // is 100, is reset to white before the new row is marked.
        if (selectedPosition != 100) {
            drawerItemContainer.getChildAt(selectedPosition).setBackgroundColor(Color.WHITE);
        } else {
            dashboardView.setBackgroundColor(Color.WHITE);
        }
        drawerItemContainer.getChildAt(position).setBackgroundColor(getResources().getColor(R.color.nav_selected_color));
        toolbar.setSubtitle(menuItems[position][0]);
        currentFragment = PlacesFragment.newInstance(menuItems[position][1]);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment).commit();
        // The position is kept in three places: this field for highlighting and back handling,
        // AppData for other classes, and AppPrefs.
        selectedPosition = position;
        AppData.selectedPosition = position;
        AppPrefs.getInstance(this).addSelectedPosition(position);
    }

    /**
     * Returns to the dashboard without touching the drawer; used on start-up and by the back
     * button.
     */
    private void resetToDashboard() {
        toolbar.setSubtitle("Dashboard");
        currentFragment = PlacesFragment.newInstance("");
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment).commit();
        dashboardView.setBackgroundColor(getResources().getColor(R.color.nav_selected_color));
        if (selectedPosition != 100) {
            drawerItemContainer.getChildAt(selectedPosition).setBackgroundColor(Color.WHITE);
        }
        selectedPosition = 100;
    }


    private void showAboutDialog() {

        // MORE APPS opens a publisher search in the store app, falling back to the web store when
        // no app handles the market scheme.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .customView(R.layout.about, true)
                .backgroundColor(getResources().getColor(R.color.snippetBackground))
                .titleColorRes(android.R.color.white)
                .positiveText("MORE APPS")
                .positiveColor(getResources().getColor(android.R.color.white))
                .limitIconToDefaultSize()
                .onPositive((d, which) -> {
                    Uri uri = Uri.parse("market://search?q=pub:Example Publisher");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher")));
                    }
                });

        MaterialDialog dialog = builder.build();

        // build() inflates the custom view, so its views can be found and filled before show().
        TextView tvVersionCode = (TextView) dialog.findViewById(R.id.version_code);
        TextView tvVersionName = (TextView) dialog.findViewById(R.id.version_name);

        // Version text is fixed here rather than read from the package.
        tvVersionCode.setText("Version Code : 7");
        tvVersionName.setText("Version Name : 1.6");

        dialog.show();
    }

    private void rateApp() {
        // Uses the running package name, so the link follows whatever application id the app is
        // built with.
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // ActivityNotFoundException means no app handles market links; the same page is then
        // opened through the web URL.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    private void showExitDialog() {
        // Touching outside does not dismiss this dialog, so the user has to answer; No has an
        // empty handler.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .canceledOnTouchOutside(false)
                .title("Are you sure you want to exit?")
                .customView(R.layout.ad_unit, false)
                .negativeText("No")
                .onNegative((dialog, which) -> {

                })
                .positiveText("Yes")
                .onPositive((dialog, which) -> {
                    // Finishes this activity and then ends the process with status 1.
                    finish();
                    System.exit(1);
                });

        MaterialDialog dialog = builder.build();

        LinearLayout view = (LinearLayout) dialog.findViewById(R.id.adMobView);
        // The banner is requested only when ads are enabled and an exit banner id exists;
        // otherwise the adMobView area stays empty.
        if (AdConfig.isAdsEnabled && AdConfig.exitBannerId != null) {
            AdManager.getInstance().loadBanner(this, AdConfig.exitBannerId, AdSize.MEDIUM_RECTANGLE).attachBanner(view);
        }

        dialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back never reaches the default handler: from a category it returns to the dashboard, and
        // from the dashboard it asks before exiting.
        if (selectedPosition != 100) {
            resetToDashboard();

        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCount++;

        // onResume also runs right after onCreate, so the first resume makes the count 1; the
        // interstitial is requested on the 6th, 12th, 18th resume and so on.
        if (resumeCount % 6 == 0) {
            AdManager.getInstance().showInterstitial();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Every permission result is forwarded to the LocationProvider singleton without checking
        // the request code.
        LocationProvider.getInstance(this).onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded the same way, without checking request or result
        // code.
        LocationProvider.getInstance(this).onActivityResult(requestCode,
                resultCode, data);
    }


}
