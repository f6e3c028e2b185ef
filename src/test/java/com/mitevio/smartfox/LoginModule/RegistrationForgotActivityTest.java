/*
 * Drives RegistrationForgotActivity in both its layouts. Layout 0 is the two-step registration: a
 * form, then a privacy step with four consent boxes. Layout 1 is the forgotten-password form.
 * Success shows in the server's store and in the activity finishing. Failure must show the generic
 * error toast, hide the loader and keep the activity open. failing installs a throwing handler
 * before the form is sent, so both requests can be checked on their HTTP-error path.
 */
package com.mitevio.smartfox.LoginModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.mitevio.smartfox.AppTestCase;
import com.mitevio.smartfox.BaseModule.customViews.EditText;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.LoginModule.views.RegistrationForgotActivity;
import com.mitevio.smartfox.LoginModule.views.RegistrationFragment;
import com.mitevio.smartfox.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationForgotActivityTest extends AppTestCase {

    @Before
    public void clearFormCache() {
        // The field is static and these tests never destroy their activities, so without this
        // reset a form typed in an earlier test would carry over.
        RegistrationFragment.user = null; // a finished activity clears it in onDestroy
    }

    /**
     * The layout extra selects which form the activity shows; the idle lets its fragment be added
     * before any field is looked up.
     */
    private RegistrationForgotActivity open(int layout) {
        Intent intent = new Intent().putExtra(RegistrationForgotActivity.INTENT_EXTRA_LAYOUT, layout);
        RegistrationForgotActivity activity = Robolectric.buildActivity(RegistrationForgotActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(RegistrationForgotActivity activity, int id, String text) {
        ((LabelledEdittext) activity.findViewById(id)).setText(text);
    }

    /** Step one with the given user name, then the privacy step with the given consents. */
    private RegistrationForgotActivity register(String userName, boolean... consents) {
        // consents must hold at least four values, one per box, or the loop below runs past its
        // end.
        RegistrationForgotActivity activity = open(0);
        type(activity, R.id.editFirstName, "Clara");
        type(activity, R.id.editSurName, "Berger");
        type(activity, R.id.editUserName, userName);
        type(activity, R.id.editEmail, userName + "@example.com");
        type(activity, R.id.editCompany, "Berger Solar");
        type(activity, R.id.editPhone, "+43 660 1234567");
        type(activity, R.id.editPassword, "sonne123");
        type(activity, R.id.editConfirmPassword, "sonne123");
        // The first click validates step one and moves to the privacy step. The idle completes
        // that switch so the consent boxes exist before they are ticked.
        activity.findViewById(R.id.buttonRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int[] boxes = {R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4};
        for (int i = 0; i < boxes.length; i++)
            ((CheckBox) activity.findViewById(boxes[i])).setChecked(consents[i]);
        // The second click sends the registration, whose answer arrives asynchronously.
        activity.findViewById(R.id.buttonRegister).performClick();
        return activity;
    }

    @Test
    public void registrationStoresTheNewUserAndCloses() throws Exception {
        final RegistrationForgotActivity activity = register("clara", true, true, true, true);
        waitFor(() -> activity.isFinishing());
        assertNotNull(server.store().findByUserName("clara"));
        assertEquals("Berger", server.store().findByUserName("clara").lastName);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takenUserNameShowsTheErrorAndStays() throws Exception {
        // A user name already in the store is refused by the server, which shows as the generic
        // error toast.
        final RegistrationForgotActivity activity = register("anna", true, true, true, true);
        String error = activity.getString(R.string.alert_server_response_null);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(activity.isLoaderShowing());
    }

    /** The stand-in server answers this path with an HTTP error (500). */
    private void failing(String path) {
        // The handler throws on every request to the path.
        server.post(path, req -> { throw new IllegalStateException("down"); });
    }

    /** The error of a failed answer is shown, the loader is gone and the screen stays. */
    private static void errorShown(RegistrationForgotActivity activity) throws Exception {
        String error = activity.getString(R.string.alert_server_response_null);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(activity.isLoaderShowing());
    }

    @Test
    public void anHttpErrorOnRegistrationShowsTheErrorAndStays() throws Exception {
        failing("/api/register");
        errorShown(register("clara", true, true, true, true));
    }

    @Test
    public void privacyStepWithoutEveryConsentSendsNothing() throws Exception {
        RegistrationForgotActivity activity = register("clara", true, true, true, false);
        // The pause and idle give any request time to reach the store; afterwards nothing may be
        // stored and the activity must still be open.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.store().findByUserName("clara"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invalidFirstStepStaysWithTheFirstError() {
        RegistrationForgotActivity activity = open(0);
        type(activity, R.id.editFirstName, "Clara");
        activity.findViewById(R.id.buttonRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first name is filled, yet the last-name error is reported, so the last name is
        // checked ahead of the other empty fields.
        assertEquals(activity.getString(R.string.error_invalid_last_name), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.editFirstName));
    }

    private RegistrationForgotActivity forgot(String email) {
        // The email goes into layout 1's field, and buttonResetPass sends the request.
        RegistrationForgotActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.editEmail)).setText(email);
        activity.findViewById(R.id.buttonResetPass).performClick();
        return activity;
    }

    @Test
    public void forgotPasswordForAKnownEmailSucceeds() throws Exception {
        final RegistrationForgotActivity activity = forgot("ben@example.com");
        // A known email ends with the activity finishing and showing the success toast.
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.success_forgot_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordForAnUnknownEmailShowsAnError() throws Exception {
        // An unknown email gets an error answer, and the activity stays open.
        final RegistrationForgotActivity activity = forgot("nobody@example.com");
        String error = activity.getString(R.string.alert_server_response_null);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anHttpErrorOnForgotPasswordShowsTheErrorAndStays() throws Exception {
        failing("/api/forgetPwd");
        errorShown(forgot("ben@example.com"));
    }

    @Test
    public void forgotPasswordRefusesABadEmailWithoutAsking() {
        RegistrationForgotActivity activity = forgot("not-an-email");
        // No wait or idle comes first: the toast already exists after the click, because the email
        // is refused before any request.
        assertEquals(activity.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isLoaderShowing());
        assertTrue(!activity.isFinishing());
    }
}
