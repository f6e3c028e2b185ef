/*
 * Exercises the address-page validator and the postal-code rule it relies on, without any screen.
 * The first test fills a User one field at a time and checks that the first failing check decides
 * the message. The second test feeds edge cases straight to ZipCodeValidation.
 */
package com.mitevio.smartfox.UserModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.validators.ZipCodeValidation;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateExtraDetailsValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void streetThenPostalCodeThenPlaceAreChecked() {
        UpdateExtraDetailsValidator validator = new UpdateExtraDetailsValidator(context);
        User user = new User();
        // A bad postal code is set from the start, so once the street passes, this code is what
        // fails next, which shows the order of the checks.
        user.setZipCode("12");
        assertEquals(context.getString(R.string.error_invalid_street), validator.validateAllFields(user));
        user.setStreet("Seestrasse 3");
        assertEquals(context.getString(R.string.error_invalid_postal_code), validator.validateAllFields(user));
        user.setZipCode("8002");
        assertEquals(context.getString(R.string.error_invalid_place), validator.validateAllFields(user));
        user.setCity("Zürich");
        assertNull(validator.validateAllFields(user)); // address, country and language are optional
    }

    @Test
    public void postalCodesHaveFourOrFiveDigits() {
        // The constructor is given an empty string, and the test checks only isValid.
        ZipCodeValidation zip = new ZipCodeValidation("");
        assertTrue(zip.isValid("8002"));
        // Surrounding spaces are accepted, so the check trims before counting digits.
        assertTrue(zip.isValid(" 10115 "));
        assertFalse(zip.isValid("123"));
        // Six digits fail, so the upper limit is five.
        assertFalse(zip.isValid("101150"));
        assertFalse(zip.isValid("A-1010"));
        // Null is answered false, not with an exception.
        assertFalse(zip.isValid(null));
    }
}
