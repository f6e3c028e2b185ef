package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes a postal code of 4 or 5 digits (as in Austria, Switzerland and Germany), surrounding
 * spaces ignored.
 */
public class ZipCodeValidation extends Validation {

    public ZipCodeValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.trim().matches("[0-9]{4,5}");
    }
}
