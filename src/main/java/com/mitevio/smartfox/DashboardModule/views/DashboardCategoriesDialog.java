/*
 * Full-screen dialog where the user picks a category, subcategory and unit, and the choice is
 * handed to the target fragment as an AddNewDashboardEntry. onCreateView reads the device MAC from
 * the arguments and asks the presenter for categories. onSuccess indexes the reply into
 * categoriesList, subCategoryMap and unitMap, and the spinner listeners then cascade from category
 * to subcategory adapter to unit adapter through those maps. getInstance hands out one static
 * instance that showDialog displays, and onDestroyView clears it and the static activity
 * references so the next getInstance builds a new dialog.
 */
package com.mitevio.smartfox.DashboardModule.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mitevio.smartfox.BaseModule.Utils.BaseDialogFragment;
import com.mitevio.smartfox.BaseModule.adapters.StringSpinnerAdapter;
import com.mitevio.smartfox.BaseModule.customViews.Button;
import com.mitevio.smartfox.DashboardModule.adapter.SubCategorySpinnerAdapter;
import com.mitevio.smartfox.DashboardModule.adapter.SubCategoryUnitsSpinnerAdapter;
import com.mitevio.smartfox.DashboardModule.listeners.OnItemAddedFromDialogListener;
import com.mitevio.smartfox.DashboardModule.model.AddNewDashboardEntry;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.Categories;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.SubcatItem;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.UnitItem;
import com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter.DashCategoriesDialogPresenterImpl;
import com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter.DashboardDialogsContract;
import com.mitevio.smartfox.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardCategoriesDialog extends BaseDialogFragment<DashCategoriesDialogPresenterImpl> implements DashboardDialogsContract.DashboardCatagoryView {
    //--------------------------------------------------------------------------------------------
    //                                          Instance Fields
    //--------------------------------------------------------------------------------------------
    public static final String BUNDLE_EXTRA_DEVICE_MAC = "BUNDLE_EXTRA_DEVICE_MAC";
    /**
     * A single shared instance. Both getInstance overloads return it until its view is destroyed,
     * so its arguments and field state carry over while it lives.
     */
    private static DashboardCategoriesDialog frag;
    /**
     * Set by the getInstance overloads; these static references outlive a single call and are
     * nulled in onDestroyView.
     */
    static AppCompatActivity context;
    static FragmentActivity contextFragment;
    ImageView imageClose;
    Spinner spinnerCategory, spinnerSubCategory, spinnerUnit;
    RelativeLayout layoutLoader, layoutCategory, layoutSubCategory, layoutUnit;
    OnItemAddedFromDialogListener itemAddedFromDialogListener;
    Button buttonCategoryAdd;
    /**
     * Taken from the BUNDLE_EXTRA_DEVICE_MAC argument; null or empty makes the presenter choose
     * the first known device.
     */
    String deviceMac;
    /**
     * Keyed by category name; filled in handleServerResponse and read by both spinner listeners.
     */
    HashMap<String, List<SubcatItem>> subCategoryMap = new HashMap<>();
    /**
     * Keyed by subcategory name alone, so same-named subcategories under different categories
     * share one entry, and the later one in the reply wins.
     */
    HashMap<String, List<UnitItem>> unitMap = new HashMap<>();
    /**
     * Category names in reply order, backing the category spinner; cleared before each refill.
     */
    List<String> categoriesList = new ArrayList<>();

    public static DashboardCategoriesDialog getInstance(AppCompatActivity mContext) {
        context = mContext;
        if (frag == null) {
            frag = new DashboardCategoriesDialog();
        }
        // Applied on every call, so back presses and outside touches never close the dialog; it
        // closes only through dismiss().
        frag.setCancelable(false);
        return frag;
    }

    public static DashboardCategoriesDialog getInstance(FragmentActivity mContext) {
        contextFragment = mContext;
        if (frag == null) {
            frag = new DashboardCategoriesDialog();
        }
        frag.setCancelable(false);
        return frag;
    }

    public void showDialog(FragmentManager fragmentManager, Bundle bundle) {

        // A second show is skipped while the shared instance is visible; frag is used directly
        // below, so getInstance must have run since the last onDestroyView.
        if (frag != null && frag.isVisible()) {
            return;
        }
        // The bundle must be non-null and should carry BUNDLE_EXTRA_DEVICE_MAC, because
        // onCreateView reads it from getArguments.
        frag.setArguments(bundle);
        try {
            frag.show(fragmentManager, "empty");
        } catch (IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void hideRequestingDialog() {
        if (frag != null) {
            frag.dismiss();
        }

    }

    //--------------------------------------------------------------------------------------------
    //                                            Overridden Methods
    //--------------------------------------------------------------------------------------------
    @Override
    protected DashCategoriesDialogPresenterImpl createPresenter() {
        // The hosting activity becomes the presenter's context for preferences and string lookups.
        return new DashCategoriesDialogPresenterImpl(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // MATCH_PARENT in both directions makes the dialog window fill the screen; if
                // getWindow() fails, the error is printed and the default size stays.
                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setLayout(width, height);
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
        // Clearing the static instance lets getInstance create a fresh dialog next time, instead
        // of handing back this destroyed one.
        frag = null;
        context = null;
        contextFragment = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The caller must set a target fragment that implements OnItemAddedFromDialogListener, or
        // this cast throws; with no target the field stays null and the add button does nothing.
        itemAddedFromDialogListener = (OnItemAddedFromDialogListener) getTargetFragment();
        // A transparent window background means only the inflated layout is drawn, not the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        View v = inflater.inflate(R.layout.dialog_dashboard_categories, container, false);
        Bundle bundleExtra = getArguments();
        // initUI has to run before loadCategories, because the presenter calls showLoader at once
        // and that uses layoutLoader.
        initUI(v);
        deviceMac = bundleExtra.getString(BUNDLE_EXTRA_DEVICE_MAC);
        presenter.loadCategories(deviceMac);

        return v;
    }

    private void initUI(View view) {
        imageClose = view.findViewById(R.id.imageClose);
        spinnerCategory = view.findViewById(R.id.spinnerCategory);
        spinnerSubCategory = view.findViewById(R.id.spinnerWert);
        spinnerUnit = view.findViewById(R.id.spinnerWertAnsiege);

        layoutLoader = view.findViewById(R.id.loaderLayout);
        layoutCategory = view.findViewById(R.id.layoutCategory);
        layoutSubCategory = view.findViewById(R.id.layoutSubCategory);
        layoutUnit = view.findViewById(R.id.layoutUnit);
        buttonCategoryAdd = view.findViewById(R.id.buttonCategoriesSubmit);

        // Subcategory and unit rows start hidden; setSubcategoryAdapter and
        // setSubcategoryUnitAdapter reveal them once data for a category is known.
        layoutSubCategory.setVisibility(View.GONE);
        layoutUnit.setVisibility(View.GONE);

        // Picking a category rebuilds the subcategory spinner, which in turn rebuilds the units
        // for its first entry.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               String category = (String) parent.getItemAtPosition(position);
                setSubcategoryAdapter(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Any exception here, e.g. a cast failure or a missing map entry, is printed,
                    // and the unit row keeps its current state.
                    SubcatItem item = (SubcatItem) parent.getItemAtPosition(position);
                    List<SubcatItem> list =
                            subCategoryMap.get(spinnerCategory.getSelectedItem());
                    setSubcategoryUnitAdapter(list, item.getSubcatname());
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The entry takes the unit's code, value and color plus the subcategory name; nothing
        // happens when either spinner has no selection, e.g. a category without subcategories
        // leaves the subcategory adapter null.
        buttonCategoryAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitItem unit = (UnitItem) spinnerUnit.getSelectedItem();
                SubcatItem subcatItem = (SubcatItem) spinnerSubCategory.getSelectedItem();
                if (unit == null || subcatItem == null) return;
                AddNewDashboardEntry entry = new AddNewDashboardEntry();
                entry.setCode(unit.getCode());
                entry.setUnit(unit.getValue());
                entry.setColor(unit.getColor());
                entry.setName(subcatItem.getSubcatname());
                if (itemAddedFromDialogListener != null) {
                    itemAddedFromDialogListener.onEntryAdded(entry);
                    // The dialog closes only after the listener has received the entry; with no
                    // listener it stays open.
                    dismiss();
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    @Override
    public void showLoader(String message) {
        // Only the overlay is shown; the message text is not displayed anywhere.
        layoutLoader.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSuccess(List<Categories> catList) {
        layoutLoader.setVisibility(View.GONE);
        handleServerResponse(catList);

    }
    private void handleServerResponse(List<Categories> catList){
        // Only the name list is cleared; the maps keep older keys, and put overwrites entries with
        // the same name.
        categoriesList.clear();

        // catList and each category's getSubcat() must be non-null, since both are iterated
        // directly.
        for(Categories categories : catList){
            categoriesList.add(categories.getCatname());
            subCategoryMap.put(categories.getCatname(), categories.getSubcat());
            for (SubcatItem subCatItem : categories.getSubcat()){
                unitMap.put(subCatItem.getSubcatname(), subCatItem.getUnit());
            }
        }

        StringSpinnerAdapter categoryAdapter = new StringSpinnerAdapter(getActivity(), categoriesList, R.layout.item_spinner);
        spinnerCategory.setAdapter(categoryAdapter);
        // Fills the subcategory row for the first category right away; an empty reply makes get(0)
        // throw IndexOutOfBoundsException.
        setSubcategoryAdapter(categoriesList.get(0));
    }

    /**
     * Hides and clears the subcategory row when the category has no subcategories. Otherwise it
     * fills the row and then the units for the first subcategory.
     */
    private void setSubcategoryAdapter(String category) {

        List<SubcatItem> subCategories = subCategoryMap.get(category);
        if(subCategories == null || subCategories.isEmpty()){
            layoutSubCategory.setVisibility(View.GONE);
            spinnerSubCategory.setAdapter(null);
            return;
        }else {
            layoutSubCategory.setVisibility(View.VISIBLE);
        }

        // Setting this adapter is what lets the subcategory listener rebuild units when the user
        // picks another entry.
        SubCategorySpinnerAdapter subCategoryAdapter = new SubCategorySpinnerAdapter(getActivity(), subCategories, R.layout.item_spinner);
        spinnerSubCategory.setAdapter(subCategoryAdapter);

        // Units for the first subcategory load immediately, so the unit row matches the spinner's
        // initial pick; e.g. subcategories [X, Y] load X's units.
        setSubcategoryUnitAdapter(subCategories, subCategories.get(0).getSubcatname());
    }

    /**
     * Whether units exist is judged from the selected subcategory. If it has none, the unit row is
     * hidden and the unit adapter is cleared.
     */
    private void setSubcategoryUnitAdapter(List<SubcatItem> subCategories, String selectedSubCategoryName) {

        // Looked up by subcategory name in unitMap; null and empty lists both hide the row and
        // clear the spinner.
        if(unitMap.get(selectedSubCategoryName) == null || unitMap.get(selectedSubCategoryName).isEmpty()){
            layoutUnit.setVisibility(View.GONE);
            spinnerUnit.setAdapter(null);
            return;
        }

        // The unit selector is only shown for the self-consumption subcategory
        if(selectedSubCategoryName.equalsIgnoreCase("Eigenverbrauch")){
            layoutUnit.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the row's space, and the adapter is still set
            // below, so the add button finds a selected unit even though it isn't visible.
            layoutUnit.setVisibility(View.INVISIBLE);
        }


        List<UnitItem> unitItemList = unitMap.get(selectedSubCategoryName);
        SubCategoryUnitsSpinnerAdapter unitAdapter = new SubCategoryUnitsSpinnerAdapter(getActivity(), unitItemList, R.layout.item_spinner);
        spinnerUnit.setAdapter(unitAdapter);


    }

    @Override
    public void onError(String message) {
        // Hides the loader and shows the message as a short toast; the spinners keep whatever they
        // held before.
        layoutLoader.setVisibility(View.GONE);
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

    }
}
