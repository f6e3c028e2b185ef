/*
 * Stand-in for the Places SDK the weather location dialog uses (the served versions lack these
 * classes), written from the app's call sites: the place search finds places in a small data
 * file (stubs/assets/places/places.json, packed as the asset places/places.json).
 */
package com.google.android.libraries.places.widget.model;

/** How the place search is shown: over the screen or filling it. */
public enum AutocompleteActivityMode { FULLSCREEN, OVERLAY }
