/*
 * Handles the first registration step. It collects eight labelled fields into a User, checks them
 * with RegistrationValidator and, if they pass, stores the User in the static user field. It then
 * pushes RegistrationPrivacyPolicyFragment, passing the same User as Gson JSON in its arguments.
 * That transaction goes on the back stack, so Back from the policy step returns here, and onResume
 * refills every field from the static draft. The draft lives until
 * RegistrationForgotActivity.onDestroy nulls it. This fragment has no presenter; the server
 * submission happens in the policy step.
 */
package com.mitevio.smartfox.LoginModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.LoginModule.RegistrationValidator;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.LoginModule.presenter.RegistrationPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

public class RegistrationFragment extends BaseFragment {

    LabelledEdittext editConfirmPassword, editPassword, editUserName, editFirstName, editLastName, editEmail, editPhone, editCompany;
    Button buttonRegister;
    Button buttonBack;
    /**
     * Static so the draft outlives this fragment's view being recreated when the back stack pops.
     * It is shared by all instances until cleared.
     */
    public static User user;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        editFirstName = view.findViewById(R.id.editFirstName);
        // The last-name field is bound to the view id editSurName.
        editLastName = view.findViewById(R.id.editSurName);
        editUserName = view.findViewById(R.id.editUserName);
        editEmail = view.findViewById(R.id.editEmail);
        editCompany = view.findViewById(R.id.editCompany);
        editPhone = view.findViewById(R.id.editPhone);
        editPassword = view.findViewById(R.id.editPassword);
        editConfirmPassword = view.findViewById(R.id.editConfirmPassword);
        buttonBack = view.findViewById(R.id.buttonBack);
        buttonRegister = view.findViewById(R.id.buttonRegister);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the bottom fragment, so its back button closes the whole host activity
                // instead of popping.
                Utils.hideKeyboard(getActivity());
                getActivity().finish();
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());

                User user = new User();
                // Values are used as the fields return them, without the trimming LoginActivity
                // applies.
                user.setEmail(editEmail.getText());
                user.setUserName(editUserName.getText());
                user.setPhone(editPhone.getText());
                user.setFirstName(editFirstName.getText());
                user.setLastName(editLastName.getText());
                user.setPassword(editPassword.getText());
                user.setConfirmPassword(editConfirmPassword.getText());
                user.setCompany(editCompany.getText());

                RegistrationValidator validator = new RegistrationValidator(getActivity());
                // A null result means every field passed. Otherwise the returned text is shown,
                // and nothing is stored or navigated.
                String validateMessage = validator.validateAllFields(user);
                if (validateMessage != null) {
                    Toast.makeText(getActivity(), validateMessage, Toast.LENGTH_LONG).show();
                    return;
                }

                // Stored only after validation, so onResume restores only the last draft that
                // passed.
                RegistrationFragment.user = user;

                Fragment registrationPrivacyPolicyFragment = new RegistrationPrivacyPolicyFragment();
                Bundle bundle = new Bundle();
                // The arguments carry a JSON copy, and the policy fragment deserializes its own
                // User from it.
                bundle.putString(RegistrationPrivacyPolicyFragment.BUNDLE_EXTRA_USER, new Gson().toJson(user));

                registrationPrivacyPolicyFragment.setArguments(bundle);

                // addToBackStack lets the activity's popBackStack bring this form back, where
                // onResume refills it.
                getFragmentManager().beginTransaction().addToBackStack(RegistrationPrivacyPolicyFragment.class.getName()).replace(R.id.content_main, registrationPrivacyPolicyFragment).commit();
            }
        });
    }

    @Override
    protected RegistrationPresenterImpl createPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display there is no draft yet, so the fields keep their layout defaults.
        if(user == null)
            return;
        editFirstName.setText(user.getFirstName());
        editLastName.setText(user.getLastName());
        editCompany.setText(user.getCompany());
        editEmail.setText(user.getEmail());
        editPhone.setText(user.getPhone());
        editUserName.setText(user.getUserName());
        // Both password fields are restored too, so the user need not retype them after coming
        // back.
        editPassword.setText(user.getPassword());
        editConfirmPassword.setText(user.getConfirmPassword());
    }
}
