package com.tallalin.promap.listener;

import android.view.View;

/**
 * Reports a click on a list or grid item.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);
}
