/*
 * Callbacks a screen implements to follow a language download's progress, its result list or its
 * error text.
 */
package com.mitevio.smartfox.AppLaunchModule.manager;

import com.mitevio.smartfox.AppLaunchModule.model.Language;

import java.util.List;

public interface LanguagesLoadViewInterface {
    void showLoading();
    void onSuccess(List<Language> languages);
    void onError(String errorMsg);
}
