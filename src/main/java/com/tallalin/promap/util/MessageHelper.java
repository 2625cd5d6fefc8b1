package com.tallalin.promap.util;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tallalin.promap.R;

/**
 * Shows short messages and answers small display questions.
 */
public class MessageHelper {

    private static MessageHelper instance;

    public static MessageHelper getInstance() {
        if (instance == null) instance = new MessageHelper();
        return instance;
    }

    public void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void showMessage(View view, String message, int textColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        TextView text = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        text.setTextColor(textColor);
        snackbar.show();
    }

    /**
     * The theme's primary colour, which tints the round icon backgrounds.
     */
    public int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * How many columns of the given width in dp fit across the screen, at least one.
     */
    public int getSpanCount(Activity activity, int columnWidthDp) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int columns = (int) (metrics.widthPixels / metrics.density / columnWidthDp);
        return Math.max(1, columns);
    }
}
