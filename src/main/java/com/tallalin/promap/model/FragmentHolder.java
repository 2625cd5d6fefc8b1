/*
 * Wraps a single Fragment reference that is set at construction and cannot be replaced.
 */
package com.tallalin.promap.model;

import android.support.v4.app.Fragment;

/**
 * this class holds a fragment.
 */

public class FragmentHolder {

    private final Fragment fragment;

    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
