/*
 * Pairs the categories dialog's presenter and view: the presenter takes a device MAC in
 * loadCategories and answers with showLoader, then onSuccess with the category list or onError
 * with a message.
 */
package com.mitevio.smartfox.DashboardModule.presenter.dialogsPresenter;

import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.DashboardModule.model.dialogModels.Categories;

import java.util.List;

public interface DashboardDialogsContract {

    interface DashboardCategoryDialogPresenter extends MVPContract.Presenter<DashboardCatagoryView> {
        void loadCategories(String deviceMac);
    }


    interface DashboardCatagoryView extends MVPContract.View {
        void showLoader(String message);

        void onSuccess(List<Categories> catList);

        void onError(String message);
    }
}
