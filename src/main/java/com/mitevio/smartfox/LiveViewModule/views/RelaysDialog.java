/*
 * Shows a full-screen dialog that cannot be cancelled and lists up to four relays of one device,
 * built from a JSON relay list and a MAC address passed as arguments. Static getInstance stores
 * the host activity and a new instance, and showDialog must follow it, since it shows that stored
 * instance through the host's fragment manager. Each row's tri-state control sends any state other
 * than "A" straight to the presenter with relay number 1 to 4, while the submit button sends all
 * four labels together. The presenter answers through showLoader, onSuccess and onError, which
 * switch the loader overlay and the clickable state of the controls.
 */
package com.mitevio.smartfox.LiveViewModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.customViews.TriStateEdittext;
import com.mitevio.smartfox.LiveViewModule.model.RelayItem;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.LiveviewDialogsContract;
import com.mitevio.smartfox.LiveViewModule.presenter.dialogsPresenter.RelayDialogPresenterImpl;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RelaysDialog extends BaseDialogFragment<RelayDialogPresenterImpl> implements LiveviewDialogsContract.RelayDialogView {

    public static final String BUNDLE_EXTRA_RELAY_LIST_STRING = "BUNDLE_EXTRA_RELAY_LIST_STRING";
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";
    /**
     * Instance most recently built by getInstance; showDialog and hideRequestingDialog act on it
     * rather than on the receiver, so a later getInstance call redirects both.
     */
    private static RelaysDialog frag;
    /**
     * Host set by one getInstance overload while the other overload nulls it, so at most one host
     * is used; onDestroyView clears both.
     */
    static AppCompatActivity context;
    static FragmentActivity contextFragment;

    ArrayList<RelayItem> relaysList;
    String deviceMac;

    ImageView imageClose, imageRelayEdit;
    TextViewPlus textDialogTitle;
    TextViewPlus labelText;
    TriStateEdittext relayEdit1, relayEdit2, relayEdit3, relayEdit4;
    LinearLayout editLayout1, editLayout2, editLayout3, editLayout4;
    LinearLayout[] editLayouts;
    TriStateEdittext[] triStateEdittexts;
    Button buttonSubmit;
    RelativeLayout loaderLayout;

    public static RelaysDialog getInstance(AppCompatActivity context) {
        RelaysDialog.context = context; RelaysDialog.contextFragment = null;
        frag = new RelaysDialog();
        frag.setCancelable(false);
        return frag;
    }

    public static RelaysDialog getInstance(FragmentActivity context) {
        RelaysDialog.contextFragment = context; RelaysDialog.context = null;
        frag = new RelaysDialog();
        frag.setCancelable(false);
        return frag;
    }

    public void showDialog(Bundle bundle) {

        // While the stored instance is on screen a second call returns here, leaving its arguments
        // unchanged.
        if (frag != null && frag.isVisible()) {
            return;
        }
        // Arguments must be set before show, because onCreateView reads the relay JSON and the MAC
        // from them.
        frag.setArguments(bundle);

        try {
            if (context != null) {
                frag.show(context.getSupportFragmentManager(), "txn_tag");
            }else if(contextFragment != null){
                frag.show(contextFragment.getSupportFragmentManager(), "txn_tag");
            } else {
                // With no host, or when show throws IllegalStateException because the host's state
                // is already saved, the stack trace is printed and the dialog stays hidden.
                throw new IllegalArgumentException("No activity found");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }
    }

    @Override
    protected RelayDialogPresenterImpl createPresenter() {
        return new RelayDialogPresenterImpl(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Sizes the dialog window to fill the screen each time the fragment starts; a
                // failure here is only logged.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static hosts means getInstance must be called again before the next
        // showDialog, or showDialog lands in the no-activity branch and shows nothing.
        context = null; contextFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Window features must be requested before content is set, so this runs at the start of
        // onCreateView, before inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_relays, container, false);
        Bundle bundle = getArguments();

        // initUI must run before populateData, which indexes the row arrays initUI builds.
        initUI(view);
        Type listType = new TypeToken<ArrayList<RelayItem>>() {
        }.getType();
        // The argument is a JSON array of RelayItem in relay order; a missing key gives a null
        // string, which Gson turns into a null list that populateData treats like an empty one.
        relaysList = new Gson().fromJson(bundle.getString(BUNDLE_EXTRA_RELAY_LIST_STRING), listType);
        deviceMac = bundle.getString(BUNDLE_EXTRA_DEVICE_MAC);
        populateData(relaysList);
        return view;
    }

    private void initUI(View view) {
        imageClose = view.findViewById(R.id.imageClose);
        imageRelayEdit = view.findViewById(R.id.imageEdit);
        textDialogTitle = view.findViewById(R.id.textDialogTitle);
        labelText = view.findViewById(R.id.labelText);
        loaderLayout = view.findViewById(R.id.loaderLayout);

        relayEdit1 = view.findViewById(R.id.relayEdit1);
        relayEdit2 = view.findViewById(R.id.relayEdit2);
        relayEdit3 = view.findViewById(R.id.relayEdit3);
        relayEdit4 = view.findViewById(R.id.relayEdit4);

        relayEdit1.setOnClickResponseListener(onClickResponseListener);
        relayEdit2.setOnClickResponseListener(onClickResponseListener);
        relayEdit3.setOnClickResponseListener(onClickResponseListener);
        relayEdit4.setOnClickResponseListener(onClickResponseListener);

        // Rows start disabled and the loader hidden until data and presenter responses change
        // them.
        relayEdit1.setEnabled(false);
        relayEdit2.setEnabled(false);
        relayEdit3.setEnabled(false);
        relayEdit4.setEnabled(false);

        loaderLayout.setVisibility(View.GONE);

        editLayout1 = view.findViewById(R.id.layoutRelayEdit1);
        editLayout2 = view.findViewById(R.id.layoutRelayEdit2);
        editLayout3 = view.findViewById(R.id.layoutRelayEdit3);
        editLayout4 = view.findViewById(R.id.layoutRelayEdit4);

        // Parallel arrays in relay order, so index 0 is relay 1; populateData and onSuccess rely
        // on this order.
        triStateEdittexts = new TriStateEdittext[]{relayEdit1, relayEdit2, relayEdit3, relayEdit4};
        editLayouts = new LinearLayout[]{editLayout1, editLayout2, editLayout3, editLayout4};

        // Builds a two-line legend: the blue word followed by the grey manual label, then the
        // green word followed by the grey automatic label, each span covering its whole piece.
        Spannable sb = new SpannableString(getString(R.string.relays_dialog_blue));
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.liveview_blue)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        labelText.setText(sb);

        labelText.append("  ");

        sb = new SpannableString(getString(R.string.relays_dialog_label_manual));
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.relay_label_grey)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        labelText.append(sb);

        labelText.append("\n");

        sb = new SpannableString(getString(R.string.relays_dialog_green));
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.liveview_green)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        labelText.append(sb);

        labelText.append(" ");

        sb = new SpannableString(getString(R.string.relays_dialog_label_automatic));
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.relay_label_grey)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        labelText.append(sb);

        buttonSubmit = view.findViewById(R.id.buttonRelaySubmit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit always sends four items with only the label set, one per row in relay
                // order, including rows that populateData left hidden; no status is carried.
                RelayItem relay1 = new RelayItem();
                relay1.setLabel(relayEdit1.getRelayText());

                RelayItem relay2 = new RelayItem();
                relay2.setLabel(relayEdit2.getRelayText());

                RelayItem relay3 = new RelayItem();
                relay3.setLabel(relayEdit3.getRelayText());

                RelayItem relay4 = new RelayItem();
                relay4.setLabel(relayEdit4.getRelayText());

                ArrayList<RelayItem> relays = new ArrayList<>();
                relays.add(relay1);
                relays.add(relay2);
                relays.add(relay3);
                relays.add(relay4);

                presenter.onRelayDialogSubmit(deviceMac, relays);
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imageRelayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit icon toggles edit state on all four rows at once, hidden rows included.
                relayEdit1.toggleEditState();
                relayEdit2.toggleEditState();
                relayEdit3.toggleEditState();
                relayEdit4.toggleEditState();
            }
        });
    }

    /**
     * Index i is used directly into the four-slot arrays, so a list longer than four throws
     * ArrayIndexOutOfBoundsException. Item i is relay i+1; an absent relay is a null item and
     * keeps its row hidden. A null or empty list only disables submit and shows no rows here.
     */
    private void populateData(ArrayList<RelayItem> mRelaysList) {
        if (mRelaysList != null && !mRelaysList.isEmpty()) {
            for (int i = 0; i < mRelaysList.size(); i++) {
                RelayItem item = mRelaysList.get(i);
                if (item == null) continue;
                editLayouts[i].setVisibility(View.VISIBLE);
                triStateEdittexts[i].setState(item.getStatus());
                triStateEdittexts[i].setTag(item);
                triStateEdittexts[i].setText(item.getLabel());
            }
        } else {
            buttonSubmit.setEnabled(false);
        }
    }

    /**
     * Blocks input while a request runs: relay rows are disabled, and the edit icon and submit
     * stop taking clicks.
     */
    private void disableAllViews() {
        imageRelayEdit.setClickable(false);
        relayEdit1.setEnabled(false);
        relayEdit2.setEnabled(false);
        relayEdit3.setEnabled(false);
        relayEdit4.setEnabled(false);
        buttonSubmit.setClickable(false);
    }

    /**
     * Restores clicks on the edit icon and submit only; the relay rows keep whatever enabled state
     * they have.
     */
    private void enableAllViews() {
        imageRelayEdit.setClickable(true);
        buttonSubmit.setClickable(true);
    }

    @Override
    public void showLoader(String tag, String message) {
        // Whatever the tag, the loader covers the dialog and input stays blocked until onSuccess
        // or onError; the tag must not be null, since equals is called on it.
        loaderLayout.setVisibility(View.VISIBLE);
        if (tag.equals("TAG_RELAY_STATE_CHANGE")){
            disableAllViews();
        } else {
            disableAllViews();
        }
    }

    /**
     * A relay state change keeps the dialog open and keeps the shown states as the loaded ones, so
     * a later failure puts the rows back to them; any other tag closes it. The tag must not be
     * null.
     */
    @Override
    public void onSuccess(String tag, String message) {
        loaderLayout.setVisibility(View.GONE);
        if (tag.equals("TAG_RELAY_STATE_CHANGE")){
            enableAllViews();
            for (TriStateEdittext edit : triStateEdittexts) {
                if (edit.getTag() != null) ((RelayItem) edit.getTag()).setStatus(edit.getState());
            }
        } else {
            dismiss();
        }

        Toast.makeText(getActivity(), "Erfolg", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(String tag, String message) {
        // Both tags lead to populateData on the list from the arguments, whose items are the row
        // tags updated by earlier successes, so the rows return to the last confirmed states; the
        // presenter's message is shown as a toast.
        loaderLayout.setVisibility(View.GONE);
        enableAllViews();
        if (tag.equals("TAG_RELAY_STATE_CHANGE")){
            populateData(relaysList);
        } else {
            populateData(relaysList);
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    /**
     * One listener serves all four rows; the row's view id, not its tag, picks the relay number.
     */
    TriStateEdittext.onClickResponseListener onClickResponseListener = new TriStateEdittext.onClickResponseListener() {
        @Override
        public void onClick(TriStateEdittext view,String newState) {
            RelayItem item = (RelayItem) view.getTag();

            // A new state equal to "A", ignoring case, sends nothing; every other state goes to
            // the presenter at once.
            if (newState.equalsIgnoreCase("A")){
                return;
            }

            // An id that matches none of the four rows falls through the switch and sends nothing.
            switch (view.getId()){
                case R.id.relayEdit1:
                    presenter.onRelayStateChanged(deviceMac, 1, newState);
                    break;

                case R.id.relayEdit2:
                    presenter.onRelayStateChanged(deviceMac, 2, newState);
                    break;

                case R.id.relayEdit3:
                    presenter.onRelayStateChanged(deviceMac, 3, newState);
                    break;

                case R.id.relayEdit4:
                    presenter.onRelayStateChanged(deviceMac, 4, newState);
                    break;
            }
        }
    };

}
