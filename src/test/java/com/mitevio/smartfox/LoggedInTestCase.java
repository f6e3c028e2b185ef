package com.mitevio.smartfox;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.HomeModule.HomeActivity;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.stubserver.Store;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A test that runs after a login, with a fragment of the home screen on show. */
public abstract class LoggedInTestCase extends AppTestCase {

    @Before
    public void startPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Keeps what a login keeps (LoginPresenterImpl) for the seeded user of this name. */
    protected Store.User loginAs(String userName) {
        Store.User stored = server.store().findByUserName(userName);
        Gson gson = new Gson();
        User user = gson.fromJson(gson.toJson(stored.toJson(server.store().issueToken(stored))), User.class);
        PreferenceHelper prefs = PreferenceHelper.with(RuntimeEnvironment.getApplication());
        prefs.set("auth_key", user.getKey());
        prefs.set("user", gson.toJson(user));
        prefs.set("selected_device", user.getDefaultMac());
        return stored;
    }

    /**
     * Anna's screen at this drawer row, with the given device selected; with none (null) the
     * screen fetches the device list first.
     */
    protected <F extends Fragment> F openAsAnna(String mac, int position, Class<F> screen) {
        loginAs("anna");
        HomeActivity home = openHome();
        if (mac == null) PreferenceHelper.with(home).remove("selected_device");
        else PreferenceHelper.with(home).set("selected_device", mac);
        return openFromDrawer(home, position, screen);
    }
}
