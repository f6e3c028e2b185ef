/*
 * Stand-in for the old Places API of Google Play services (no longer served), written from the
 * app's call sites (PlaceArrayAdapter); its predictions come from the same place data as the new
 * Places stand-in.
 */
package com.google.android.gms.location.places;

/** Restricts predictions; the stand-in applies none. */
public class AutocompleteFilter {
}
