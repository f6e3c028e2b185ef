package com.mitevio.smartfox.LiveViewModule.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.mitevio.smartfox.BaseModule.Utils.Logger;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LiveViewModule.model.PlaceAutoComplete;
import com.mitevio.smartfox.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for place autocomplete suggestions. The filter's background step runs a blocking Places
 * query, its publish step puts the answer in mResultList, and getCount, getItem and getView read
 * that list.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceAutoComplete> implements Filterable {

    private static final String TAG = "PlaceArrayAdapter";
    private Context mContext;
    private AutocompleteFilter mPlaceFilter;
    private GoogleApiClient mGoogleApiClient;

    private ArrayList<PlaceAutoComplete> mResultList;
    private String text;
    private boolean isEnglish = true;
    private Place place;

    /**
     * Sets the bounds for restricting the results
     */
    private LatLngBounds latLngBounds;

    /**
     * The style is applied to every text span taken from a prediction.
     */
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);

    /**
     * Constructor
     *
     * @param context Context
     * @param resource Layout resource
     * @param filter   the autocomplete filter to restrict results
     * @param bounds   the latitude/longitude bounds to restrict results
     */
    public PlaceArrayAdapter(Context context, int resource, AutocompleteFilter filter,
                             LatLngBounds bounds) {
        super(context, resource);
        mContext = context;
        mPlaceFilter = filter;
        latLngBounds = bounds;
    }

    /**
     * Sets the Google Api Client
     *
     * @param mGoogleApiClient the client used to fetch results
     */
    public void setGoogleApiClient(GoogleApiClient mGoogleApiClient) {
        // A client that is null or not yet connected is stored as null, so getPredictions logs and
        // returns null instead of querying. Call this again once the client connects.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            this.mGoogleApiClient = null;
        } else {
            this.mGoogleApiClient = mGoogleApiClient;
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // Null text is stored but not scanned, so isEnglish keeps its last value.
        if (this.text==null)
            return;
        // Only the trimmed text is scanned. The first character outside Basic Latin sets isEnglish
        // to false, and nothing here sets it back, e.g. "Wien" leaves it true and "Zürich" turns
        // it false.
        char[] chars = text.trim().toCharArray();
        for (char c : chars) {
            if (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.BASIC_LATIN) {
                isEnglish = false;
                break;
            }
        }
    }

    public PlaceAutoComplete getSelectedItem(int i)
    {
        // Returns null instead of throwing when the list is null or i is out of range.
        try {
            return mResultList.get(i);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }


    @Override
    public int getCount() {
        // Before any query has run the list is null and the adapter reports no rows.
        return mResultList == null ? 0 : mResultList.size();
    }
    @Override
    public PlaceAutoComplete getItem(int position) {
        // Unlike getSelectedItem, this throws on a null list or a bad position.
        return mResultList.get(position);
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // performFiltering runs on a worker thread, so the blocking query in
                // getPredictions does not stall the UI.
                FilterResults results = new FilterResults();

                // Skip the autocomplete query if no constraints are given.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    ArrayList<PlaceAutoComplete> resultList = getPredictions(constraint);
                    // A null result (no client or failed status) leaves count at 0, and
                    // publishResults then sets mResultList to null, so getCount returns 0.
                    if (resultList != null) {
                        // The API successfully returned results.

                        results.values = resultList;
                        results.count = resultList.size();
                    }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Count 0 also covers a null constraint. No query ran then, so mResultList still
                // holds the previous results. The list is replaced here, on the UI thread that
                // reads it.
                if (constraint != null) mResultList = (ArrayList<PlaceAutoComplete>) results.values;
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    try {
                        notifyDataSetInvalidated();
                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not reused.
        View vv= vi.inflate(R.layout.autocomplete_list_item, null);
        TextViewPlus autoCompleteTextView = vv
                .findViewById(R.id.autocompleteText);

        try {
            // A missing row or null description leaves the row text unset instead of failing the
            // list.
            autoCompleteTextView.setText(mResultList.get(position).description.toString());
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return vv;
    }
    /**
     * Blocks for up to 60 seconds, so call it only off the main thread. Returns null when there is
     * no client or the status fails, otherwise one entry per prediction.
     */
    private ArrayList getPredictions(CharSequence constraint) {
        if (mGoogleApiClient != null) {
            ArrayList resultList;
            Log.i(TAG, "Executing autocomplete query for: " + constraint);
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi
                            .getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                                    latLngBounds, mPlaceFilter);
            // Wait for predictions, set the timeout.
            AutocompletePredictionBuffer autocompletePredictions = results
                    .await(60, TimeUnit.SECONDS);
            // A timeout also comes back as a non-success status and takes this path.
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Log.e(TAG, "Error getting place predictions: " + status
                        .toString());
                // The prediction buffer must be released on every path, including failure.
                autocompletePredictions.release();
                return null;
            }

            Log.i(TAG, "Query completed. Received " + autocompletePredictions.getCount()
                    + " predictions.");
            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
            resultList = new ArrayList<>(autocompletePredictions.getCount());




            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                // Texts are copied out of each prediction because the buffer is released before
                // the list is used.
                PlaceAutoComplete place = new PlaceAutoComplete(prediction.getPlaceId(), prediction.getFullText(STYLE_NORMAL));
                place.setPrimary(prediction.getSecondaryText(STYLE_NORMAL).toString());
                place.setSecondary(prediction.getPrimaryText(STYLE_NORMAL).toString());
                resultList.add(place);


                Logger.e(TAG,"Prediction descriiption == " + prediction.getFullText(null));
                try {
                    Logger.e(TAG,"Prediction primary == " + prediction.getPrimaryText(null));
                    Logger.e(TAG,"Prediction secondary == " + prediction.getSecondaryText(null));
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }

            }
            // Buffer release
            autocompletePredictions.release();
            return resultList;
        }
        Log.e(TAG, "Google API client is not connected.");
        return null;
    }
}
