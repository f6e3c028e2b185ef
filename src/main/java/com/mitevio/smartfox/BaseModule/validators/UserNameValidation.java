package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes a user name of 3 to 30 letters, digits, dots, dashes or underscores.
 */
public class UserNameValidation extends Validation {

    public UserNameValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.matches("[A-Za-z0-9._-]{3,30}");
    }
}
