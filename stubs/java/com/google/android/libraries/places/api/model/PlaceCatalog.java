/*
 * Stand-in for the Places SDK the weather location dialog uses (the served versions lack these
 * classes), written from the app's call sites: the place search finds places in a small data
 * file (stubs/assets/places/places.json, packed as the asset places/places.json).
 */
package com.google.android.libraries.places.api.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The stand-in's place search over the data file. */
public final class PlaceCatalog {

    public static final String ASSET = "places/places.json";

    private PlaceCatalog() {
    }

    /**
     * Places whose name or address contains the query (ignoring case), in file order, each with
     * only the given fields. An empty query finds nothing.
     */
    public static List<Place> find(Context context, String query, List<Place.Field> fields) throws IOException {
        List<Place> found = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return found;
        try {
            JSONArray places = new JSONArray(read(context));
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                String name = p.getString("name"), address = p.getString("address");
                if (!name.toLowerCase(Locale.ROOT).contains(q) && !address.toLowerCase(Locale.ROOT).contains(q))
                    continue;
                found.add(new Place(
                        fields.contains(Place.Field.ID) ? p.getString("id") : null,
                        fields.contains(Place.Field.NAME) ? name : null,
                        fields.contains(Place.Field.ADDRESS) ? address : null,
                        fields.contains(Place.Field.LAT_LNG) ? new LatLng(p.getDouble("lat"), p.getDouble("lng")) : null));
            }
        } catch (JSONException e) {
            throw new IOException("bad place data: " + e.getMessage(), e);
        }
        return found;
    }

    private static String read(Context context) throws IOException {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
