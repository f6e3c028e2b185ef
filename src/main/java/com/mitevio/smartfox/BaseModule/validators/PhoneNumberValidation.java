package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes a phone number: an optional +, then 6 to 15 digits, which spaces, dashes, dots,
 * slashes or brackets may separate.
 */
public class PhoneNumberValidation extends Validation {

    public PhoneNumberValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null || !value.trim().matches("\\+?[0-9 ./()-]+")) return false;
        int digits = value.replaceAll("[^0-9]", "").length();
        return digits >= 6 && digits <= 15;
    }
}
