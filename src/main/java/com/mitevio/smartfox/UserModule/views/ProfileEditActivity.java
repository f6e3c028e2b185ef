/*
 * Hosts a three-page profile editor in a non-swipeable pager: base details, extra details and
 * profile picture. Continue hands the current page's data to the presenter, which calls back
 * showLoader, then onSuccess or onError. Success on the first two pages advances one page; success
 * on the last deletes the local "ProfilePic" files and closes the screen. The static
 * SELECTED_FRAGMENT_POSITION tracks the current page and is read by the continue handler,
 * onSuccess and onBackPressed.
 */
package com.mitevio.smartfox.UserModule.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.ImageUtils;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.NonSwipableViewpager;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.adapter.FragmentViewPagerAdapter;
import com.mitevio.smartfox.UserModule.model.WrapperUserWithPicPath;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class ProfileEditActivity extends BaseActivity<UserProfilePresenterImpl> implements UserProfileContract.UserProfileView {

    /**
     * Intent key for the starting page index; callers pass a FragmentPages ordinal.
     */
    public static final String INTENT_EXTRA_PAGE_POSITION = "INTENT_EXTRA_PAGE_POSITION";
    /**
     * Static, so it outlives the activity. onCreate overwrites it from the intent, and onSuccess
     * resets it to 0 after the last page, so each entry starts from a known page.
     */
    public static int SELECTED_FRAGMENT_POSITION = 0;
    NonSwipableViewpager viewpager;
    Button buttonBack, buttonContinue;
    CircleIndicator circleIndicator;
    List<String> fragments = new ArrayList<>();
    FragmentViewPagerAdapter viewPagerAdapter;

    @Override
    protected UserProfilePresenterImpl createPresenter() {
        return new UserProfilePresenterImpl(this);
    }

    @Override
    protected boolean onHomeClick() {
        // Routes the toolbar's home image to the same page-aware back handling as the system back
        // key.
        getImageHome().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        return false;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        // A missing extra means page 0.
        SELECTED_FRAGMENT_POSITION = getIntent().getIntExtra(INTENT_EXTRA_PAGE_POSITION, 0);
        initUI();
    }

    private void initUI() {
        Utils.hideKeyboard(this);
        configureLoader();
        configureToolbar();
        showAsBack();
        hideDrawer();

        viewpager = findViewById(R.id.viewPager);
        buttonBack = findViewById(R.id.buttonBack);
        buttonContinue = findViewById(R.id.buttonContinue);
        circleIndicator = findViewById(R.id.circle_indicator);

        // This order must match FragmentPages and the case numbers in handleContinueClick, since
        // all three address pages by the same index.
        fragments.add(BaseDetailEditFragment.class.getName());
        fragments.add(ExtraDetailEditFragment.class.getName());
        fragments.add(ProfilePictureEditFragment.class.getName());

        viewPagerAdapter = new FragmentViewPagerAdapter(this, getSupportFragmentManager(), fragments);
        viewpager.setAdapter(viewPagerAdapter);
        circleIndicator.setViewPager(viewpager);
        viewPagerAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());

        // Set before the page listener is added, so onPageSelected does not record this page;
        // onCreate has already stored it in SELECTED_FRAGMENT_POSITION.
        viewpager.setCurrentItem(SELECTED_FRAGMENT_POSITION);
        // With three pages the limit is 2, so every page stays alive and keeps its entered data
        // while the user moves between them; the limit follows the list size if pages are added.
        viewpager.setOffscreenPageLimit(fragments.size() - 1);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keep track of the selected fragment
            @Override
            public void onPageSelected(final int position) {
                SELECTED_FRAGMENT_POSITION = position;
            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Utils.hideKeyboard(ProfileEditActivity.this);
                handleContinueClick();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // An open loader is dismissed first. Otherwise back steps one page left, for example from
        // page 2 to page 1, and only page 0 leaves the activity.
        if (isLoaderShowing())
            hideProcessing();
        else if (SELECTED_FRAGMENT_POSITION > 0)
            viewpager.setCurrentItem(SELECTED_FRAGMENT_POSITION - 1);
        else
            super.onBackPressed();
    }

    /**
     * Check the current opened fragment and act accordingly to update its data
     */
    private void handleContinueClick() {
        switch (ProfileEditActivity.SELECTED_FRAGMENT_POSITION) {
            case 0:
                // The cast relies on index 0 holding BaseDetailEditFragment in the list built in
                // initUI.
                final BaseDetailEditFragment baseDetailEditFragment = (BaseDetailEditFragment) viewPagerAdapter.getFragment(SELECTED_FRAGMENT_POSITION);
                final User baseDetails = baseDetailEditFragment.getUserData();
                presenter.updateBaseProfile(baseDetails);
                break;
            case 1:
                final ExtraDetailEditFragment extraDetailEditFragment = (ExtraDetailEditFragment) viewPagerAdapter.getFragment(SELECTED_FRAGMENT_POSITION);
                final User extraDetails = extraDetailEditFragment.getUserData();
                presenter.updateExtraDetails(extraDetails);
                break;
            case 2:
                final ProfilePictureEditFragment profilePictureEditFragment = (ProfilePictureEditFragment) viewPagerAdapter.getFragment(SELECTED_FRAGMENT_POSITION);
                final WrapperUserWithPicPath userWithPicPath = profilePictureEditFragment.getUserData();
                // The path is set only after a successful crop, so an empty path means no new
                // picture, and the screen closes without an upload.
                if (userWithPicPath.getPicPath() == null || userWithPicPath.getPicPath().isEmpty()) {
                    finish(); // Nothing has changed, so go back
                    return;
                }
                presenter.updateProfilePic(userWithPicPath);
                break;
        }
    }

    @Override
    public void showLoader(final String message) {
        showProcessing(message);
    }

    @Override
    public void onSuccess(final User user) {
        hideProcessing();
        // The last index is 2 for three pages; the position is reset before finishing so the next
        // opening starts cleanly.
        if (SELECTED_FRAGMENT_POSITION == fragments.size() - 1) { // After updating the image, show the message and delete all old images
            SELECTED_FRAGMENT_POSITION = 0;
            ImageUtils.deleteAllFiles(this, "ProfilePic");
            Toast.makeText(this, getString(R.string.success_updated_profilepic), Toast.LENGTH_SHORT).show();
            finish();
        } else if (SELECTED_FRAGMENT_POSITION == 0 || SELECTED_FRAGMENT_POSITION == 1) { // Move to next fragment
            // Moving the pager fires onPageSelected, which stores the new position for the next
            // Continue.
            viewpager.setCurrentItem(SELECTED_FRAGMENT_POSITION + 1);
        }
    }

    @Override
    public void onError(final String message) {
        hideProcessing();
        // The user stays on the same page, so Continue can be retried.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Ordinals 0..2 double as pager indexes for callers such as MyProfileFragment.
     */
    enum FragmentPages {
        FRAGMENT_BASIC_DETAILS, FRAGMENT_EXTRA_DETAILS, FRAGMENT_PROFILE_PIC
    }
}
