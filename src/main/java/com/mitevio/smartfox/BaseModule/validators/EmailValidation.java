/*
 * Accepts a trimmed address made of a local part, an @, a domain of letters, digits, dots or
 * dashes, and a final letters-only suffix.
 */
package com.mitevio.smartfox.BaseModule.validators;

/**
 * Passes an e-mail address: name@domain.tld.
 */
public class EmailValidation extends Validation {

    public EmailValidation(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        return value != null && value.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }
}
