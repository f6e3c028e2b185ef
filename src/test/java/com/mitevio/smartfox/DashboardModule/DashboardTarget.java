/*
 * Stands in for the dashboard fragment. It is both the add dialog's target and the presenter's
 * attached view. The constructor creates the presenter and attaches it at once, so tests may call
 * it right away. Each callback appends a prefixed line to reports, and a load's response is kept
 * in loaded.
 */
package com.mitevio.smartfox.DashboardModule;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.DashboardModule.listeners.OnItemAddedFromDialogListener;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.ResponseDashboard;
import com.mitevio.smartfox.DashboardModule.presenter.DashboardContract;
import com.mitevio.smartfox.DashboardModule.presenter.DashboardPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the dashboard's part in the tests: the add dialog's target and the presenter's view,
 * keeping what the presenter reports.
 */
public class DashboardTarget extends Fragment implements OnItemAddedFromDialogListener, DashboardContract.LoadDashBoard {

    final DashboardPresenterImpl presenter;
    ResponseDashboard loaded;
    /**
     * The prefix tells which callback fired, so tests can compare the whole list in arrival order.
     */
    final List<String> reports = new ArrayList<>();

    public DashboardTarget(Context context) {
        presenter = new DashboardPresenterImpl(context);
        presenter.attachView(this);
    }

    @Override
    public void onEntryAdded(AddNewDashboardEntry addNewDashboardEntry) {
        // A tile chosen in the dialog goes straight on to the presenter, so the add's outcome
        // lands in reports.
        presenter.onDashboardAddEntry(null, addNewDashboardEntry);
    }

    @Override
    public void showLoader(String message) {
    }

    @Override
    public void onSuccess(ResponseDashboard responseDashboard) {
        // Overwritten on each load; callers set it to null first and poll until it is set again.
        loaded = responseDashboard;
    }

    @Override
    public void onError(String message) {
        reports.add("error: " + message);
    }

    @Override
    public void onSuccessAddEntry(String msg) {
        reports.add("added: " + msg);
    }

    @Override
    public void onSuccessDeleteEntry(String msg) {
        reports.add("deleted: " + msg);
    }

    @Override
    public void onSuccessReorderEntry(String msg) {
        reports.add("reordered: " + msg);
    }

    @Override
    public void onErrorReorder(String error) {
        reports.add("reorder error: " + error);
    }
}
