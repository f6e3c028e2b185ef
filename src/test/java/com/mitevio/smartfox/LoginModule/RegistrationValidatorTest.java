/*
 * Checks RegistrationValidator and the single-field validators directly, with Robolectric
 * supplying the context that resolves error strings. The validator returns null when every field
 * passes; otherwise it returns the message for a failing field. Each test therefore starts from a
 * form that passes and breaks one or two fields to see which message comes back.
 */
package com.mitevio.smartfox.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.mitevio.smartfox.BaseModule.validators.EmailValidation;
import com.mitevio.smartfox.BaseModule.validators.EmptyValidation;
import com.mitevio.smartfox.BaseModule.validators.PasswordValidation;
import com.mitevio.smartfox.BaseModule.validators.PhoneNumberValidation;
import com.mitevio.smartfox.BaseModule.validators.UserNameValidation;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RegistrationValidator validator = new RegistrationValidator(context);

    /**
     * Each call returns a fresh user that passes every rule, so changes made in one test don't
     * reach another.
     */
    private static User valid() {
        User user = new User();
        user.setFirstName("Clara");
        user.setLastName("Berger");
        user.setEmail("clara@example.com");
        user.setPhone("+43 660 1234567");
        user.setUserName("clara");
        user.setPassword("sonne123");
        user.setConfirmPassword("sonne123");
        return user;
    }

    @Test
    public void aCompleteFormPasses() {
        assertNull(validator.validateAllFields(valid()));
    }

    @Test
    public void theFirstFailingFieldInOrderIsReported() {
        User user = valid();
        // Email and phone are both bad and the email message is reported, so email is checked
        // before phone.
        user.setEmail("clara@");
        user.setPhone("12");
        assertEquals(context.getString(R.string.error_invalid_email), validator.validateAllFields(user));
        user.setEmail("clara@example.com");
        assertEquals(context.getString(R.string.error_invalid_phone), validator.validateAllFields(user));
        user.setPhone("0664 123 45 67");
        user.setUserName("c l");
        assertEquals(context.getString(R.string.error_invalid_user_name), validator.validateAllFields(user));
        user.setUserName("clara");
        user.setFirstName("  ");
        assertEquals(context.getString(R.string.error_invalid_first_name), validator.validateAllFields(user));
    }

    @Test
    public void confirmationIsCheckedOnItsOwnBeforeTheMatch() {
        User user = valid();
        // A four-letter confirmation fails its own password rule before any comparison with the
        // password.
        user.setConfirmPassword("kurz");
        assertEquals(context.getString(R.string.error_invalid_confirm_password), validator.validateAllFields(user));
        user.setConfirmPassword("sonne124");
        assertEquals(context.getString(R.string.error_password_confirm_not_match), validator.validateAllFields(user));
        // With the confirmation valid but different, a bad password is reported rather than the
        // mismatch.
        user.setPassword("kurz");
        assertEquals(context.getString(R.string.error_invalid_password), validator.validateAllFields(user));
    }

    @Test
    public void profileUpdateSkipsPasswordChecksWhenBlank() {
        User user = valid();
        // On a profile update, a blank password and a null confirmation skip the password checks.
        // Once a password is set, the missing confirmation is reported.
        user.setPassword(" ");
        user.setConfirmPassword(null);
        assertNull(validator.validateForUpdateProfile(user));
        user.setPassword("sonne123");
        assertEquals(context.getString(R.string.error_invalid_confirm_password), validator.validateForUpdateProfile(user));
    }

    @Test
    public void fieldRules() {
        // EmptyValidation treats whitespace as empty and returns its message; otherwise it returns
        // null.
        assertEquals("leer", new EmptyValidation("leer").validate(" "));
        assertNull(new EmptyValidation("leer").validate("x"));
        // An address with no dot in its domain is rejected; surrounding spaces, a plus sign and a
        // two-level domain are accepted.
        assertFalse(new EmailValidation("").isValid("anna@example"));
        assertTrue(new EmailValidation("").isValid(" anna.m+1@example.co.at "));
        assertTrue(new PhoneNumberValidation("").isValid("+41 (44) 123-45-67"));
        assertFalse(new PhoneNumberValidation("").isValid("call me"));
        // Sixteen digits after the plus sign are rejected.
        assertFalse(new PhoneNumberValidation("").isValid("+1234567890123456"));
        // Two characters are too short for a user name; dots, an underscore and digits are
        // allowed.
        assertFalse(new UserNameValidation("").isValid("ab"));
        assertTrue(new UserNameValidation("").isValid("anna.m_1"));
        // Five characters are too short, a space is refused, and null yields false rather than an
        // exception.
        assertFalse(new PasswordValidation("").isValid("12345"));
        assertFalse(new PasswordValidation("").isValid("mit leer"));
        assertFalse(new PasswordValidation("").isValid(null));
    }
}
