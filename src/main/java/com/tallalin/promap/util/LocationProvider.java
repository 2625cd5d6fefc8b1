package com.tallalin.promap.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

/**
 * Gets the device location through the framework's LocationManager. It asks for the location
 * permission and for a location provider to be switched on when either is missing, and goes on
 * once the activity passes the answer back.
 */
public class LocationProvider {

    private static final int REQUEST_PERMISSION = 101;
    private static final int REQUEST_SETTINGS = 102;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static LocationProvider instance;
    private Context context;
    private GoogleApiClient client;
    private LocationCallback pendingCallback;

    /**
     * The context given last is used, so that permission and settings requests go through the
     * current activity.
     */
    public static LocationProvider getInstance(Context context) {
        if (instance == null) instance = new LocationProvider();
        instance.context = context;
        return instance;
    }

    public GoogleApiClient getClient() {
        if (client == null) {
            client = new GoogleApiClient.Builder(context.getApplicationContext())
                    .addApi(Places.GEO_DATA_API)
                    .build();
            client.connect();
        }
        return client;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(LocationCallback callback) {
        pendingCallback = callback;
        if (ContextCompat.checkSelfPermission(context, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST_PERMISSION);
            return;
        }

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            ((Activity) context).startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_SETTINGS);
            return;
        }

        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            deliver(last);
            return;
        }
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void deliver(Location location) {
        LocationCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) callback.onLocationReceived(location);
    }

    /**
     * Goes on when the permission was granted. A refusal is asked again only while the system
     * still shows the request, so "don't ask again" ends it. A cancelled request (empty results)
     * ends it too.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || pendingCallback == null || grantResults.length == 0) return;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, PERMISSIONS[0])) {
            requestLocation(pendingCallback);
        }
    }

    /**
     * Tries again when the location settings screen returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS && pendingCallback != null) {
            requestLocation(pendingCallback);
        }
    }

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }
}
