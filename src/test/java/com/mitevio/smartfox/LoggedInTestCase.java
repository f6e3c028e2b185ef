package com.mitevio.smartfox;

import com.google.gson.Gson;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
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
}
