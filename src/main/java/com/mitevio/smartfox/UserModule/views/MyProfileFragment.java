/*
 * Shows the signed-in user's profile read-only and opens ProfileEditActivity for changes. On each
 * resume it asks the presenter to fetch the profile using the stored "auth_key". Meanwhile it
 * fills the views from the user JSON cached under "user" in preferences. When the presenter
 * reports success, populateData runs again with the fresh user. populateData hides any text field
 * whose value is missing or blank, so the layout shows only filled entries, and it needs the views
 * bound by initUI first.
 */
package com.mitevio.smartfox.UserModule.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitevio.smartfox.AppLaunchModule.model.Language;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.CircleImageView;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class MyProfileFragment extends BaseFragment<UserProfilePresenterImpl> implements UserProfileContract.UserProfileView {

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        initUI(view);
        return view;
    }

    /**
     * Bound in initUI and written by populateData, so they are null until onCreateView has run.
     */
    CircleImageView imageProfile;
    TextViewPlus textName, textEmail, textUserName, textPhone, textAddress, textLanguage, textCurrency;
    Button buttonEditProfile;

    private void initUI(@NonNull final View view) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_my_profile));
        buttonEditProfile = view.findViewById(R.id.buttonEditProfile);
        imageProfile = view.findViewById(R.id.imageProfile);
        textName = view.findViewById(R.id.textProfileName);
        textUserName = view.findViewById(R.id.textUserName);
        textEmail = view.findViewById(R.id.textEmail);
        textPhone = view.findViewById(R.id.textPhone);
        textAddress = view.findViewById(R.id.textAddress);
        textLanguage = view.findViewById(R.id.textLanguage);
        textCurrency = view.findViewById(R.id.textCurrency);

        // Tapping the picture opens the editor directly on the picture page. The extra carries the
        // enum ordinal, which ProfileEditActivity uses as its pager index, so it lands on page 2
        // of 0..2.
        imageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), ProfileEditActivity.class).putExtra(ProfileEditActivity.INTENT_EXTRA_PAGE_POSITION, ProfileEditActivity.FragmentPages.FRAGMENT_PROFILE_PIC.ordinal()));
            }
        });

        buttonEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // No extra here, so the editor starts on page 0.
                startActivity(new Intent(getActivity(), ProfileEditActivity.class));
            }
        });
    }

    private void populateData(@Nullable final User user) {
        // Null arrives when no user is cached, since Gson yields null for an empty string; the
        // views then keep their previous content.
        if (user == null)
            return;

        String name = user.getFirstName() != null ? user.getFirstName() : "";
        // Adds the last name with a separating space only when a first name exists: "Ann" and
        // "Lee" give "Ann Lee", null and "Lee" give "Lee", and "Ann" and null give "Ann".
        name += user.getLastName() != null ? user.getFirstName() != null ? (" " + user.getLastName()) : user.getLastName() : "";
        if (!name.trim().isEmpty()) {
            textName.setText(name);
            textName.setVisibility(View.VISIBLE);
        } else {
            textName.setVisibility(View.GONE);
        }
        if (user.getUserName() != null && !user.getUserName().trim().isEmpty()) {
            textUserName.setText(user.getUserName());
            textUserName.setVisibility(View.VISIBLE);
        } else {
            textUserName.setVisibility(View.GONE);
        }
        if (user.getEmail() != null && !user.getEmail().trim().isEmpty()) {
            textEmail.setText(user.getEmail());
            textEmail.setVisibility(View.VISIBLE);
        } else {
            textEmail.setVisibility(View.GONE);
        }
        if (user.getPhone() != null && !user.getPhone().trim().isEmpty()) {
            textPhone.setText(user.getPhone());
            textPhone.setVisibility(View.VISIBLE);
        } else {
            textPhone.setVisibility(View.GONE);
        }
        // Concatenate address fields in the required format
        final StringBuilder address = new StringBuilder();
        // The address line and its newline appear only when an address is set, then the street, a
        // newline and "zip city country". For example, address null, street "S", zip "Z", city "C"
        // and country "K" give "S\nZ C K". With every part null the result is "\n  ", which trims
        // to empty and hides the view.
        address.append(user.getAddress() == null ? "" : user.getAddress());
        address.append(user.getAddress() != null ? "\n" : "");
        address.append(user.getStreet() == null ? "" : user.getStreet());
        address.append("\n");
        address.append(user.getZipCode() == null ? "" : user.getZipCode());
        address.append(" ");
        address.append(user.getCity() == null ? "" : user.getCity());
        address.append(" ");
        address.append(user.getCountry() == null ? "" : user.getCountry());
        if (address.toString().trim().isEmpty()) {
            textAddress.setVisibility(View.GONE);
        } else {
            textAddress.setVisibility(View.VISIBLE);
            textAddress.setText(address.toString());
        }

        // Read languages list and use it to get and show language name in UI
        if (user.getLanguage() != null) {
            // The "languages" preference holds a JSON list of code and description pairs.
            // Malformed JSON is logged and leaves the list null, which falls through to showing
            // the raw code below.
            List<Language> languages = null;
            try {
                Type listType = new TypeToken<List<Language>>() {
                }.getType();
                languages = new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("languages"), listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (languages != null && !languages.isEmpty()) {
                for (Language language : languages) {
                    // Compares the user's language code with each entry and shows the first
                    // matching description; when nothing matches, the label keeps whatever text it
                    // already held.
                    if (language.getCode().equals(user.getLanguage())) {
                        textLanguage.setText(String.format(getString(R.string.label_language), language.getDescription()));
                        break;
                    }
                }
            } else {
                // Without a usable list, the stored language code itself is shown in the label.
                textLanguage.setText(String.format(getString(R.string.label_language), user.getLanguage()));
            }
        } else
            textLanguage.setText(String.format(getString(R.string.label_language), "Deutsch"));

        // isSwiss chooses between the two currency strings, with euro as the alternative.
        textCurrency.setText(getString(user.isSwiss() ? R.string.currency_swiss : R.string.currency_euro));

        // The image URL is the base URL from the RestClient.BASE_URL_SETTING system property, or
        // its built-in default, plus the user's relative profile path, or the base alone when
        // there is none. The placeholder shows while loading and on failure.
        Picasso.get()
                .load(System.getProperty(RestClient.BASE_URL_SETTING, "https://my.portal.example") + (user.getProfileUrl() != null ? user.getProfileUrl() : ""))
                .placeholder(R.drawable.ic_profile_picholder)
                .error(R.drawable.ic_profile_picholder)
                .into(imageProfile);
    }

    @Override
    protected UserProfilePresenterImpl createPresenter() {
        return new UserProfilePresenterImpl(getActivity());
    }

    @Override
    public void onResume() {
        // The network fetch and the cached display both start here: cached data appears
        // immediately, and onSuccess replaces it when the fetch completes.
        presenter.getUserProfile(PreferenceHelper.with(getActivity()).getString("auth_key", ""));
        populateData(new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("user", ""), User.class));
        super.onResume();
    }

    @Override
    public void showLoader(final String message) {

    }

    @Override
    public void onSuccess(final User user) {
        ((BaseActivity) getActivity()).hideProcessing();
        // Fresh server data overwrites whatever the cached copy showed in onResume.
        populateData(user);
    }

    /**
     * Only dismisses the activity's overlay; the cached profile stays on screen and no message is
     * shown.
     */
    @Override
    public void onError(final String message) {
        ((BaseActivity) getActivity()).hideProcessing();
    }
}
