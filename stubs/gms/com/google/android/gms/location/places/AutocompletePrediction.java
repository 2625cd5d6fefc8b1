// Stand-in for Google Play services Places (not served here): one suggestion from autocomplete.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    // The whole suggestion, as plain text (the style is not applied here).
    CharSequence getFullText(CharacterStyle matchStyle);

    String getPlaceId();
}
