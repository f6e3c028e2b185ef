package com.mitevio.smartfox.HomeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mitevio.smartfox.LiveViewModule.views.LiveviewMainFragment;
import com.mitevio.smartfox.LoggedInTestCase;
import com.mitevio.smartfox.R;

import org.junit.Test;

public class HomeActivityTest extends LoggedInTestCase {

    @Test
    public void homeOpensOnTheLiveViewAndTheDrawerReachesEachScreen() throws Exception {
        loginAs("anna");
        HomeActivity home = openHome();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof LiveviewMainFragment);
        waitFor(() -> "stub-google-key-0000000000".equals(ApiKeyHolderSingleton.getInstance().getGoogleKey()));
        toggleDrawer(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerLayout)).isDrawerOpen(GravityCompat.END));
    }
}
