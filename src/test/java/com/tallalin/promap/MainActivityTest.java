/*
 * Covers the navigation drawer, back handling, the about and rate entries, and the interstitial ad
 * count of MainActivity. Drawer taps change the toolbar subtitle, the row backgrounds and the
 * positions stored in AppPrefs. Back first returns to the dashboard and then asks before leaving.
 * Dialogs are read through ShadowDialog, and started intents through the activity's shadow.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AppPrefs;
import com.tallalin.promap.util.AdManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads a view's solid background colour. The cast fails for any background that is not a
     * ColorDrawable.
     */
    private static int background(android.view.View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void drawerRowOpensItsKindAndMovesTheHighlight() {
        MainActivity main = startMain();
        ViewGroup rows = main.findViewById(R.id.llDrawerItem);
        int selected = main.getResources().getColor(R.color.nav_selected_color);
        // Tapping row 3 and then row 5 should leave only row 5 highlighted and store both
        // positions in tap order.
        rows.getChildAt(3).performClick();
        rows.getChildAt(5).performClick();
        assertEquals("Beauty Salon", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(selected, background(rows.getChildAt(5)));
        assertEquals(Color.WHITE, background(rows.getChildAt(3)));
        assertEquals(Color.WHITE, background(main.findViewById(R.id.llDashboard)));
        assertEquals(Arrays.asList(3, 5), AppPrefs.getInstance(app).getSelectedPositions());
        // Unlike the dashboard grid, the drawer keeps its fixed order, so row 0 is still ATM after
        // the taps.
        assertEquals(60, rows.getChildCount());
        assertEquals("ATM", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void backFromAKindReturnsToTheDashboardThenAsksBeforeExit() {
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = startMain();
        ((ViewGroup) main.findViewById(R.id.llDrawerItem)).getChildAt(3).performClick();
        // The first back leaves the kind for the dashboard and clears the highlight of row 3.
        main.onBackPressed();
        assertEquals("Dashboard", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle());
        assertEquals(Color.WHITE, background(((ViewGroup) main.findViewById(R.id.llDrawerItem)).getChildAt(3)));
        // A second back on the dashboard shows an exit dialog carrying a banner ad. Its negative
        // button closes the dialog without finishing the activity.
        main.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", dialog.getTitleView().getText().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.adMobView)).getChildAt(0) instanceof AdView);
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheStoreSearch() {
        MainActivity main = startMain();
        main.findViewById(R.id.llAbout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version Code : 7", ((TextView) dialog.findViewById(R.id.version_code)).getText().toString());
        assertEquals("Version Name : 1.6", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        // The positive button opens the store search URI for the publisher.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://search?q=pub:Example Publisher", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        MainActivity main = startMain();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.tallalin.promap"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, starting an intent that nothing resolves throws. Only the web
        // page has a resolver here, so rate must fall back to it when the store link cannot open.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.llRate).performClick();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void interstitialIsAskedForOnEverySixthResume() throws Exception {
        MobileAds.setTestFill(true);
        shadowOf(Looper.getMainLooper()).idle();
        startMain();
        InterstitialAd interstitial = (InterstitialAd) getField(AdManager.getInstance(), "interstitial");
        // Starting the activity counts as the first resume, and four more bring the count to five,
        // with no interstitial shown. The sixth resume shows one.
        for (int i = 0; i < 4; i++) controller.pause().resume();
        assertEquals(0, interstitial.getShowCount());
        controller.pause().resume();
        assertEquals(1, interstitial.getShowCount());
    }

    /**
     * Reads a private field by name from the object's own class, not its superclasses. It throws
     * NoSuchFieldException when the field is absent.
     */
    private static Object getField(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
