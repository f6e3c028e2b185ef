/*
 * Stand-in for the old Places API of Google Play services (no longer served), written from the
 * app's call sites (PlaceArrayAdapter); its predictions come from the same place data as the new
 * Places stand-in.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.model.PlaceCatalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The old API's entry points. */
public final class Places {

    private Places() {
    }

    /** Answers at once from the place data; bounds and filter are not applied. */
    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> found = new ArrayList<>();
            Status status = Status.RESULT_SUCCESS;
            try {
                List<com.google.android.libraries.places.api.model.Place> places = PlaceCatalog.find(client.getContext(), query,
                        Arrays.asList(com.google.android.libraries.places.api.model.Place.Field.values()));
                for (com.google.android.libraries.places.api.model.Place p : places)
                    found.add(prediction(p.getId(), p.getName(), p.getAddress()));
            } catch (IOException e) {
                status = new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage());
            }
            return PendingResults.immediatePendingResult(new AutocompletePredictionBuffer(status, found));
        }
    };

    /** Texts come unstyled. */
    private static AutocompletePrediction prediction(final String id, final String primary, final String full) {
        return new AutocompletePrediction() {
            @Override
            public String getPlaceId() {
                return id;
            }

            @Override
            public CharSequence getFullText(CharacterStyle matchStyle) {
                return full;
            }

            @Override
            public CharSequence getPrimaryText(CharacterStyle matchStyle) {
                return primary;
            }

            @Override
            public CharSequence getSecondaryText(CharacterStyle matchStyle) {
                return full.startsWith(primary) ? full.substring(primary.length()).replaceFirst("^[,\\s]+", "") : full;
            }
        };
    }
}
