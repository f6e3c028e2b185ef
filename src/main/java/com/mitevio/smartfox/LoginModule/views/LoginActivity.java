/*
 * Shows the login screen: restores saved credentials into the form at creation, then routes four
 * clickable views through a single onClick. Normal and demo login both build a User from the
 * trimmed email and password and pass it to LoginPresenterImpl. Register and forgot-password both
 * open RegistrationForgotActivity, passing a Layouts ordinal as an int extra that picks which
 * fragment it hosts. Presenter results come back through showLoader, onSuccess and onError. A
 * non-null user on success opens HomeActivity and finishes this screen with finishAffinity.
 */
package com.mitevio.smartfox.LoginModule.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.CheckBox;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoginModule.model.LoginCredentials;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.LoginModule.presenter.LoginContract;
import com.mitevio.smartfox.LoginModule.presenter.LoginPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;

public class LoginActivity extends BaseActivity<LoginPresenterImpl> implements View.OnClickListener, LoginContract.LoginView {

    Button buttonLogin;
    EditText editEmail, editPassword;
    TextViewPlus textForgotPassword;
    Button buttonDemoLogin;
    Button buttonRegister;
    CheckBox checkBox;

    @Override
    protected LoginPresenterImpl createPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        initUI();

        // The stored value is JSON that Gson parses into LoginCredentials; an empty value resets
        // the form to blank fields and an unchecked box.
        String credentials = PreferenceHelper.with(this).getString("save_credentials");
        if(credentials.isEmpty()) {
            editEmail.setText("");
            editPassword.setText("");
            checkBox.setChecked(false);
        } else {
            // Any credential field may be missing from the JSON; null names and passwords become
            // empty text, so setText never receives null.
            LoginCredentials loginCredentials = new Gson().fromJson(credentials, LoginCredentials.class);
            editEmail.setText(loginCredentials.getUserName() == null? "": loginCredentials.getUserName());
            editPassword.setText(loginCredentials.getPassword() == null? "": loginCredentials.getPassword());
            // getRememberCredentials gives a Boolean object, and the null check avoids an unboxing
            // exception when the value is absent.
            checkBox.setChecked(loginCredentials.getRememberCredentials() == null? false : loginCredentials.getRememberCredentials());

            try {
                // Puts the cursor after the restored email; the try keeps a selection failure from
                // aborting onCreate.
                editEmail.setSelection(editEmail.getText().toString().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUI() {
        configureLoader();

        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        textForgotPassword = findViewById(R.id.textForgotPassword);
        // The login button is looked up by the id buttonResetPass in this layout.
        buttonLogin = findViewById(R.id.buttonResetPass);
        buttonDemoLogin = findViewById(R.id.buttonDemoLogin);
        buttonRegister = findViewById(R.id.buttonRegister);
        checkBox = findViewById(R.id.checkBoxRemember);

        // All four views share this activity as their listener, and onClick tells them apart by
        // comparing references.
        buttonLogin.setOnClickListener(this);
        buttonDemoLogin.setOnClickListener(this);
        buttonRegister.setOnClickListener(this);
        textForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(buttonLogin == view) {
            User user = new User();
            user.setEmail(editEmail.getText().toString().trim());
            user.setPassword(editPassword.getText().toString().trim());
            // The remember checkbox state goes to the presenter along with the user.
            presenter.onLoginSubmit(user, checkBox.isChecked());
        } else if (buttonDemoLogin == view) {
            User user = new User();
            user.setEmail(editEmail.getText().toString().trim());
            user.setPassword(editPassword.getText().toString().trim());
            // Demo login reads the same two fields but passes no checkbox state.
            presenter.onDemoLoginSubmit(user);
        } else if (buttonRegister == view) {
            // Only the enum ordinal crosses the intent; RegistrationForgotActivity compares it
            // against the same enum's ordinals.
            startActivity(new Intent(this, RegistrationForgotActivity.class)
                    .putExtra(RegistrationForgotActivity.INTENT_EXTRA_LAYOUT, RegistrationForgotActivity.Layouts.LAYOUT_REGISTRATION.ordinal()));
        } else if (textForgotPassword == view) {
            startActivity(new Intent(this, RegistrationForgotActivity.class)
                    .putExtra(RegistrationForgotActivity.INTENT_EXTRA_LAYOUT, RegistrationForgotActivity.Layouts.LAYOUT_FORGOT_PASSWORD.ordinal()));
        }
    }

    @Override
    public void showLoader(String message) {
        // Unlike the fragments' loaders, this one forwards the presenter's message.
        showProcessing(message);
    }

    @Override
    public void onSuccess(User userResponse) {
        hideProcessing();
        // A null response only hides the loader, with no navigation and no toast.
        if(userResponse == null)
            return;
        startActivity(new Intent(this, HomeActivity.class));
        // finishAffinity closes this activity and same-affinity activities below it in the task,
        // so Back from Home does not return to login.
        finishAffinity();
    }

    @Override
    public void onError(String message) {
        hideProcessing();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean onHomeClick() {
        return false;
    }
}
