/*
 * Application subclass that records itself as a static instance at startup. When the device is
 * connected, it reads the "Admob" node of the Firebase Realtime Database once. It copies the
 * values into the AdConfig static fields and then signals InitTask, so ad code reading AdConfig
 * sees nothing until that read returns.
 */
package com.tallalin.promap.app;

import android.app.Application;

import com.tallalin.promap.util.ConnectivityUtils;
import com.tallalin.promap.util.InitTask;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference();
        // With no connection the settings are not read, AdConfig keeps its defaults, and
        // InitTask.onSettingsRead is not called from here.
        if (ConnectivityUtils.isConnected()){

            dbRef.child("Admob").addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    AdConfig.isAdsEnabled = (Boolean) snapshot.child("isAdsEnable").getValue();
                    AdConfig.interstitialId = (String) snapshot.child("Interstitial_Id").getValue();
                    AdConfig.exitBannerId = (String) snapshot.child("Exit_Banner_Id").getValue();
                    AdConfig.listBannerId = (String) snapshot.child("List_Banner_Id").getValue();
                    // Called after all four fields are assigned, so code woken by it sees the
                    // complete settings.
                    InitTask.onSettingsRead();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read still signals InitTask, so startup goes on without ad
                    // settings.
                    InitTask.onSettingsRead();
                }
            });
        }
    }

    public static synchronized AppController getInstance() {
        return instance;
    }
}
