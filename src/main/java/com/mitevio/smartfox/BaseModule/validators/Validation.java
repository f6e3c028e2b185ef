package com.mitevio.smartfox.BaseModule.validators;

/**
 * A rule on one text field: validate() answers null when the value passes, else the message.
 */
public abstract class Validation {

    private final String errorMessage;

    protected Validation(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract boolean isValid(String value);

    public String validate(String value) {
        return isValid(value) ? null : errorMessage;
    }
}
