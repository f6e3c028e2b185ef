package com.mitevio.smartfox.UserModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.LabelledEdittext;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;
import com.mitevio.smartfox.UserModule.views.MyProfileFragment;
import com.mitevio.smartfox.UserModule.views.ProfileEditActivity;
import com.mitevio.smartfox.stubserver.Store;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

public class ProfileEditActivityTest extends LoggedInTestCase {

    private ProfileEditActivity activity;

    /**
     * Starts the editor on the given page and stores it in the activity field that every other
     * helper reads. The main looper is then drained so work posted during setup has run before the
     * test touches the views.
     */
    private ActivityController<ProfileEditActivity> open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)
                .putExtra(ProfileEditActivity.INTENT_EXTRA_PAGE_POSITION, page);
        ActivityController<ProfileEditActivity> controller = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Returns the view as a LabelledEdittext through findViewById's generic type, so ids passed
     * here must name that view type.
     */
    private LabelledEdittext field(int id) {
        return activity.findViewById(id);
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private void next() {
        activity.findViewById(R.id.buttonContinue).performClick();
    }

    /** Continue with a form the validator refuses: its message, nothing sent. */
    private void refused(int message) throws Exception {
        // The server is not expected to be reached here, so there is nothing to poll for. A fixed
        // 200 ms pause and a main-looper drain give posted work a chance to run before the toast
        // and the loader are checked.
        next();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isLoaderShowing());
    }

    /** The stand-in server answers this path with an HTTP error (500). */
    private void failing(String path) {
        server.post(path, req -> { throw new IllegalStateException("down"); });
    }

    /** Continue against the failing path: its error, the loader gone, the page kept. */
    private void failsOnContinue(String path, int page) throws Exception {
        failing(path);
        // Clears earlier toasts so the wait below can only succeed on a toast raised by this
        // Continue.
        ShadowToast.reset();
        next();
        String error = activity.getString(R.string.alert_server_response_null);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isLoaderShowing());
        // A failed save must leave the pager where it was, because a success moves on a page.
        assertEquals(page, page());
    }

    @Test
    public void anHttpErrorOnSavingShowsTheErrorOnEachPage() throws Exception {
        // The picture page needs this permission before its gallery button does anything; it is
        // granted up front because the third page is exercised later in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Caching the languages keeps page 1 from fetching them, so its only request is the
        // failing update.
        PreferenceHelper.with(RuntimeEnvironment.getApplication()).set("languages", new Gson().toJson(server.store().languages()));
        loginAs("anna");
        open(0);
        failsOnContinue("/api/userupdate", 0);
        // Each page is tested in its own activity, opened on that page, because a failed save
        // never advances the pager.
        activity.finish();
        open(1);
        failsOnContinue("/api/userprefupdate", 1);
        activity.finish();
        open(2);
        pickAndCropAPicture();
        failsOnContinue("/api/profilepicupdate", 2);
        // On success the picture page finishes the activity, as the upload test shows, so a failed
        // upload must keep it open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changedBaseDataIsSavedAndTheAddressPageShown() throws Exception {
        Store.User anna = loginAs("anna");
        open(0);
        assertEquals("Anna", field(R.id.editFirstName).getText());
        field(R.id.editFirstName).setText("Annette");
        field(R.id.editEmail).setText("annette@example.com");
        next();
        waitFor(() -> page() == 1);
        assertEquals("Annette", anna.firstName);
        assertEquals("annette@example.com", anna.email);
        // The password fields were left empty, and the stored password must stay unchanged.
        assertEquals("anna1234", anna.password);
    }

    @Test
    public void invalidBaseDataIsNotSent() throws Exception {
        Store.User anna = loginAs("anna");
        open(0);
        // "anna@" has no domain and must be refused with the e-mail message.
        field(R.id.editEmail).setText("anna@");
        refused(R.string.error_invalid_email);
        field(R.id.editEmail).setText("anna@example.com");
        field(R.id.editFirstName).setText("Annette");
        field(R.id.editPassword).setText("sonne123");
        // The confirmation differs by one character, so the mismatch message comes even though
        // every other field is valid.
        field(R.id.editConfirmPassword).setText("sonne124");
        refused(R.string.error_password_confirm_not_match);
        assertEquals(0, page());
        // Both refused attempts must leave the server's record untouched, including the first name
        // typed before the second attempt.
        assertEquals("Anna", anna.firstName);
        assertEquals("anna1234", anna.password);
    }

    @Test
    public void continueStillWorksAfterTheScreenWasRecreated() throws Exception {
        Store.User anna = loginAs("anna");
        // After recreate the controller returns a new activity. The field is replaced, so the
        // helpers act on the new instance and not the destroyed one.
        activity = open(0).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        field(R.id.editFirstName).setText("Annette");
        next();
        waitFor(() -> page() == 1);
        assertEquals("Annette", anna.firstName);
    }

    @Test
    public void addressLanguageAndCurrencyAreSavedAndThePicturePageShown() throws Exception {
        Store.User anna = loginAs("anna");
        open(1); // the languages are not cached yet: the page fetches them
        Spinner language = activity.findViewById(R.id.spinnerLanguage);
        // The language spinner gets its adapter only once the fetched languages arrive.
        waitFor(() -> language.getAdapter() != null);
        assertEquals("Hauptstraße 12", field(R.id.editStreet).getText());
        field(R.id.editStreet).setText("Seestrasse 3");
        field(R.id.editPostalCode).setText("8002");
        field(R.id.editPlace).setText("Zürich");
        field(R.id.editCountry).setText("Schweiz");
        language.setSelection(1); // English
        ((Spinner) activity.findViewById(R.id.spinnerCurrency)).setSelection(1);
        next();
        waitFor(() -> page() == 2);
        assertEquals("Seestrasse 3", anna.street);
        assertEquals("8002", anna.zipCode);
        assertEquals("Zürich", anna.city);
        assertEquals("en", anna.language);
        assertEquals(true, anna.swiss);
    }

    @Test
    public void theAddressIsSavedWhenTheLanguagesCouldNotBeLoaded() throws Exception {
        // With the language list failing, page 1 has no languages to offer; Continue must still
        // save the address.
        server.get("/api/languages", req -> { throw new IllegalStateException("down"); });
        Store.User anna = loginAs("anna");
        open(1);
        field(R.id.editStreet).setText("Seestrasse 3");
        next();
        waitFor(() -> page() == 2);
        assertEquals("Seestrasse 3", anna.street);
        // The server's language stays at the user's existing "de", since nothing could be chosen.
        assertEquals("de", anna.language);
    }

    @Test
    public void anEmptyStreetOrABadPostalCodeIsNotSent() throws Exception {
        Store.User anna = loginAs("anna");
        PreferenceHelper.with(RuntimeEnvironment.getApplication()).set("languages", new Gson().toJson(server.store().languages()));
        open(1);
        // A street made only of spaces counts as empty.
        field(R.id.editStreet).setText(" ");
        refused(R.string.error_invalid_street);
        field(R.id.editStreet).setText("Seestrasse 3");
        // An inner space makes the postal code invalid, whereas the validator test shows spaces
        // around the code are accepted.
        field(R.id.editPostalCode).setText("80 02");
        refused(R.string.error_invalid_postal_code);
        assertEquals(1, page());
        assertEquals("Hauptstraße 12", anna.street);
    }

    @Test
    public void aPickedPictureIsCroppedSquareAndUploaded() throws Exception {
        // Without this permission the gallery button on the picture page would not start the pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store.User anna = loginAs("anna");
        open(2);
        pickAndCropAPicture();

        next();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.success_updated_profilepic), ShadowToast.getTextOfLatestToast());
        // The bytes are read from the store under the path the user record now points to. The 300
        // x 200 source comes back 200 x 200, so the crop is a square of the shorter side.
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(server.store().file(anna.profileUrl)));
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());

        // the profile shows it back, fetched from the server
        MyProfileFragment profile = openFromDrawer(openHome(), 0, MyProfileFragment.class);
        ImageView picture = profile.getView().findViewById(R.id.imageProfile);
        // Picasso hands its pictures over in batches 200 ms apart, by the clock the test moves
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 200;
        });
    }

    /** Picks a 300 x 200 image from the gallery and crops it, as the picture page asks. */
    private void pickAndCropAPicture() throws Exception {
        // The shadow records activities started for a result and lets the test deliver results
        // back as the system would.
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.buttonGallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the gallery's answer: a 300 x 200 image
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Delivering the pick result makes the page start uCrop for a result; that request is
        // taken from the shadow.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The cropper runs for real under Robolectric, and its result code and intent are passed
        // back unchanged to the picture page.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
    }
}
