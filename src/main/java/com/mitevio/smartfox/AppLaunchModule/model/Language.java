/*
 * Holds a language's code and description; the class has getters only and never assigns either
 * field.
 */
package com.mitevio.smartfox.AppLaunchModule.model;

public class Language {

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
