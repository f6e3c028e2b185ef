/*
 * Stand-in for the Places SDK the weather location dialog uses (the served versions lack these
 * classes), written from the app's call sites: the place search finds places in a small data
 * file (stubs/assets/places/places.json, packed as the asset places/places.json).
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceCatalog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The place search: the user types in the field (android.R.id.edit), the matching places are
 * listed (android.R.id.list) with name and address, and a tap returns that place with RESULT_OK and
 * the fields asked for. Back returns RESULT_CANCELED; an unreadable data file RESULT_ERROR.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private final List<Place> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private List<Place.Field> fields;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fields = (List<Place.Field>) getIntent().getSerializableExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null) fields = new ArrayList<>();

        EditText query = new EditText(this);
        query.setId(android.R.id.edit);
        query.setSingleLine(true);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(query, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, results.get(position)));
                finish();
            }
        });
    }

    private void search(String text) {
        List<Place.Field> all = new ArrayList<>();
        for (Place.Field f : Place.Field.values()) all.add(f);
        List<Place> listed;
        try {
            results.clear();
            results.addAll(PlaceCatalog.find(this, text, fields));
            listed = PlaceCatalog.find(this, text, all);
        } catch (IOException e) {
            setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS,
                    new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage())));
            finish();
            return;
        }
        adapter.clear();
        for (Place p : listed) adapter.add(p.getName() + "\n" + p.getAddress());
    }
}
