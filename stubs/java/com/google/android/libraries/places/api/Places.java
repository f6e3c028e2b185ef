/*
 * Stand-in for the Places SDK the weather location dialog uses (the served versions lack these
 * classes), written from the app's call sites: the place search finds places in a small data
 * file (stubs/assets/places/places.json, packed as the asset places/places.json).
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

/** Entry point: keeps the API key given at start-up and hands out clients. */
public final class Places {

    private static String apiKey;
    private static boolean initialized;

    private Places() {
    }

    /** The key may still be null; the stand-in's search needs none. */
    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient() {
        };
    }
}
