/*
 * Shows a single error text taken from its arguments, narrowed to one of two messages: the no-data
 * text, or the check-internet text for anything else.
 */
package com.mitevio.smartfox.BaseModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.R;

public class NoDataFragment extends BaseFragment {

    public static final String TAG = NoDataFragment.class.getSimpleName();

    /**
     * Argument key, prefixed by the class's simple name, so it reads
     * NoDataFragment.BUNDLE_EXTRA_ERROR_MSG.
     */
    public static final String BUNDLE_EXTRA_ERROR_MSG = TAG + ".BUNDLE_EXTRA_ERROR_MSG";
    String bundleExtraMsg;
    TextViewPlus textError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_data, container, false);
        Bundle bundle = getArguments();
        // With no arguments the message stays null when it is handed to the text view.
        if (bundle != null) {
            bundleExtraMsg = bundle.getString(BUNDLE_EXTRA_ERROR_MSG, getString(R.string.error_no_data));
            // Any message other than the no-data text, compared ignoring case, becomes the
            // check-internet text. For example, a passed timeout message is shown as the
            // connectivity hint.
            if (!bundleExtraMsg.equalsIgnoreCase(getString(R.string.error_no_data))) bundleExtraMsg = getString(R.string.error_check_internet);
        }
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        textError = view.findViewById(R.id.textError);
        textError.setText(bundleExtraMsg);
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }
}
