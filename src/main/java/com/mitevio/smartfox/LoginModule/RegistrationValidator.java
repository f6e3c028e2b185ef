/*
 * Checks the registration and profile-update form data and returns the text of the first rule that
 * fails, or null when all pass. The constructor builds one validator per kind of rule, each with
 * its own error text; the two methods then run the same checks in a fixed order and stop at the
 * first failure.
 */
package com.mitevio.smartfox.LoginModule;

import android.content.Context;

import com.mitevio.smartfox.BaseModule.validators.EmailValidation;
import com.mitevio.smartfox.BaseModule.validators.EmptyValidation;
import com.mitevio.smartfox.BaseModule.validators.PasswordValidation;
import com.mitevio.smartfox.BaseModule.validators.PhoneNumberValidation;
import com.mitevio.smartfox.BaseModule.validators.UserNameValidation;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;

public class RegistrationValidator {
	EmptyValidation emptyValidation;
	EmailValidation emailValidation;
	PhoneNumberValidation phoneNumberValidation;
	UserNameValidation userNameValidation;
	Context context;
	PasswordValidation passwordValidation;

	public RegistrationValidator(Context context) {
		this.context = context;
		// Each validator gets its own error string, but the methods below return their own
		// resource strings instead.
		emailValidation = new EmailValidation(context.getString(R.string.error_invalid_email));
		emptyValidation = new EmptyValidation(context.getString(R.string.error_field_empty));
		phoneNumberValidation = new PhoneNumberValidation(context.getString(R.string.error_invalid_phone));
		userNameValidation = new UserNameValidation(context.getString(R.string.error_invalid_user_name));
		passwordValidation = new PasswordValidation(context.getString(R.string.error_invalid_password));
	}

	/**
	 * The checks run in form order, so the user sees one message at a time, starting with the
	 * first field. For example, a blank first name with a bad email returns only the first-name
	 * error.
	 */
	public String validateAllFields(User user) {
		if (!emptyValidation.isValid(user.getFirstName())) {
			return context.getString(R.string.error_invalid_first_name);
		}
		if (!emptyValidation.isValid(user.getLastName())) {
			return context.getString(R.string.error_invalid_last_name);
		}
		if (!emailValidation.isValid(user.getEmail())) {
			return context.getString(R.string.error_invalid_email);
		}
		if (!phoneNumberValidation.isValid(user.getPhone())) {
			return context.getString(R.string.error_invalid_phone);
		}
		if (!userNameValidation.isValid(user.getUserName())) {
			return context.getString(R.string.error_invalid_user_name);
		}
		if (!passwordValidation.isValid(user.getPassword())) {
			return context.getString(R.string.error_invalid_password);
		}

		// The confirmation must pass the password rule on its own before equality is checked, so a
		// short confirmation gets the invalid-confirm message instead of the mismatch message.
		if (!passwordValidation.isValid(user.getConfirmPassword())) {
			return context.getString(R.string.error_invalid_confirm_password);
		}
		if (!user.getPassword().equals(user.getConfirmPassword())) {
			return context.getString(R.string.error_password_confirm_not_match);
		}
		return null;
	}
	/**
	 * Same checks as registration, except that the password is optional when updating a profile.
	 */
	public String validateForUpdateProfile(User user) {
		if (!emptyValidation.isValid(user.getFirstName())) {
			return context.getString(R.string.error_invalid_first_name);
		}
		if (!emptyValidation.isValid(user.getLastName())) {
			return context.getString(R.string.error_invalid_last_name);
		}
		if (!emailValidation.isValid(user.getEmail())) {
			return context.getString(R.string.error_invalid_email);
		}
		if (!phoneNumberValidation.isValid(user.getPhone())) {
			return context.getString(R.string.error_invalid_phone);
		}
		if (!userNameValidation.isValid(user.getUserName())) {
			return context.getString(R.string.error_invalid_user_name);
		}
		// A null, empty or all-space password such as "   " skips both checks and returns null. A
		// non-blank password only needs a valid confirmation that matches it exactly, and the
		// password itself is not run through the password rule.
		if (user.getPassword() != null && !user.getPassword().trim().isEmpty()) {

			if (!passwordValidation.isValid(user.getConfirmPassword())) {
				return context.getString(R.string.error_invalid_confirm_password);
			}
			if (!user.getPassword().equals(user.getConfirmPassword())) {
				return context.getString(R.string.error_password_confirm_not_match);
			}
		}
		return null;
	}
}
