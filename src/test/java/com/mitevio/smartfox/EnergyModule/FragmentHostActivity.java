package com.mitevio.smartfox.EnergyModule;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.BaseActivity;
import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.stubserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Hosts one screen fragment until HomeActivity, which hosts them in the app, is in the build. */
public class FragmentHostActivity extends BaseActivity {

    static final int CONTAINER = View.generateViewId();

    /** Anna's first device. */
    public static final String MAC = "00:1A:2B:3C:4D:5E";

    /** Signs anna in; with a MAC it is the selected device, else the screens fetch the list. */
    public static void signIn(ApiServer server, String mac) {
        PreferenceHelper prefs = PreferenceHelper.with(RuntimeEnvironment.getApplication());
        prefs.set("auth_key", server.store().issueToken(server.store().findByUserName("anna")));
        if (mac != null) prefs.set("selected_device", mac);
    }

    /** Starts the host with the fragment in it and runs the main looper once. */
    public static <F extends Fragment> F host(F fragment) {
        ActivityInfo info = new ActivityInfo();
        info.name = FragmentHostActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.theme = RuntimeEnvironment.getApplication().getApplicationInfo().theme;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(CONTAINER);
        setContentView(root);
    }

    @Override
    protected boolean onHomeClick() {
        return false;
    }

    @Override
    protected MVPContract.Presenter createPresenter() {
        return null;
    }
}
