/*
 * Checks a user's street, postal code and city in that order and returns the message for the first
 * field that fails, or null when all three pass.
 */
package com.mitevio.smartfox.UserModule;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.validators.EmptyValidation;
import com.mitevio.smartfox.BaseModule.validators.ZipCodeValidation;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

public class UpdateExtraDetailsValidator {

    Context context;

    EmptyValidation emptyValidation;
    ZipCodeValidation zipCodeValidation;

    public UpdateExtraDetailsValidator(Context context) {
        this.context = context;

        // The messages given to the validators are not what validateAllFields returns; it returns
        // its own message for each field.
        emptyValidation = new EmptyValidation(context.getString(R.string.error_field_empty));
        zipCodeValidation = new ZipCodeValidation(context.getString(R.string.error_invalid_postal_code));
    }

    public String validateAllFields(User user)
    {
        if (!emptyValidation.isValid(user.getStreet())) {
            return context.getString(R.string.error_invalid_street);
        }
        // A failing street hides any postal code or city error, because only the first failure is
        // reported.
        if (!zipCodeValidation.isValid(user.getZipCode())) {
            return context.getString(R.string.error_invalid_postal_code);
        }
        if (!emptyValidation.isValid(user.getCity())) {
            return context.getString(R.string.error_invalid_place);
        }

        return null;
    }
}
