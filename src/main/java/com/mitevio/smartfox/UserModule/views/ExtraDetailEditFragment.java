/*
 * Shows and collects address, language and currency settings for the profile screen. populateData
 * reads the "user" JSON from preferences and fills the text fields. It fills the language spinner
 * from the cached "languages" list or, when none is cached, from a fetch through AppLaunchManager,
 * and the currency spinner's position 1 maps to the swiss flag. The form is refreshed when the
 * view is created while visible, when the fragment is made visible after resume, and after the
 * presenter reports success. getUserData builds a new User from the form and keeps the last loaded
 * language while none is selected.
 */
package com.mitevio.smartfox.UserModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.mitevio.smartfox.AppLaunchModule.manager.AppLaunchManager;
import com.mitevio.smartfox.AppLaunchModule.manager.LanguagesLoadViewInterface;
import com.mitevio.smartfox.AppLaunchModule.model.Language;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.adapter.LanguageSpinnerAdapter;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtraDetailEditFragment extends BaseFragment<UserProfilePresenterImpl> implements UserProfileContract.UserProfileView {

    LabelledEdittext    editStreet, editAddress, editPostal, editPlace, editCountry;
    Spinner             spinnerLanguage, spinnerCurrency;
    /**
     * Holds the last loaded stored user. setLanguageAdapter reads its language to preselect an
     * entry, and getUserData replaces it with the form's values.
     */
    User                user;
    boolean             isFormSubmitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_extra_detail, container, false);
        initUI(view);

        // A page that is already visible fills itself here. Otherwise setUserVisibleHint fills it
        // once the page is shown after resume.
        if (getUserVisibleHint()) {
            populateData();
        }

        return view;
    }

    private void initUI(View view){
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_my_profile));
        Utils.hideKeyboard(getActivity());

        editStreet  = view.findViewById(R.id.editStreet);
        editAddress = view.findViewById(R.id.editAddress);
        editPostal  = view.findViewById(R.id.editPostalCode);
        editPlace   = view.findViewById(R.id.editPlace);
        editCountry = view.findViewById(R.id.editCountry);
        spinnerLanguage = view.findViewById(R.id.spinnerLanguage);
        spinnerCurrency = view.findViewById(R.id.spinnerCurrency);
    }

    private void populateData() {
        // Read without a default, unlike BaseDetailEditFragment. The null check below covers the
        // case where no user is stored.
        String  jsonString  = PreferenceHelper.with(getActivity()).getString("user");
        user                = new Gson().fromJson(jsonString, User.class);
        if (user != null) {
            if (user.getStreet() != null) {
                editStreet.setText(user.getStreet());
            }
            if (user.getAddress() != null) {
                editAddress.setText(user.getAddress());
            }
            if (user.getZipCode() != null) {
                editPostal.setText(user.getZipCode());
            }
            if (user.getCity() != null) {
                editPlace.setText(user.getCity());
            }
            if (user.getCountry() != null) {
                editCountry.setText(user.getCountry());
            }

            // Preparing language lists and currency list
            Type        listType = new TypeToken<ArrayList<Language>>(){}.getType();
            String      savedLanguage = PreferenceHelper.with(getActivity()).getString("languages");
            List<Language> languages = new Gson().fromJson(savedLanguage, listType);
            // An empty cached list is treated the same as a missing one and triggers a fetch.
            if (languages != null && !languages.isEmpty()) {
                setLanguageAdapter(languages);
            }
            else {
                // The fetch is asynchronous, so the language spinner may stay empty until the
                // listener's onSuccess sets the adapter. A null list leaves it unset.
                AppLaunchManager appLaunchManager   = new AppLaunchManager(getActivity());
                appLaunchManager.setLanguagesLoadViewInterface(new LanguagesLoadViewInterface() {
                    @Override
                    public void showLoading() {
                        showLoader(getString(R.string.message_processing));
                    }

                    @Override
                    public void onSuccess(List<Language> languages) {
                        ((BaseActivity) getActivity()).hideProcessing();
                        if (languages != null) {
                            setLanguageAdapter(languages);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ((BaseActivity) getActivity()).hideProcessing();
                    }
                });
                appLaunchManager.fetchLanguages();
            }

            // The currency entries come from resources, and only their positions matter. Position
            // 1 means swiss, so isSwiss true selects entry 1 and false selects entry 0, and
            // getUserData maps the position back.
            List<String>                currencies = Arrays.asList(getResources().getStringArray(R.array.spinner_currency_entries));
            StringSpinnerAdapter        adapter    = new StringSpinnerAdapter(getActivity(), currencies,
                    R.layout.item_spinner);

            spinnerCurrency.setAdapter(adapter);
            spinnerCurrency.setSelection(user.isSwiss() ? 1 : 0);

            // Hiding keyboard if it is showing
            Utils.hideKeyboard(getActivity());
        }
    }

    @Override
    protected UserProfilePresenterImpl createPresenter() {
        return new UserProfilePresenterImpl(getActivity());
    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume. Loading happens in onCreateView, setUserVisibleHint and
        // onSuccess.
        super.onResume();
    }

    @Override
    public void showLoader(String message) {
        ((BaseActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(User user) {
        ((BaseActivity) getActivity()).hideProcessing();
        // The form is reloaded from preferences, not from the user passed in, because the
        // presenter writes the returned user there before calling onSuccess.
        populateData();
    }

    @Override
    public void onError(String error) {
        ((BaseActivity) getActivity()).hideProcessing();
    }

    public User getUserData() {

        // The previous language is captured before the field is overwritten, so it can act as a
        // fallback when the spinner has no selection.
        String      language            = user == null ? null : user.getLanguage();
        user = new User();

        user.setStreet(editStreet.getText());
        user.setAddress(editAddress.getText());
        user.setCity(editPlace.getText());
        user.setCountry(editCountry.getText());
        user.setZipCode(editPostal.getText());
        // The cast relies on the spinner items being Language objects from LanguageSpinnerAdapter.
        // While no language can be chosen, the user's language is kept.
        Language    selectedLanguage    = (Language) spinnerLanguage.getSelectedItem();
        user.setLanguage(selectedLanguage == null ? language : selectedLanguage.getCode());
        // Position 1 becomes true and any other position becomes false, matching the selection
        // made in populateData.
        user.setSwiss(spinnerCurrency.getSelectedItemPosition() == 1);

        return user;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            populateData();
        }
    }

    /**
     * Binds the given languages and selects the first entry whose code equals the loaded user's
     * language. If no code matches, the spinner keeps its default selection.
     */
    private void setLanguageAdapter(List<Language> languages) {
        LanguageSpinnerAdapter      adapter = new LanguageSpinnerAdapter(getActivity(), languages,
                R.layout.item_spinner);
        spinnerLanguage.setAdapter(adapter);
        for (int i = 0; i < languages.size(); i++) {
            // Each code is compared with the user's language, so every language in the list needs
            // a non-null code.
            if (languages.get(i).getCode().equals(user.getLanguage())) {
                spinnerLanguage.setSelection(i);
                break;
            }
        }
    }
}
