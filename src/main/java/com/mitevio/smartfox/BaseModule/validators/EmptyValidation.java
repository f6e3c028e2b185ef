package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes any value that is not null and not blank.
 */
public class EmptyValidation extends Validation {

    public EmptyValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
