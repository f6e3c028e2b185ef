/*
 * Handles the second registration step. It reads the User JSON from its arguments, inserts the
 * first name into the policy text and renders four HTML policy strings. All four checkboxes must
 * be ticked before the User is sent to RegistrationPresenterImpl. The isFormSubmitted flag blocks
 * repeat sends until onSuccess or onError clears it. Success finishes the host activity and ends
 * the flow; an error leaves this step open, and Back returns to the form through the activity's
 * onBackPressed.
 */
package com.mitevio.smartfox.LoginModule.views;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.LoginModule.presenter.LoginContract;
import com.mitevio.smartfox.LoginModule.presenter.RegistrationPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

public class RegistrationPrivacyPolicyFragment extends BaseFragment<RegistrationPresenterImpl> implements LoginContract.RegistrationView {

    /**
     * The key is prefixed with the class name so it cannot clash with other bundle keys.
     */
    public static final String BUNDLE_EXTRA_USER = RegistrationPrivacyPolicyFragment.class.getName() + ".BUNDLE_EXTRA_USER";
    Button buttonBack;
    Button buttonRegister;

    /**
     * These are android.widget.CheckBox, not the custom checkbox used on the login screen.
     */
    CheckBox checkBox1, checkBox2, checkBox3, checkBox4;

    /**
     * This is a copy deserialized from the arguments, separate from RegistrationFragment's static
     * draft.
     */
    User user;

    TextViewPlus textContentPrivacyPolicy, textPrivacyPolicy1, textPrivacyPolicy2, textPrivacyPolicy3, textPrivacyPolicy4;
    /**
     * Set on the first accepted register click and cleared by either presenter callback.
     */
    boolean isFormSubmitted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_privacy_policy, container, false);
        initUI(view);

        // getArguments must be non-null, which RegistrationFragment ensures. The empty default
        // makes Gson return null, hence the null check below.
        String userText = getArguments().getString(BUNDLE_EXTRA_USER, "");
        user = new Gson().fromJson(userText, User.class);

        // The format string takes the first name as its argument; a null user or name substitutes
        // an empty string. For example, "Sam" fills the placeholder with Sam.
        String text = String.format(getString(R.string.content_privacy_policy), (user != null && user.getFirstName() != null)? user.getFirstName(): "");
        textContentPrivacyPolicy.setText(text);

        // Html.fromHtml(String, int) exists only from API 24. Older devices use the
        // single-argument form, and FROM_HTML_MODE_LEGACY selects the legacy parsing mode.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            textPrivacyPolicy1.setText(Html.fromHtml(getString(R.string.privacy_policy_text1)));
            textPrivacyPolicy2.setText(Html.fromHtml(getString(R.string.privacy_policy_text2)));
            textPrivacyPolicy3.setText(Html.fromHtml(getString(R.string.privacy_policy_text3)));
            textPrivacyPolicy4.setText(Html.fromHtml(getString(R.string.privacy_policy_text4)));
            // Only the first two policy texts receive setMovementMethod; texts 3 and 4 do not, on
            // either branch.
            textPrivacyPolicy1.setMovementMethod();
            textPrivacyPolicy2.setMovementMethod();
        } else {
            textPrivacyPolicy1.setText(Html.fromHtml(getString(R.string.privacy_policy_text1), Html.FROM_HTML_MODE_LEGACY));
            textPrivacyPolicy2.setText(Html.fromHtml(getString(R.string.privacy_policy_text2), Html.FROM_HTML_MODE_LEGACY));
            textPrivacyPolicy3.setText(Html.fromHtml(getString(R.string.privacy_policy_text3), Html.FROM_HTML_MODE_LEGACY));
            textPrivacyPolicy4.setText(Html.fromHtml(getString(R.string.privacy_policy_text4), Html.FROM_HTML_MODE_LEGACY));
            textPrivacyPolicy1.setMovementMethod();
            textPrivacyPolicy2.setMovementMethod();
        }

        return view;
    }

    private void initUI(View view) {
        textContentPrivacyPolicy = view.findViewById(R.id.text_content_privacy_policy);
        textPrivacyPolicy1 = view.findViewById(R.id.text_privacy_policy_1);
        textPrivacyPolicy2 = view.findViewById(R.id.text_privacy_policy_2);
        textPrivacyPolicy3 = view.findViewById(R.id.text_privacy_policy_3);
        textPrivacyPolicy4 = view.findViewById(R.id.text_privacy_policy_4);

        checkBox1 = view.findViewById(R.id.checkBox1);
        checkBox2 = view.findViewById(R.id.checkBox2);
        checkBox3 = view.findViewById(R.id.checkBox3);
        checkBox4 = view.findViewById(R.id.checkBox4);

        buttonBack = view.findViewById(R.id.buttonBack);
        buttonRegister = view.findViewById(R.id.buttonRegister);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                // Goes through the activity's onBackPressed, so the loader check and back-stack
                // pop apply.
                getActivity().onBackPressed();
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every box must be ticked; otherwise the click is ignored with no message.
                if(!checkBox1.isChecked() || !checkBox2.isChecked() || !checkBox3.isChecked() || !checkBox4.isChecked()) {
                    return;
                }
                // Checked after the boxes, so clicks with unticked boxes never set the flag.
                if(isFormSubmitted)
                    return;
                isFormSubmitted = true;
                presenter.onSubmit(user);
            }
        });
    }

    @Override
    protected RegistrationPresenterImpl createPresenter() {
        // The presenter is built with the host activity.
        return new RegistrationPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(String message) {
        ((BaseActivity)getActivity()).showProcessing(getString(R.string.message_processing));
    }

    @Override
    public void onSuccess(String message) {
        // The flag is cleared before finishing, matching onError.
        isFormSubmitted = false;
        ((BaseActivity)getActivity()).hideProcessing();
        if(message != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // Finishing the host ends the whole flow, and its onDestroy then clears
        // RegistrationFragment.user.
        getActivity().finish();
    }

    @Override
    public void onError(String message) {
        isFormSubmitted = false;
        ((BaseActivity)getActivity()).hideProcessing();
        // The flag is already cleared, so the user can tick boxes or tap register again after the
        // error.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
