/*
 * Stand-in for the old Places API of Google Play services (no longer served), written from the
 * app's call sites (PlaceArrayAdapter); its predictions come from the same place data as the new
 * Places stand-in.
 */
package com.google.android.gms.location.places;

/** A place of the old API; the app only names the type. */
public interface Place {
}
