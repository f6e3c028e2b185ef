/*
 * Shows a full-screen dialog where the user picks a place for a device's weather location and
 * saves it. The Google Places autocomplete screen supplies the place: its address, latitude and
 * longitude are kept in fields, weather is fetched for it, and the host fragment is told the new
 * name. Submit passes the device MAC and the chosen place to the presenter, which calls back
 * showLoader, onSuccess or onError. Callers must call getInstance before showDialog, because both
 * work through the shared static instance and host references, which onDestroyView clears again.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.customViews.AutocompleteTextView;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.HomeModule.ApiKeyHolderSingleton;
import com.mitevio.smartfox.LiveViewModule.adapter.PlaceArrayAdapter;
import com.mitevio.smartfox.LiveViewModule.model.Location;
import com.mitevio.smartfox.LiveViewModule.model.PlaceAutoComplete;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.LiveviewDialogsContract;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.WeatherLocationDialogPresenterImpl;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.WeatherModule.manager.WeatherManager;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;


public class WeatherLocationEditDialog extends BaseDialogFragment<WeatherLocationDialogPresenterImpl>
		implements LiveviewDialogsContract.LiveviewDialogView {
	private String TAG = WeatherLocationEditDialog.class.getSimpleName();
	public static final String BUNDLE_EXTRA_WEATHER_STRING =
			"BUNDLE_EXTRA_WEATHER_STRING";
	public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";

	ImageView imageClose;
	ImageView imageEdit;
	TextViewPlus editDialogTitle;
	Button buttonSubmit;
	AutocompleteTextView autoCompleteTextView;
	RelativeLayout layoutLoader;
	double latitude;
	double longitude;
	/**
	 * The single shared instance that showDialog and hideRequestingDialog act on, whichever object
	 * they are called on.
	 */
	private static WeatherLocationEditDialog frag;
	static AppCompatActivity context;
	static FragmentActivity contextFragment;
	/**
	 * Request code that onActivityResult uses to tell the autocomplete result apart from other
	 * results.
	 */
	final int AUTOCOMPLETE_REQUEST = 2;
	PlacesClient placesClient;
	Location location;
	String deviceMac;

	static Fragment cFragment;
	/**
	 * Replaces the shared instance with a new, non-cancelable one and stores the hosts used later
	 * by showDialog and onAttach.
	 */
	public static WeatherLocationEditDialog getInstance(FragmentActivity contextFragment,Fragment cFragments) {
		WeatherLocationEditDialog.contextFragment = contextFragment;
		cFragment = cFragments;
		frag = new WeatherLocationEditDialog();
		frag.setCancelable(false);
		return frag;
	}

	public void showDialog(Bundle bundle) {
		// Does nothing if the current instance is already on screen, so repeated calls don't stack
		// dialogs.
		if (frag != null && frag.isVisible()) {
			return;
		}
		frag.setArguments(bundle);
		try {
			// The static activity is tried first, then the fragment activity; with neither, the
			// thrown exception is caught below and only printed.
			if (context != null) {
				frag.show(context.getSupportFragmentManager(), "txn_tag");
			} else if (contextFragment != null) {
				frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
			} else {
				throw new IllegalArgumentException("No activity found");
			}
		} catch (IllegalArgumentException | IllegalStateException e) {
			e.printStackTrace();
		}
	}


	public void hideRequestingDialog() {
		if (frag != null) {
			frag.dismiss();
		}
	}

	@Override
	protected WeatherLocationDialogPresenterImpl createPresenter() {
		return new WeatherLocationDialogPresenterImpl(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// safety check
		Dialog dialog = getDialog();
		// The size is set in onStart because the dialog window only exists after super.onStart,
		// and the layout then fills the whole screen.
		if (dialog != null) {
			try {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the static host references so the dialog does not keep the activity or fragment
		// alive after its view is gone.
		context = null; contextFragment = null; cFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The layout's background is transparent, and adjust-pan keeps the input visible when the
		// keyboard opens.
		View view = inflater.inflate(R.layout.dialog_weather_location, container, false);

		Bundle mArgs = getArguments();
		// Views must be bound before populateData, which uses the button and the text field.
		initUI(view);

		// The stored location comes in as JSON; a null result leaves submit disabled in
		// populateData.
		location = new Gson().fromJson(mArgs.getString(BUNDLE_EXTRA_WEATHER_STRING), Location.class);
		deviceMac = mArgs.getString(BUNDLE_EXTRA_DEVICE_MAC);

		String apiKey = ApiKeyHolderSingleton.getInstance().getGoogleKey();

		// Places must be initialized with the key before a client can be created from it.
		Places.initialize(getActivity(), apiKey);
		placesClient = Places.createClient(getContext());


		populateData(location);

		return view;
	}

	private void initUI(View view) {
		imageClose = view.findViewById(R.id.imageClose);
		imageEdit = view.findViewById(R.id.imageEdit);
		editDialogTitle = view.findViewById(R.id.editDialogTitle);
		autoCompleteTextView = view.findViewById(R.id.autocompleteText);
		layoutLoader = view.findViewById(R.id.loaderLayout);
		buttonSubmit = view.findViewById(R.id.buttonBoilerSubmit);

		buttonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// locatinName is set only by a place picked in this dialog, so a stored name that
				// was not picked again closes the dialog without saving.
				if (locatinName == null || locatinName.length() == 0) {
					dismiss();
					return;
				}
				presenter.onLocationSubmit(deviceMac, locatinName, latitude, longitude);
			}
		});

		imageClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		imageEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAutocomplete();
			}
		});

		// Tapping the area behind this view opens the same autocomplete screen as the edit icon.
		view.findViewById(R.id.onTap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAutocomplete();
			}
		});
	}

	/**
	 * With no stored location, submit stays disabled until a place is picked. A stored name is
	 * shown only when it is non-empty.
	 */
	private void populateData(Location userData) {
		if (userData == null) {
			buttonSubmit.setEnabled(false);
			return;
		}
		if (userData.getName() != null &&
				!userData.getName().isEmpty()) {
			autoCompleteTextView.setText(userData.getName());
		}
	}

	@Override
	public void showLoader(String message) {
		// The message is not shown; only the loader overlay appears, and the text field and edit
		// icon are locked until onError.
		layoutLoader.setVisibility(View.VISIBLE);
		disableAllViews();
	}

	OnWeatherSetListener onWeatherSetListener;

	public interface OnWeatherSetListener {
		void onWeatherSet(String location);
	}

	@Override
	public void onSuccess(String message) {
		layoutLoader.setVisibility(View.GONE);
		Toast.makeText(getActivity(), "Erfolg", Toast.LENGTH_SHORT).show();
		// Fetches weather for the coordinates of the last picked place, then passes the displayed
		// name to the host fragment before closing.
		WeatherManager weatherManager = new WeatherManager(getActivity());
		weatherManager.getWeather(latitude, longitude);
		if (onWeatherSetListener != null)
			onWeatherSetListener.onWeatherSet(autoCompleteTextView.getText().toString());
		dismiss();
	}

	@Override
	public void onError(String errorMessage) {
		// Restores the inputs locked by showLoader, so the user can pick a place again and
		// resubmit.
		enableAllViews();
		layoutLoader.setVisibility(View.GONE);
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

	}

	private void disableAllViews() {
		autoCompleteTextView.setEnabled(false);
		imageEdit.setClickable(false);

	}

	private void enableAllViews() {
		autoCompleteTextView.setEnabled(true);
		imageEdit.setClickable(true);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try
		{
			// Casting a null host gives a null listener; a host that does not implement the
			// interface throws here, and after the catch no listener is set.
			onWeatherSetListener = (OnWeatherSetListener) cFragment;
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}

	}

	PlaceArrayAdapter mAdapter;
	PlaceAutoComplete selectedItem;
	String locatinName;

	private void showAutocomplete() {
		try {
			// These fields are the ones read back from the Place in onActivityResult; a field left
			// out here would not be filled in the result.
			List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);
			Intent intent = new Autocomplete.IntentBuilder(
					AutocompleteActivityMode.OVERLAY, fields)
					.build(getActivity());
			startActivityForResult(intent, AUTOCOMPLETE_REQUEST);
		} catch (Exception e) {
			Log.v(TAG, "" + e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AUTOCOMPLETE_REQUEST) {

			// On success the address, not the place name, becomes the shown text and the name to
			// submit. Weather is fetched and the host notified right away, before the user presses
			// submit.
			if (resultCode == Activity.RESULT_OK) {
				Place place = Autocomplete.getPlaceFromIntent(data);
				latitude = place.getLatLng().latitude;
				longitude = place.getLatLng().longitude;
				Log.i(TAG, "Place: Location" + place.getAddress());
				locatinName = place.getAddress();
				autoCompleteTextView.setText(locatinName);
				buttonSubmit.setEnabled(true);
				Log.i(TAG, "Place: " + place.getName() + ", " + place.getId());
				WeatherManager weatherManager = new WeatherManager(getActivity());
				weatherManager.getWeather(latitude, longitude);
				if (onWeatherSetListener != null)
					onWeatherSetListener.onWeatherSet(autoCompleteTextView.getText().toString());
			} else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
				Status status = Autocomplete.getStatusFromIntent(data);
				Log.i(TAG, (status.getStatusMessage()));
			}
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
