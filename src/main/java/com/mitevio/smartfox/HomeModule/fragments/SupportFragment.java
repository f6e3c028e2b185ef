/*
 * Support screen with two buttons. Call places a direct phone call once CALL_PHONE is granted,
 * showing a rationale dialog when PermissionUtils asks for one. Message opens an email app with a
 * fixed recipient and subject. The fragment creates no presenter, and its host activity must be a
 * BaseActivity.
 */
package com.mitevio.smartfox.HomeModule.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.permissionHandler.PermissionUtils;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.R;

public class SupportFragment extends BaseFragment {

    Button buttonCall;
    Button buttonMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);

        initUI(rootView);

        return rootView;
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }

    private void initUI(View rootView) {
        ((BaseActivity) getActivity()).setToolbarTitle(getString(R.string.toolbar_support));

        buttonCall = rootView.findViewById(R.id.buttonCall);
        buttonMessage = rootView.findViewById(R.id.buttonMessage);
        buttonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.getInstance().requestPermissions(new PermissionUtils.IOnPermissionResult() {
                    @Override
                    public void onPermissionResult(PermissionUtils.ResultSet resultSet) {
                        // If the permission is denied, nothing happens.
                        if (resultSet.isPermissionGranted(Manifest.permission.CALL_PHONE)){
                            // ACTION_CALL dials at once without a dialer confirmation step, which
                            // is why CALL_PHONE is needed.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0043000000000"));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onRationaleRequested(
                            PermissionUtils.IOnRationaleProvided callback, String... permissions) {
                        // The rationale is shown as a dialog with a fixed title and message, and
                        // the callback received from PermissionUtils is handed straight to its
                        // dialog helper.
                        PermissionUtils.getInstance().showRationaleInDialog(
                                "Mandatory Permission",
                                "Please enable this permission to directly call to the provided number",
                                null, callback);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });

        buttonMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] TO = {"support@vendor.example"};
                composeEmail(TO, "Vendor Support Anfrage");
            }
        });
    }

    /**
     * The "mailto:" URI carries no address; the recipients and subject travel as extras.
     */
    public void composeEmail(String[] addresses, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Without this check, startActivity would throw ActivityNotFoundException when no app
        // handles mailto; in that case the tap does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
