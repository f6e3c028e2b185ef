/*
 * Stand-in for the old Places API of Google Play services (no longer served), written from the
 * app's call sites (PlaceArrayAdapter); its predictions come from the same place data as the new
 * Places stand-in.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

/** Place data queries. */
public interface GeoDataApi {

    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter);
}
