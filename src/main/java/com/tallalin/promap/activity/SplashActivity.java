/*
 * Shows an animated splash screen, then opens MainActivity and finishes itself so back does not
 * return here. When ConnectivityUtils reports a connection, the switch waits for InitTask's
 * completion callback; offline, it happens after a fixed one-second delay. Calligraphy wraps the
 * base context so its font handling applies to this activity's views.
 */
package com.tallalin.promap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tallalin.promap.R;
import com.tallalin.promap.util.ConnectivityUtils;
import com.tallalin.promap.util.InitTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        View splash = findViewById(R.id.splash);
        TextView tvSplash = (TextView) findViewById(R.id.splashText);
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.splash_anim_img);
        tvSplash.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_anim));
        splash.startAnimation(animFadeIn);


        if (ConnectivityUtils.isConnected()) {
            InitTask.create(this, dialog -> {
                // InitTask's callback may pass a null dialog, hence the check before dismissing
                // it.
                if (dialog != null) dialog.dismiss();

                openMainActivity();

            }).execute();
        } else {
            // Offline no init work runs, so a one-second delay keeps the splash visible before
            // moving on.
            new Handler().postDelayed(() -> {
                openMainActivity();

            }, 1000);
        }

    }

    private void openMainActivity() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        SplashActivity.this.startActivity(mainIntent);
        // Finishing removes the splash from the back stack.
        SplashActivity.this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
