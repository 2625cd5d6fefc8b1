// Stand-in for Google Play services common API (not served here): names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    // Stand-in's own constructor: an API is just a name here.
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
