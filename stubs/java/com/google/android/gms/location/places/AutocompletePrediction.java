/*
 * Stand-in for the old Places API of Google Play services (no longer served), written from the
 * app's call sites (PlaceArrayAdapter); its predictions come from the same place data as the new
 * Places stand-in.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/** One suggestion: the place id and its texts. */
public interface AutocompletePrediction {

    String getPlaceId();

    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);
}
