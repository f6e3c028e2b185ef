/*
 * Shows the selected device's dashboard entries for one date range in a two-column grid where
 * entries can be dragged, resized, added and deleted. onCreateView reads the range type, and
 * initUI asks the presenter for data. The presenter's callbacks either rebuild the grid through
 * setAdapter or request a fresh load. wrapperDashboardEntries is the working list on screen,
 * wrapperDashboardOriginal is the last loaded or saved list, and spanSizes holds one column span
 * per working entry. A drag or resize sets isDataSetChanged and locks the date switcher, and from
 * then on toolbar taps and drawer openings lead to showChangeDialog until the change is saved or
 * discarded.
 */
package com.mitevio.smartfox.DashboardModule.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitevio.smartfox.BaseModule.NoDataFragment;
import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.BaseFragment;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.DateSwitcher;
import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.BaseModule.customViews.DragLinearLayout;
import com.mitevio.smartfox.DashboardModule.listeners.OnEntryItemClickListener;
import com.mitevio.smartfox.DashboardModule.listeners.OnItemAddedFromDialogListener;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.DashboardDataItem;
import com.mitevio.smartfox.DashboardModule.model.ResponseDashboard;
import com.mitevio.smartfox.DashboardModule.model.WrapperDashboarddata;
import com.mitevio.smartfox.DashboardModule.presenter.DashboardContract;
import com.mitevio.smartfox.DashboardModule.presenter.DashboardPresenterImpl;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.AbstractDashBoardDataProvider;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.DashboardGridViewModel;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.DraggableGridViewAdapter;
import com.mitevio.smartfox.DashboardModule.views.dragDropGrid.SpacesItemDecoration;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.HomeModule.fragments.NavigationDrawerFragment;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DashboardChildFragment extends BaseFragment<DashboardPresenterImpl>
        implements DashboardContract.LoadDashBoard, View.OnClickListener, OnEntryItemClickListener, OnItemAddedFromDialogListener {
    /**
     * Argument key for the date-range type. onCreateView reads it, and the value is passed to both
     * the DateSwitcher and the grid adapter.
     */
    public static final String ARGS_DATE_TYPE = DashboardChildFragment.class.getName() + ".DATE_TYPE";

    ImageView imageAdd;
    ImageView imageEdit;
    ImageView imageMove;
    DateSwitcher dateSwitcher;
    ScrollView scrollView;
    /**
     * Date-range type taken from the arguments. It stays 0 until onCreateView runs.
     */
    int argType = 0;
    /**
     * Device id read from preferences in initUI, or an empty string when none is stored. Every
     * load and reorder request carries it.
     */
    String deviceId = null;
    /**
     * Column span for each working entry, in the same order as wrapperDashboardEntries: 2 for a
     * full entry, 1 for a half entry. The span lookup reads it during layout, so it must be
     * refilled whenever the list changes.
     */
    List<Integer> spanSizes = new ArrayList<>();
    /**
     * Set by a drag start or a resize. While true, edit, add, move and drawer-open actions show
     * the save-or-discard dialog instead of acting. It is cleared after a save, a discard or a
     * failed reorder.
     */
    boolean isDataSetChanged = false;
    /**
     * Rebuilt by every setAdapter call. Its provider holds the order currently shown, including
     * drags, so save and resize read from it.
     */
    DraggableGridViewAdapter myItemAdapter;
    DashboardGridViewModel dataProvider;
    /**
     * Two-column grid manager created once in initGridviewUis and attached again on each rebuild.
     * onDestroyView drops it.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Released and replaced on each setAdapter call, so only one manager is ever attached to the
     * RecyclerView.
     */
    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    /**
     * Drag-wrapped adapter whose item ids feed the span lookup.
     */
    private RecyclerView.Adapter mWrappedAdapter;
    RecyclerView recycler_view;
    /**
     * Working list shown in the grid. Local moves and resizes change it before anything is sent to
     * the server.
     */
    ArrayList<WrapperDashboarddata> wrapperDashboardEntries;
    /**
     * Snapshot of the last server state: available entries sorted by order. Discard restores it,
     * and a successful reorder replaces it.
     */
    ArrayList<WrapperDashboarddata> wrapperDashboardOriginal;
    /**
     * Read but never assigned here. While it is null, every loop that toggles per-entry edit and
     * move layouts is skipped.
     */
    DashboardPopulateEntries dashboardPopulateEntries;
    DragLinearLayout linearLayoutDoubleEntry;
    DragLinearLayout layoutDashboardDatas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_child_dashboard, container, false);
        argType = getArguments().getInt(ARGS_DATE_TYPE);
        initUI(view);
        initGridviewUis();
        return view;
    }

    private void initGridviewUis() {
        // Two vertical columns. Entries with span 2 take a whole row, and two span-1 entries share
        // a row.
        mLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Span per item comes from spanSizes, indexed by the wrapped adapter's item id modulo
            // the list size. The list must be non-empty and filled before the grid lays out items,
            // because an empty list makes the modulo divide by zero. With two columns, a value of
            // 2 fills a row and a value of 1 takes half of it.
            @Override
            public int getSpanSize(int position) {
                // "full" entries span both columns, "half" entries one
                return spanSizes.get((int) mWrappedAdapter.getItemId(position) % spanSizes.size());
            }
        });
    }

    private void initUI(View view) {
        imageAdd = view.findViewById(R.id.imageAdd);
        imageEdit = view.findViewById(R.id.imageEdit);
        imageMove = view.findViewById(R.id.imageMove);
        dateSwitcher = view.findViewById(R.id.dateSwitcher);
        scrollView = view.findViewById(R.id.scrollView);
        recycler_view = view.findViewById(R.id.recycler_view);
        // The spacing decoration is added once per view. setAdapter never adds another, so gaps do
        // not grow when the grid is rebuilt.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dashboard_column_space);
        recycler_view.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        layoutDashboardDatas = view.findViewById(R.id.layoutDashboardDatas);
        // Lets the drag layout work with the scroll view that contains it.
        layoutDashboardDatas.setContainerScrollView(scrollView);

        // The selected state of these three buttons is the mode flag that onClick, resetSelection
        // and onSuccess read.
        imageAdd.setSelected(false);
        imageEdit.setSelected(false);
        imageMove.setSelected(false);

        // The type must be set before getStartEndDates reads the switcher's range, so the first
        // load uses the range for this fragment's type.
        dateSwitcher.setType(argType);
        deviceId = PreferenceHelper.with(getActivity()).getString("selected_device", "");
        HashMap<String, Date> dateHashMap = getStartEndDates();
        String startDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("START_DATE"));
        String endDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("END_DATE"));
        // The first load sends the switcher's bottom date as the start and its top date as the
        // end.
        presenter.onDashboardLoad(deviceId, startDate, endDate);
        dateSwitcher.setOnDateChangeListener(new DateSwitcher.OnDateChangeListener() {
            @Override
            public void onChange(Map<DateSwitcher.DateRange, Date> dates) {
                // Clears edit and move mode before the reload. onSuccess reapplies edit mode from
                // imageEdit's selected state, so the new range opens with edit mode off.
                resetSelection();
                String startDate = DateUtil.getDateMonthYearFormat().format(dates.get(DateSwitcher.DateRange.BOTTOM_DATE));
                String endDate = DateUtil.getDateMonthYearFormat().format(dates.get(DateSwitcher.DateRange.TOP_DATE));
                presenter.onDashboardLoad(deviceId, startDate, endDate);
            }

            @Override
            public void onDateClick(Map<DateSwitcher.DateRange, Date> dates) {

            }

            @Override
            public void onDisabledClick(boolean isActive) {
                // The switcher reports taps while it is locked by pending local changes, so the
                // user must save or discard first.
                showChangeDialog();
            }
        });

        imageAdd.setOnClickListener(this);
        imageEdit.setOnClickListener(this);
        imageMove.setOnClickListener(this);
    }

    /**
     * Yes sends the grid's current order and sizes to the server and copies them into the working
     * list. No restores the snapshot.
     */
    private void showChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert_title_change_in_entries);
        builder.setMessage(R.string.alert_message_change_in_entries);
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // The adapter's provider reflects drags already made in the grid, so it is read
                // instead of wrapperDashboardEntries.
                AbstractDashBoardDataProvider abstractDashBoardDataProvider = myItemAdapter.getAbstractList();
                List<AddNewDashboardEntry> addNewDashboardEntries = new ArrayList<>();

                for (int i = 0; i < abstractDashBoardDataProvider.getCount(); i++) {
                    AddNewDashboardEntry entry = new AddNewDashboardEntry();
                    // Order is the 1-based position on screen. For example, the third tile is sent
                    // with order 3 whatever its old order was.
                    entry.setOrder((i+1));
                    entry.setUnit(abstractDashBoardDataProvider.getItem(i).getUnit());
                    entry.setName(abstractDashBoardDataProvider.getItem(i).getName());
                    entry.setColor(abstractDashBoardDataProvider.getItem(i).getColor());
                    entry.setCode(abstractDashBoardDataProvider.getItem(i).getCode());
                    entry.setSize(abstractDashBoardDataProvider.getItem(i).getSize());
                    addNewDashboardEntries.add(entry);
                }

                // The working list is rebuilt from the on-screen sequence without rebuilding the
                // grid. After a successful save, onSuccessReorderEntry copies it into the snapshot
                // and calls setAdapter.
                spanSizes.clear();

                if (wrapperDashboardEntries == null) {
                    wrapperDashboardEntries = new ArrayList<>();
                }
                wrapperDashboardEntries.clear();
                for (int i = 0; i < abstractDashBoardDataProvider.getCount(); i++) {
                    DashboardDataItem dashboardDataItem = new DashboardDataItem();
                    // Each copy keeps the entry's previous order field; only the request carries
                    // the new 1-based order.
                    dashboardDataItem.setOrder(abstractDashBoardDataProvider.getItem(i).getOrder());
                    dashboardDataItem.setValue(abstractDashBoardDataProvider.getItem(i).getValue());
                    dashboardDataItem.setUnit(abstractDashBoardDataProvider.getItem(i).getUnit());
                    dashboardDataItem.setIsAvailable(abstractDashBoardDataProvider.getItem(i).isAvailable());
                    dashboardDataItem.setName(abstractDashBoardDataProvider.getItem(i).getName());
                    dashboardDataItem.setColor(abstractDashBoardDataProvider.getItem(i).getColor());
                    dashboardDataItem.setCode(abstractDashBoardDataProvider.getItem(i).getCode());
                    dashboardDataItem.setSize(abstractDashBoardDataProvider.getItem(i).getSize());
                    WrapperDashboarddata data = new WrapperDashboarddata(dashboardDataItem, abstractDashBoardDataProvider.getItem(i).getCode());
                    wrapperDashboardEntries.add(data);
                    int size = abstractDashBoardDataProvider.getItem(i).getSize().equals(DashboardDataItem.SIZE_FULL) ? 2 : 1;
                    spanSizes.add(size);
                }
                // On success, the list just built becomes the new snapshot. On failure,
                // onErrorReorder keeps the grid as shown and clears the dirty flag.
                presenter.onDashboardReorder(deviceId, addNewDashboardEntries);
            }
        });
        // Discarding restores the last server snapshot and drops any pending moves or resizes. The
        // edit and move handles are then hidden, the dirty flag is cleared and the date switcher
        // unlocked.
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resetSelection();
                // Both lists may still be null if no load has succeeded, so they are created
                // empty. Discarding then shows an empty grid instead of failing.
                if (wrapperDashboardEntries == null) {
                    wrapperDashboardEntries = new ArrayList<>();
                }
                if (wrapperDashboardOriginal == null) {
                    wrapperDashboardOriginal = new ArrayList<>();
                }
                // The snapshot's entries are copied into the working list rather than sharing one
                // list object, so later local edits do not change the snapshot list.
                wrapperDashboardEntries.clear();
                wrapperDashboardEntries.addAll(wrapperDashboardOriginal);
                setAdapter();
                myItemAdapter.updateMoveLayout(false);
                myItemAdapter.updateEditLayout(false);
                isDataSetChanged = false;
                dateSwitcher.setDisabledState(false);
            }
        });
        builder.show();
    }

    /**
     * Builds the working list from the response as its own list, separate from the snapshot that
     * onSuccess builds, and then rebuilds the grid.
     */
    private void setUpGridViewAdapter(ResponseDashboard responseDashboard) {
        if (wrapperDashboardEntries == null)
            wrapperDashboardEntries = new ArrayList<>();
        wrapperDashboardEntries.clear();
        wrapperDashboardEntries = getDashboardEntries(responseDashboard);
        setAdapter();
    }

    /**
     * Tears down and rebuilds the whole adapter chain and drag manager from
     * wrapperDashboardEntries. Every path that changes the list or the sizes ends here, so
     * spanSizes is always recomputed from the list rather than trusted from the caller.
     */
    private void setAdapter() {

        if (spanSizes == null) {
            spanSizes = new ArrayList<>();
        }
        spanSizes.clear();
        // The previous manager is released and the RecyclerView is detached before new objects are
        // built, so no old wrapped adapter stays bound to the view.
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
        }
        dataProvider = null;
        myItemAdapter = null;
        mWrappedAdapter = null;
        recycler_view.setAdapter(null);
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // Only a long press starts a drag; moving a finger alone does not.
        mRecyclerViewDragDropManager.setInitiateOnLongPress(true);
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        mRecyclerViewDragDropManager.setLongPressTimeout(250);

        // While dragged, an entry keeps full opacity, is scaled to 1.2 times its size and is not
        // rotated.
        mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
        mRecyclerViewDragDropManager.setDraggingItemAlpha(1.0f);
        mRecyclerViewDragDropManager.setDraggingItemScale(1.2f);
        mRecyclerViewDragDropManager.setDraggingItemRotation(0.0f);

        final DraggableItemAnimator animator = new DraggableItemAnimator();
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(animator);

        // spanSizes is filled before the adapter is set, so the lookup finds one span per entry at
        // layout time. For example, sizes full, half, half give [2, 1, 1]: one full row, then two
        // halves side by side.
        for(int i=0;i<wrapperDashboardEntries.size();i++){
            DashboardDataItem dashboardDataItem = wrapperDashboardEntries.get(i).getItem();
            int size = dashboardDataItem.getSize().equals(DashboardDataItem.SIZE_FULL) ? 2 : 1;
            spanSizes.add(size);
        }

        dataProvider = new DashboardGridViewModel(wrapperDashboardEntries);
        myItemAdapter = new DraggableGridViewAdapter(getActivity(), dataProvider, argType);
        myItemAdapter.setOnEntryItemClickListener(this);

        mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);      // wrap for dragging

        recycler_view.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        // The manager is attached only after the wrapped adapter is on the RecyclerView.
        mRecyclerViewDragDropManager.attachRecyclerView(recycler_view);
    }

    /**
     * Maps START_DATE to the switcher's bottom date and END_DATE to its top date. Callers format
     * both with DateUtil before loading.
     */
    private HashMap<String, Date> getStartEndDates() {
        HashMap<String, Date> dateHashMap = new HashMap<>();
        dateHashMap.put("START_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.BOTTOM_DATE));
        dateHashMap.put("END_DATE", dateSwitcher.getDateRange().get(DateSwitcher.DateRange.TOP_DATE));
        return dateHashMap;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected DashboardPresenterImpl createPresenter() {
        // The presenter is built with the host activity.
        return new DashboardPresenterImpl(getActivity());
    }

    @Override
    public void showLoader(String message) {
        ((BaseActivity) getActivity()).showProcessing(message);
    }

    @Override
    public void onSuccess(ResponseDashboard responseDashboard) {
        ((BaseActivity) getActivity()).hideProcessing();
        // The snapshot and the working list are built as two separate lists from the same
        // response, so later local changes touch only the working list.
        wrapperDashboardOriginal = getDashboardEntries(responseDashboard);
        setUpGridViewAdapter(responseDashboard);
        // Reapplies edit mode to the new adapter when imageEdit was selected. Move mode is not
        // restored.
        setEditMode(imageEdit.isSelected());
        // The switcher status is refreshed only when a response object is present.
        if (responseDashboard != null)
            dateSwitcher.updateUIStatus();
    }

    @Override
    public void onSuccessDeleteEntry(String message) {
        ((BaseActivity) getActivity()).hideProcessing();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        HashMap<String, Date> dateHashMap = getStartEndDates();
        String startDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("START_DATE"));
        String endDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("END_DATE"));
        presenter.onDashboardLoad(deviceId, startDate, endDate);
    }

    @Override
    public void onSuccessAddEntry(String message) {
        ((BaseActivity) getActivity()).hideProcessing();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        HashMap<String, Date> dateHashMap = getStartEndDates();
        String startDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("START_DATE"));
        String endDate = DateUtil.getDateMonthYearFormat().format(dateHashMap.get("END_DATE"));
        presenter.onDashboardLoad(deviceId, startDate, endDate);
    }

    @Override
    public void onSuccessReorderEntry(String message) {
        ((BaseActivity) getActivity()).hideProcessing();
        resetSelection();
        isDataSetChanged = false;
        dateSwitcher.setDisabledState(false);
        wrapperDashboardOriginal.clear();
        wrapperDashboardOriginal.addAll(wrapperDashboardEntries);
        setAdapter();
    }

    @Override
    public void onError(String error) {
        resetSelection();
        dateSwitcher.setDisabledState(false);
        ((BaseActivity) getActivity()).hideProcessing();
        Fragment fragment = new NoDataFragment();
        Bundle args = new Bundle();
        args.putString(NoDataFragment.BUNDLE_EXTRA_ERROR_MSG, error == null ? getString(R.string.error_no_data) : error);
        fragment.setArguments(args);
        getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commit();
    }

    @Override
    public void onErrorReorder(String error) {
        ((BaseActivity) getActivity()).hideProcessing();
        resetSelection();
        myItemAdapter.updateMoveLayout(false);
        isDataSetChanged = false;
    }

    /**
     * Keeps only available entries and sorts them by ascending order. For example, orders 3, 1, 2
     * come out as 1, 2, 3. Collections.sort is stable, so entries with equal order keep the
     * response's sequence.
     */
    private ArrayList<WrapperDashboarddata> getDashboardEntries(ResponseDashboard responseDashboard) {
        ArrayList<WrapperDashboarddata> arrayList = new ArrayList<>();
        for (DashboardDataItem dashboardDataItem : responseDashboard.getData()) {
            if (dashboardDataItem.isAvailable())
                arrayList.add(new WrapperDashboarddata(dashboardDataItem, dashboardDataItem.getCode()));
        }
        Collections.sort(arrayList, new Comparator<WrapperDashboarddata>() {
            @Override
            public int compare(WrapperDashboarddata lhs, WrapperDashboarddata rhs) {
                return lhs.getItem().getOrder() - rhs.getItem().getOrder();
            }
        });
        return arrayList;
    }

    /**
     * Clears the selected state and icons of all three buttons, then hides the edit and move
     * layouts in any populated entry views. The grid adapter's layouts are left for callers to
     * update.
     */
    private void resetSelection() {
        imageEdit.setSelected(false);
        imageAdd.setSelected(false);
        imageMove.setSelected(false);
        imageAdd.setImageResource(R.drawable.ic_dash_add);
        imageEdit.setImageResource(R.drawable.ic_dash_edit);
        imageMove.setImageResource(R.drawable.ic_dash_move);

        if(dashboardPopulateEntries==null)
            return;

        if (dashboardPopulateEntries.getDashboardViews() == null || dashboardPopulateEntries.getDashboardViews().isEmpty())
            return;

        for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {
            LinearLayout editLayout = dashboardView.findViewById(R.id.layoutEdit);
            LinearLayout moveLayout = dashboardView.findViewById(R.id.layoutMove);
            editLayout.setVisibility(View.INVISIBLE);
            moveLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every toolbar tap is ignored for a demo login.
        User user = new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("user"), User.class);
        if (user != null && user.isDemoLogin()){
            return;
        }
        // Pending changes take priority over toggling. Because resetSelection clears every button
        // first, edit and move mode are never active together.
        if (view == imageEdit) {
            if (isDataSetChanged) {
                showChangeDialog();
            } else {
                if (imageEdit.isSelected()) {
                    resetSelection();
                    this.imageEdit.setImageResource(R.drawable.ic_dash_edit);
                    this.imageEdit.setSelected(false);
                    if(myItemAdapter!=null)
                        myItemAdapter.updateEditLayout(false);
                    if(dashboardPopulateEntries==null)
                        return;
                    for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {

                        if (dashboardView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) dashboardView;
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View entryView = linearLayout.getChildAt(i);
                                LinearLayout editLayout = entryView.findViewById(R.id.layoutEdit);
                                LinearLayout moveLayout = entryView.findViewById(R.id.layoutMove);
                                editLayout.setVisibility(View.INVISIBLE);
                                moveLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } else {
                    resetSelection();
                    this.imageEdit.setImageResource(R.drawable.ic_dash_edit_selected);
                    this.imageEdit.setSelected(true);
                    if(myItemAdapter!=null)
                        myItemAdapter.updateEditLayout(true);
                    if(dashboardPopulateEntries==null)
                        return;

                    for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {

                        if (dashboardView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) dashboardView;
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View entryView = linearLayout.getChildAt(i);
                                LinearLayout editLayout = entryView.findViewById(R.id.layoutEdit);
                                LinearLayout moveLayout = entryView.findViewById(R.id.layoutMove);
                                editLayout.setVisibility(View.VISIBLE);
                                moveLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                }
            }
        } else if (view == imageAdd) {
            if (isDataSetChanged) {
                showChangeDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(DashboardCategoriesDialog.BUNDLE_EXTRA_DEVICE_MAC, deviceId);
                DashboardCategoriesDialog dashboardCategoriesDialog = DashboardCategoriesDialog.getInstance((AppCompatActivity) getActivity());
                dashboardCategoriesDialog.setTargetFragment(this, 0);
                dashboardCategoriesDialog.showDialog(getFragmentManager(), bundle);
            }
        } else if (view == imageMove) {
            if (isDataSetChanged) {
                showChangeDialog();
            } else {
                if (imageMove.isSelected()) {
                    resetSelection();
                    this.imageMove.setImageResource(R.drawable.ic_dash_move);
                    this.imageMove.setSelected(false);
                    if(myItemAdapter!=null)
                        myItemAdapter.updateMoveLayout(false);
                    if(dashboardPopulateEntries==null)
                        return;

                    for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {

                        if (dashboardView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) dashboardView;
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View entryView = linearLayout.getChildAt(i);
                                LinearLayout editLayout = entryView.findViewById(R.id.layoutEdit);
                                LinearLayout moveLayout = entryView.findViewById(R.id.layoutMove);
                                editLayout.setVisibility(View.INVISIBLE);
                                moveLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } else {
                    resetSelection();
                    this.imageMove.setImageResource(R.drawable.ic_dash_move_selected);
                    this.imageMove.setSelected(true);
                    if(myItemAdapter!=null)
                        myItemAdapter.updateMoveLayout(true);
                    if(dashboardPopulateEntries==null)
                        return;

                    for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {

                        if (dashboardView instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) dashboardView;
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View entryView = linearLayout.getChildAt(i);
                                LinearLayout editLayout = entryView.findViewById(R.id.layoutEdit);
                                LinearLayout moveLayout = entryView.findViewById(R.id.layoutMove);
                                editLayout.setVisibility(View.INVISIBLE);
                                moveLayout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Only turns edit mode on. With false, the state left by resetSelection stays, and the
     * adapter's edit layouts are not changed.
     */
    private void setEditMode(boolean isSelected) {
        resetSelection();
        if (isSelected) {
            this.imageEdit.setImageResource(R.drawable.ic_dash_edit_selected);
            this.imageEdit.setSelected(true);
            if(myItemAdapter!=null)
                myItemAdapter.updateEditLayout(true);
            if(dashboardPopulateEntries==null)
                return;

            for (View dashboardView : dashboardPopulateEntries.getDashboardViews()) {

                if (dashboardView instanceof LinearLayout) {
                    LinearLayout linearLayout = (LinearLayout) dashboardView;
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View entryView = linearLayout.getChildAt(i);
                        LinearLayout editLayout = entryView.findViewById(R.id.layoutEdit);
                        LinearLayout moveLayout = entryView.findViewById(R.id.layoutMove);
                        editLayout.setVisibility(View.VISIBLE);
                        moveLayout.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    }

    @Override
    public void onEntryEditClick(DashboardDataItem dashboardDataItem) {

    }

    @Override
    public void onEntryDeleteClick(final DashboardDataItem dashboardDataItem) {
        if (dashboardDataItem == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert_title_delete);
        builder.setMessage(R.string.alert_message_delete);
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.onDashboardEntryDelete(null, dashboardDataItem.getCode());
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onEntryMoveInitiated(DashboardDataItem dashboardDataItem) {
        dateSwitcher.setDisabledState(true);
        isDataSetChanged = true;
    }

    @Override
    public void onEntryResizeClick(DashboardDataItem dashboardDataItem, int position) {
        dateSwitcher.setDisabledState(true);
        isDataSetChanged = true;
        if (myItemAdapter == null)
            return;
        spanSizes.clear();
        AbstractDashBoardDataProvider abstractDashBoardDataProvider = myItemAdapter.getAbstractList();
        String size = abstractDashBoardDataProvider.getItem(position).getSize().equals(DashboardDataItem.SIZE_FULL) ? DashboardDataItem.SIZE_HALF : DashboardDataItem.SIZE_FULL;
        abstractDashBoardDataProvider.getItem(position).setSize(size);
        if (wrapperDashboardEntries == null) {
            wrapperDashboardEntries = new ArrayList<>();
        }
        wrapperDashboardEntries.clear();
        // Copies every item into a new list in the adapter's current sequence, which keeps drags
        // made before the resize. setAdapter then recomputes spanSizes from this list.
        for (int i = 0; i < abstractDashBoardDataProvider.getCount(); i++) {
            DashboardDataItem itemCopy = new DashboardDataItem();
            itemCopy.setOrder(abstractDashBoardDataProvider.getItem(i).getOrder());
            itemCopy.setValue(abstractDashBoardDataProvider.getItem(i).getValue());
            itemCopy.setUnit(abstractDashBoardDataProvider.getItem(i).getUnit());
            itemCopy.setIsAvailable(abstractDashBoardDataProvider.getItem(i).isAvailable());
            itemCopy.setName(abstractDashBoardDataProvider.getItem(i).getName());
            itemCopy.setColor(abstractDashBoardDataProvider.getItem(i).getColor());
            itemCopy.setCode(abstractDashBoardDataProvider.getItem(i).getCode());
            itemCopy.setSize(abstractDashBoardDataProvider.getItem(i).getSize());
            WrapperDashboarddata data = new WrapperDashboarddata(itemCopy, abstractDashBoardDataProvider.getItem(i).getCode());
            wrapperDashboardEntries.add(data);
            int spanSize = abstractDashBoardDataProvider.getItem(i).getSize().equals(DashboardDataItem.SIZE_FULL) ? 2 : 1;
            spanSizes.add(spanSize);
        }
        // The rebuilt adapter starts without handles, so the grid scrolls back to the resized
        // entry and shows move handles again.
        setAdapter();
        recycler_view.getLayoutManager().scrollToPosition(position);
        myItemAdapter.updateMoveLayout(true);
    }

    @Override
    public void onEntryAdded(AddNewDashboardEntry addNewDashboardEntry) {
        if (addNewDashboardEntry == null)
            return;
        presenter.onDashboardAddEntry(null, addNewDashboardEntry);
    }

    @Override
    public void onPause() {
        // Cancel any drag in progress.
        try {
            mRecyclerViewDragDropManager.cancelDrag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mRecyclerViewDragDropManager != null) {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        if (recycler_view != null) {
            recycler_view.setItemAnimator(null);
            recycler_view.setAdapter(null);
            recycler_view = null;
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between start and stop, so drawer events arrive only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        if (data.equals(NavigationDrawerFragment.EVENT_DRAWER_OPENED)) {
            if (isDataSetChanged) {
                showChangeDialog();
                try{
                    ((HomeActivity) getActivity()).closeDrawer();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
