/*
 * Lets the user pick a profile picture from the gallery, crop it square with UCrop and preview it,
 * keeping the cropped file's path for ProfileEditActivity to upload. The chain runs from the
 * gallery button through a storage permission check, the pick intent and onActivityResult to
 * beginCrop. A second onActivityResult carrying UCrop's code then reaches handleCrop, which
 * previews the fixed temp file and records its path in the wrapper. getUserData returns that
 * wrapper; its path stays null until a crop succeeds, which the activity treats as no change.
 */
package com.mitevio.smartfox.UserModule.views;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.ImagePickIntentActivity;
import com.mitevio.smartfox.BaseModule.Utils.ImageHandling.ImageUtils;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.Utils.Utils;
import com.mitevio.smartfox.BaseModule.Utils.permissionHandler.PermissionUtils;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.CircleImageView;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.model.WrapperUserWithPicPath;
import com.mitevio.smartfox.UserModule.presenter.UserProfileContract;
import com.mitevio.smartfox.UserModule.presenter.UserProfilePresenterImpl;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class ProfilePictureEditFragment extends BaseFragment<UserProfilePresenterImpl> implements UserProfileContract.UserProfileView {

    /**
     * Request code that separates the gallery result from UCrop.REQUEST_CROP in onActivityResult.
     */
    private static final int INTENT_GALLERY_REQUEST = 1535;
    /**
     * Every crop writes to this one name, so only one temporary picture exists at a time.
     */
    private static final String FILE_NAME = "ProfilePic.jpg";

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_edit_profile_pic, container, false);
        // A new wrapper is made each time the view is built, so a path picked earlier is dropped
        // along with the old view.
        wrapperUserWithPicPath = new WrapperUserWithPicPath();
        initUI(view);
        // Covers the pager marking this page visible before its view existed; setUserVisibleHint
        // covers the reverse order.
        if (getUserVisibleHint())
            populateData();
        return view;
    }

    CircleImageView imageProfile;
    Button buttonGallery;
    /**
     * Shared by populateData (user), handleCrop (path) and getUserData.
     */
    WrapperUserWithPicPath wrapperUserWithPicPath;

    private void initUI(@NonNull final View view) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_my_profile));
        imageProfile = view.findViewById(R.id.imageProfile);
        buttonGallery = view.findViewById(R.id.buttonGallery);

        // On entry, asks for storage permission and, if it is granted, deletes "ProfilePic" files
        // left from earlier edits; a denial skips that cleanup.
        PermissionUtils.getInstance().requestPermissions(new PermissionUtils.IOnPermissionResult() {
            @Override
            public void onPermissionResult(PermissionUtils.ResultSet resultSet) {
                if (resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ImageUtils.deleteAllFiles(getActivity(), "ProfilePic");
            }

            @Override
            public void onRationaleRequested(PermissionUtils.IOnRationaleProvided callback, String... permissions) {
                PermissionUtils.getInstance().showRationaleInDialog(
                        "Mandatory Permission",
                        "Please enable this permission to handle images", null, callback);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        buttonGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Permission is checked again on each tap, since it may have been denied or
                // revoked after the page opened; only a grant opens the picker.
                PermissionUtils.getInstance().requestPermissions(new PermissionUtils.IOnPermissionResult() {
                    @Override
                    public void onPermissionResult(PermissionUtils.ResultSet resultSet) {
                        if (resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // initiate gallery intent to select the profile picture
                            final Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, INTENT_GALLERY_REQUEST);
                        }
                    }

                    @Override
                    public void onRationaleRequested(PermissionUtils.IOnRationaleProvided callback, String... permissions) {
                        PermissionUtils.getInstance().showRationaleInDialog(
                                "Mandatory Permission",
                                "Please enable this permission to handle images", null, callback);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    private void populateData() {
        // The user comes from the JSON cached under "user", and the image URL is built the same
        // way as on the read-only profile page.
        final User user = new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("user", ""), User.class);
        wrapperUserWithPicPath.setUser(user);
        Picasso.get()
                .load(System.getProperty(RestClient.BASE_URL_SETTING, "https://my.portal.example") + (user.getProfileUrl() != null ? user.getProfileUrl() : ""))
                .placeholder(R.drawable.ic_profile_picholder)
                .error(R.drawable.ic_profile_picholder)
                .into(imageProfile);

        // Try to hide keyboard from opening up on page load
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hide runs one second later, when the fragment may already be detached; any
                // exception is logged and ignored.
                try {
                    Utils.hideKeyboard(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
    }

    @Override
    protected UserProfilePresenterImpl createPresenter() {
        return new UserProfilePresenterImpl(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoader(final String message) {
        ((BaseActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(final User user) {
        ((BaseActivity) getActivity()).hideProcessing();
    }

    @Override
    public void onError(final String message) {
        ((BaseActivity) getActivity()).hideProcessing();
    }

    /**
     * Returns the data of the user, called from ProfileEditActivity
     *
     * @return WrapperUserWithPicPath - An object holding the user data and picture address if it was changed
     */
    public WrapperUserWithPicPath getUserData() {
        // Returned by reference, so it reflects later crops until the view is rebuilt.
        return wrapperUserWithPicPath;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data starts no crop.
        if (requestCode == INTENT_GALLERY_REQUEST && resultCode == Activity.RESULT_OK && null != data) {
            beginCrop(data.getData());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // handleCrop receives every crop result code, including success, error and cancel.
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(final Uri source) { // Start UCrop activity to crop the selected image from gallery
        // The destination is a "temp" folder under the first image folder. handleCrop rebuilds the
        // same path, so both must stay in step.
        Uri destination = Uri.fromFile(new File(ImageUtils.getPath(getActivity(), ImagePickIntentActivity.getFolderName(0) + "/temp"), FILE_NAME));
        // The 1:1 ratio forces a square crop, and starting with the fragment delivers the result
        // to this fragment's onActivityResult.
        UCrop.of(source, destination)
                .withAspectRatio(1f, 1f)
                .start(getActivity(), this);
    }

    // After UCrop activity returns the processed image, load it in the UI and remember its path
    private void handleCrop(final int resultCode, final Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            final File croppedImageFile = new File(ImageUtils.getPath(getActivity(), ImagePickIntentActivity.getFolderName(0) + "/temp"), FILE_NAME);
            try {
                // Picasso caches by path, and the file name never changes; a timestamp stable key
                // gives each crop its own cache entry, so the preview shows the new image.
                Picasso.get()
                        .load(croppedImageFile) // The managed image which will be uploaded to the server
                        .placeholder(R.drawable.ic_profile_picholder)
                        .error(R.drawable.ic_profile_picholder)
                        .stableKey(String.valueOf(System.currentTimeMillis()))
                        .into(imageProfile);

                // Recorded only on success; an empty path is what lets ProfileEditActivity close
                // without uploading.
                wrapperUserWithPicPath.setPicPath(croppedImageFile.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop carries its error in the result intent; the message is shown before the
            // leftover file is removed.
            Toast.makeText(getActivity(), UCrop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            final File savedImageFile = new File(ImageUtils.getPath(getActivity(), ImagePickIntentActivity.getFolderName(0) + "/temp"), FILE_NAME);
            if (savedImageFile.exists()) // Delete the temporary image no longer needed
                savedImageFile.delete();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling also removes the temp file, so a stale crop is not left behind for a
            // later pick.
            final File savedImageFile = new File(ImageUtils.getPath(getActivity(), ImagePickIntentActivity.getFolderName(0) + "/temp"), FILE_NAME);
            if (savedImageFile.exists()) // Delete the temporary image no longer needed
                savedImageFile.delete();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager calls this when pages switch; loading waits until the fragment is resumed, so
        // its view and wrapper already exist.
        if (isVisibleToUser && isResumed()) {
            populateData();
        }
    }
}
