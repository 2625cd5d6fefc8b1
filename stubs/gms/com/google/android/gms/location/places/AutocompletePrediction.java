// Stand-in for Google Play services Places (not served here): one suggestion from autocomplete.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    // The whole suggestion; the style (if not null) is laid over the parts that matched the query.
    CharSequence getFullText(CharacterStyle matchStyle);

    // The main part of the suggestion (usually the place's name).
    CharSequence getPrimaryText(CharacterStyle matchStyle);

    String getPlaceId();
}
