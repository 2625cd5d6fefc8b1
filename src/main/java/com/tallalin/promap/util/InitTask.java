package com.tallalin.promap.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Start-up work behind a progress dialog: waits, 5 seconds at most, until the ad settings read
 * that AppController starts has ended, then hands the dialog to the callback.
 */
public class InitTask extends AsyncTask<Void, Void, Void> {

    private static final CountDownLatch settingsRead = new CountDownLatch(1);

    private final ProgressDialog dialog;
    private final Callback callback;

    private InitTask(Activity activity, Callback callback) {
        this.callback = callback;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading ");
        dialog.setCancelable(false);
    }

    public static InitTask create(Activity activity, Callback callback) {
        return new InitTask(activity, callback);
    }

    /**
     * Called when the ad settings read has ended, with or without data.
     */
    public static void onSettingsRead() {
        settingsRead.countDown();
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            settingsRead.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onComplete(dialog);
    }

    public interface Callback {
        void onComplete(ProgressDialog dialog);
    }
}
