/*
 * Hosts the main screen. On creation it asks the server for the API keys, installs a default
 * uncaught-exception handler, and builds the toolbar plus a navigation drawer on the end side with
 * its fragment. Drawer item clicks come back through onItemClicked, which swaps the matching
 * fragment into the content area or, for the footer item, asks the user to confirm logout. As the
 * drawer slides, the main layout shifts by the drawer's open width. Back closes an open drawer
 * before doing anything else.
 */
package com.mitevio.smartfox.HomeModule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.ExceptionHandler;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.DashboardModule.views.DashboardMainFragment;
import com.mitevio.smartfox.DevicesModule.views.SettingsFragment;
import com.mitevio.smartfox.EnergyModule.views.EnergyFragment;
import com.mitevio.smartfox.HomeModule.fragments.NavigationDrawerFragment;
import com.mitevio.smartfox.HomeModule.fragments.SupportFragment;
import com.mitevio.smartfox.LiveViewModule.views.LiveviewMainFragment;
import com.mitevio.smartfox.LoginModule.views.LoginActivity;
import com.mitevio.smartfox.PowerModule.views.PowerFragment;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.views.MyProfileFragment;

import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity implements NavigationDrawerFragment.NavStateListener {

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private float lastTranslate = 0.0f;
    RelativeLayout layoutMain;
    NavigationDrawerFragment navigationDrawerFragment;

    private ApiKeyManager apiKeyManager;

    private boolean onDrawerStatus;

    @Override
    protected MVPContract.Presenter createPresenter() {
        // No presenter is created; the activity drives its views and fragments directly.
        return null;
    }

    @Override
    protected boolean onHomeClick() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //GET GOOGLE KEY AND WEATHER KEY FROM SERVER
        ApiKeyDataCallBack apiKeyDataCallBack = new ApiKeyDataCallBack() {

            @Override
            public void onDataAvailable(double latitude, double longitude, boolean isRequired) {

                // This only logs when a non-empty key has been stored, so an empty or missing key
                // passes silently.
                String googleKey = ApiKeyHolderSingleton.getInstance().getGoogleKey();

                if ((googleKey != null && !googleKey.isEmpty())) {
                    Log.v("GOOGLEKEY", "Google key available");
                }

            }
        };
        apiKeyManager = new ApiKeyManager(this.getApplicationContext(), apiKeyDataCallBack);
        // The request is asynchronous, so initViews runs before any key arrives. The zero
        // coordinates and false flag come back unchanged in onDataAvailable.
        apiKeyManager.getKeyFromServer(0.0, 0.0, false);


        // This handler replaces the process-wide default for every thread, not just this
        // activity's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this, false));
        initViews();
    }


    private void initViews() {
        this.configureToolbarWithHomeIcon();
        this.configureLoader();
        this.showDrawer();
        layoutMain = findViewById(R.id.layout_main);

        mDrawerLayout = findViewById(R.id.drawerLayout);

        navigationDrawerFragment = new NavigationDrawerFragment();
        Bundle args = new Bundle();
        // Tells the drawer fragment that this is its first load.
        args.putBoolean(NavigationDrawerFragment.BUNDLE_KEY_IS_FIRST_TIME_LOADING, true);
        navigationDrawerFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is tagged with its class's simple name so it can be looked up by tag later.
        transaction.replace(R.id.layout_drawer, navigationDrawerFragment, navigationDrawerFragment.getClass().getSimpleName()).commit();
        // setupDrawer needs mDrawerLayout and layoutMain to be set, because its listener moves
        // layoutMain, so it runs after both are found.
        setupDrawer();

        // The drawer image is wired only when the base activity provides one. It toggles the
        // end-side drawer open or closed.
        if (getImageDrawer() != null) {
            getImageDrawer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                        mDrawerLayout.closeDrawer(GravityCompat.END);
                    }
                    else {
                        mDrawerLayout.openDrawer(GravityCompat.END);
                    }
                }
            });
        }
    }// end initViews


    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, getToolbar(), R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // shift the main content along with the drawer
                onDrawerStatus = true;
                // The content moves by the visible part of the drawer. For example, a 300 px
                // drawer at slideOffset 0.5 gives 150, so the layout shifts to -150, away from the
                // end-side drawer.
                float moveFactor = (drawerView.getWidth() * slideOffset);
                layoutMain.setTranslationX(-moveFactor);

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            // Called when a drawer has settled in a completely open state.
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()

                // Publishes an event that the drawer was opened
                EventBus.getDefault().post(NavigationDrawerFragment.EVENT_DRAWER_OPENED);
            }

            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {


                invalidateOptionsMenu();// creates call to onPrepareOptionsMenu()
            }
        };
        // With the indicator off and no up icon, the toggle draws nothing in the toolbar, so the
        // drawer opens through the image click or a swipe.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(null);
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posting defers syncState until the drawer layout's queued runnable runs, after the
        // current setup has finished.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    public void onItemClicked(int id) {
        // The fragment loads first, then the drawer closes. For the logout item, the dialog shows
        // while the drawer is closing.
        loadFragment(id);

        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    private void loadFragment(int id) {
        BaseFragment fragment;
        // The header opens the profile, ids 2 to 6 and the energy constant pick their screens, the
        // footer asks to confirm logout, and any other id falls through to the live view.
        switch (id) {

            case NavigationDrawerFragment.HEADER_POSITION:
                fragment = new MyProfileFragment();
                break;
            case 2:
                fragment = new DashboardMainFragment();
                break;
            case NavigationDrawerFragment.LAUNCH_ENERGY_FRAGMENT:
                fragment = new EnergyFragment();
                break;
            case 4:
                fragment = new PowerFragment();
                break;
            case 5:
                fragment = new SettingsFragment();
                break;
            case 6:
                fragment = new SupportFragment();
                break;
            case NavigationDrawerFragment.FOOTER_POSITION:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.alert_title_logout);
                alertDialog.setMessage(R.string.alert_message_logout);
                alertDialog.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing all preferences also removes the auth_key that ApiKeyManager
                        // sends. finishAffinity then closes this task's activities, so back cannot
                        // return here after login starts.
                        PreferenceHelper.with(HomeActivity.this).removeAll();
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        finishAffinity();
                    }
                });
                alertDialog.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
                // Returns before the transaction below, because logout shows a dialog instead of a
                // fragment.
                return;
            default:
                fragment = new LiveviewMainFragment();
                break;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace drops the current content fragment, and the transaction is not added to the back
        // stack, so back does not step through earlier screens.
        ft.replace(R.id.content_main, fragment, fragment.getClass().getSimpleName());
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press reaches the default handling.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else
            super.onBackPressed();
    }
}
