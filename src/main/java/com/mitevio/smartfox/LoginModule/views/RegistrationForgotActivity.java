/*
 * Hosts either the registration flow or the forgot-password form in R.id.content_main, choosing
 * between them with the INTENT_EXTRA_LAYOUT int extra. It has a back-arrow toolbar and no
 * presenter of its own. Back first dismisses a visible loader, then pops the fragment back stack
 * (where RegistrationFragment pushes the privacy-policy step), and finally finishes. On destroy it
 * clears RegistrationFragment.user, the static draft the registration form refills from.
 */
package com.mitevio.smartfox.LoginModule.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.R;

public class RegistrationForgotActivity extends BaseActivity {

    public static final String INTENT_EXTRA_LAYOUT = "INTENT_EXTRA_LAYOUT";

    /**
     * Only ordinals travel in the intent, so the declaration order is what LoginActivity and this
     * class agree on.
     */
    enum Layouts {
        LAYOUT_REGISTRATION,
        LAYOUT_FORGOT_PASSWORD
    }

    int intentExtraLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_forgot);

        // A missing extra defaults to the registration layout.
        intentExtraLayout = getIntent().getIntExtra(INTENT_EXTRA_LAYOUT, Layouts.LAYOUT_REGISTRATION.ordinal());

        setupToolbarAndLoader();

        // Any value other than the forgot-password ordinal, unknown ints included, shows
        // registration.
        BaseFragment fragment = new RegistrationFragment();
        if(intentExtraLayout == Layouts.LAYOUT_FORGOT_PASSWORD.ordinal())
            fragment = new ForgotPasswordFragment();

        // Added without a back-stack entry, so this fragment sits at the bottom and Back from it
        // finishes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment).commit();

        // The toolbar's home image goes through the same back logic as the system Back key.
        getImageHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupToolbarAndLoader() {
        configureToolbar();
        configureLoader();
        showAsBack();
        hideDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back while the loader shows only hides it and keeps the current screen.
        if(isLoaderShowing()) {
            hideProcessing();
            return;
        }
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static draft so a later registration starts with empty fields.
        RegistrationFragment.user = null;
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        // No presenter here; each hosted fragment creates its own.
        return null;
    }

    @Override
    protected boolean onHomeClick() {
        return false;
    }
}
