/*
 * Shows a one-field form for requesting a password reset and reports the outcome. A click on the
 * reset button builds a User holding only the trimmed email and passes it to
 * ForgotPasswordPresenterImpl. The presenter answers through showLoader, onSuccess or onError. The
 * isSubmitted flag ignores further clicks until one of those two result callbacks clears it.
 * Success closes the whole host activity, while an error leaves the form open with its text so the
 * user can retry.
 */
package com.mitevio.smartfox.LoginModule.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.LoginModule.presenter.ForgotPasswordPresenterImpl;
import com.mitevio.smartfox.LoginModule.presenter.LoginContract;
import com.mitevio.smartfox.R;

public class ForgotPasswordFragment extends BaseFragment<ForgotPasswordPresenterImpl> implements LoginContract.ForgotPasswordView {

    EditText editEmail;
    Button buttonResetPass;

    /**
     * Set just before presenter.onSubmit and cleared in onSuccess and onError; while it is true,
     * reset clicks return early, so a double tap sends one request.
     */
    boolean isSubmitted;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_forgot_password, container, false);
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        buttonResetPass = view.findViewById(R.id.buttonResetPass);
        editEmail = view.findViewById(R.id.editEmail);

        buttonResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isSubmitted)
                    return;

                User user = new User();
                // Only the email is filled; every other User field keeps its default.
                user.setEmail(editEmail.getText().toString().trim());
                isSubmitted = true;
                presenter.onSubmit(user);
            }
        });
    }

    @Override
    protected ForgotPasswordPresenterImpl createPresenter() {
        // The presenter is built with the host activity.
        return new ForgotPasswordPresenterImpl(getActivity());
    }

    /**
     * The message argument is not used; the loader always shows R.string.message_processing, and
     * the cast requires the host to be a BaseActivity.
     */
    @Override
    public void showLoader(String message) {
        ((BaseActivity)getActivity()).showProcessing(getString(R.string.message_processing));
    }

    @Override
    public void onSuccess(String message) {
        isSubmitted = false;
        ((BaseActivity)getActivity()).hideProcessing();
        // A null message skips the toast, but the host activity is still finished.
        if(message != null)
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        // This closes the host activity itself, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void onError(String message) {
        isSubmitted = false;
        ((BaseActivity)getActivity()).hideProcessing();
        // The form stays on screen with its text, and isSubmitted is already false, so another
        // click resends.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
