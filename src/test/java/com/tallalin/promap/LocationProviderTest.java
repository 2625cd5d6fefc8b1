/*
 * Checks how MainActivity reacts when location permission is refused and when every location
 * provider is off. Permission results and the settings screen's return are fed back by hand
 * through Robolectric shadows. Each path is judged by whether AppData gets coordinates and the
 * dashboard grid fills.
 */
package com.tallalin.promap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.tallalin.promap.activity.MainActivity;
import com.tallalin.promap.app.AppData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

public class LocationProviderTest extends AppTestBase {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Test
    public void refusedPermissionIsAskedAgainAndTheDashboardFollowsTheGrant() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(FINE, request.requestedPermissions[0]);

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        // Activity ignores a new permission request while this field is true, so it is reset
        // before each result is delivered.
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        // A denial while a rationale should be shown must lead to a new permission request, not to
        // a location.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(main).getLastRequestedPermission();
        // A different request object shows that the permission was asked for again.
        assertNotSame(request, again);
        request = again;
        assertNull(AppData.latitude);

        // Once the permission is granted, the same result path must fetch the location and fill
        // the grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> grid(main) != null && grid(main).getChildCount() > 0);
        assertEquals(LAT, AppData.latitude, 1e-9);
    }

    @Test
    public void withNoProviderOnTheSettingsOpenAndTheLocationFollowsTheirReturn() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network are turned off, so the activity has no provider to read from.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no provider, the activity opens the location source settings for a result.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertNull(AppData.latitude);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled before the return. Even a cancelled result makes the activity check again
        // and store the location.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> grid(main) != null && grid(main).getChildCount() > 0);
        assertEquals(LNG, AppData.longitude, 1e-9);
    }
}
