/*
 * Shows and collects the basic account fields (names, username, email, company, phone and both
 * password fields). The form is filled from the "user" JSON in preferences when the fragment is
 * both visible and resumed, and again from the User the presenter hands to onSuccess. getUserData
 * snapshots the current text into a new User for the caller to validate and send; this fragment
 * starts no request itself.
 */
package com.mitevio.smartfox.UserModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;
import com.google.gson.Gson;

public class BaseDetailEditFragment extends BaseFragment<UserProfilePresenterImpl> implements UserProfileContract.UserProfileView {

    /**
     * The two password fields are only read by getUserData and are never filled from stored data.
     */
    LabelledEdittext    editFirstName, editLastName, editUserName, editEmail, editCompany, editPhone, editPassword,
                        editConfirmPassword;
    /**
     * Replaced with a new User on every getUserData call.
     */
    User                user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_base_registration, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view){
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_my_profile));
        Utils.hideKeyboard(getActivity());
        editFirstName = view.findViewById(R.id.editFirstName);
        editLastName    = view.findViewById(R.id.editSurName);
        editUserName    = view.findViewById(R.id.editUserName);
        editEmail       = view.findViewById(R.id.editEmail);
        editCompany     = view.findViewById(R.id.editCompany);
        editPhone       = view.findViewById(R.id.editPhone);
        editPassword    = view.findViewById(R.id.editPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
    }

    /**
     * Null fields are skipped, so text already in those fields stays. A null user leaves the whole
     * form unchanged.
     */
    private void populateData(User user) {
        if (user != null) {
            if (user.getFirstName() != null) {
                editFirstName.setText(user.getFirstName());
            }
            if (user.getLastName() != null) {
                editLastName.setText(user.getLastName());
            }
            if (user.getUserName() != null) {
                editUserName.setText(user.getUserName());
            }
            if (user.getEmail() != null) {
                editEmail.setText(user.getEmail());
            }
            if (user.getPhone() != null) {
                editPhone.setText(user.getPhone());
            }
            if (user.getCompany() != null) {
                editCompany.setText(user.getCompany());
            }

            Utils.hideKeyboard(getActivity());
        }
    }

    @Override
    protected UserProfilePresenterImpl createPresenter() {
        return new UserProfilePresenterImpl(getActivity());
    }

    @Override
    public void onResume() {
        // Together with setUserVisibleHint, this loads data only once the fragment is both visible
        // and resumed, whichever becomes true last. For example, a page resumed while off-screen
        // loads later, through the hint.
        if (getUserVisibleHint()) {
            loadData();
        }
        super.onResume();
    }

    @Override
    public void showLoader(String message) {
        ((BaseActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(User user) {
        ((BaseActivity) getActivity()).hideProcessing();
        populateData(user);
    }

    /**
     * Only the loader is hidden here. The message is not shown by this fragment.
     */
    @Override
    public void onError(String error) {
        ((BaseActivity) getActivity()).hideProcessing();
    }

    /**
     * Reads the fields at call time, so it must run after onCreateView has bound them. The confirm
     * password is copied so that a validator can compare it with the password.
     */
    public User getUserData() {
        user = new User();
        user.setFirstName(editFirstName.getText());
        user.setLastName(editLastName.getText());
        user.setUserName(editUserName.getText());
        user.setEmail(editEmail.getText());
        user.setCompany(editCompany.getText());
        user.setPhone(editPhone.getText());
        user.setPassword(editPassword.getText());
        user.setConfirmPassword(editConfirmPassword.getText());

        return user;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    public void loadData() {
        // An empty default stands in when nothing has been stored yet. populateData copes with the
        // null user that may result.
        String  jsonString  = PreferenceHelper.with(getActivity()).getString("user", "");
        User    user        = new Gson().fromJson(jsonString, User.class);
        populateData(user);
    }
}
