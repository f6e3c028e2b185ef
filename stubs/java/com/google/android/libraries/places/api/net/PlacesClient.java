/*
 * Stand-in for the Places SDK the weather location dialog uses (the served versions lack these
 * classes), written from the app's call sites: the place search finds places in a small data
 * file (stubs/assets/places/places.json, packed as the asset places/places.json).
 */
package com.google.android.libraries.places.api.net;

/** A client of the Places API; the app only holds one. */
public interface PlacesClient {
}
