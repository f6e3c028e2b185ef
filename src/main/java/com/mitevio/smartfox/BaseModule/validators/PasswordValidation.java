package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes a password of at least 6 characters, without spaces.
 */
public class PasswordValidation extends Validation {

    public PasswordValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.length() >= 6 && !value.contains(" ");
    }
}
