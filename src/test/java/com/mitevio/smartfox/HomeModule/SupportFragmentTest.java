/*
 * Opens the support screen at drawer position 6 and drives its two buttons. Call goes through a
 * phone permission request, which is answered by hand before the dial intent starts. Message needs
 * a mail activity registered in the shadow package manager so its mailto intent can resolve.
 */
package com.mitevio.smartfox.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.mitevio.smartfox.HomeModule.fragments.SupportFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SupportFragmentTest extends LoggedInTestCase {

    @Test
    public void callAsksForThePhonePermissionThenDials() {
        loginAs("anna");
        HomeActivity home = openHome();
        openFromDrawer(home, 6, SupportFragment.class);
        ShadowActivity shadow = shadowOf(home);
        // Clears activities started while home was opening, so only what the tap starts is seen.
        shadow.clearNextStartedActivities();
        home.findViewById(R.id.buttonCall).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Clears again so that only what follows the grant counts.
        shadow.clearNextStartedActivities();

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer a permission request by itself, so the grant is delivered by
        // hand with the request's own code and permissions.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent carries a tel: URI with the support number.
        assertEquals("tel:0043000000000", call.getDataString());
    }

    @Test
    public void messageOpensMailToTheSupportAddress() {
        loginAs("anna");
        HomeActivity home = openHome();
        openFromDrawer(home, 6, SupportFragment.class);
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        // The filter lets the registered compose activity resolve a SENDTO intent with the default
        // category and the mailto scheme.
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(mailApp, mail);
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.buttonMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The first recipient is the support address.
        assertEquals("support@vendor.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
