/*
 * Builds the navigation drawer: a profile header, six menu entries, a logout footer and an app
 * version label. Every selection goes through initDrawerMenuData, whether it comes from a header
 * tap, a footer tap, a list click or an Integer posted on EventBus. That method rebuilds the list
 * with the chosen entry highlighted and passes the position to the hosting activity through
 * NavStateListener. The header's name and avatar come from the "user" preference JSON on each
 * resume. While the fragment is started, they are also refreshed from User events on EventBus.
 */
package com.mitevio.smartfox.HomeModule.fragments;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mitevio.smartfox.BaseModule.Utils.PreferenceHelper;
import com.mitevio.smartfox.BaseModule.customViews.CircleImageView;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.BaseModule.networkLayer.RestClient;
import com.mitevio.smartfox.HomeModule.adapters.DrawerMenuListAdapter;
import com.mitevio.smartfox.HomeModule.model.DrawerItems;
import com.mitevio.smartfox.LoginModule.model.User;
import com.mitevio.smartfox.R;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationDrawerFragment extends Fragment {

    public static final String BUNDLE_KEY_IS_FIRST_TIME_LOADING = "BUNDLE_KEY_IS_FIRST_TIME_LOADING";
    /**
     * Position sentinels passed to initDrawerMenuData and the listener: 0 is the header and
     * Integer.MAX_VALUE is the logout footer. Positions 1 to 6 are menu entries.
     */
    public static final int HEADER_POSITION = 0;
    public static final int FOOTER_POSITION = Integer.MAX_VALUE;
    public static final String EVENT_DRAWER_OPENED = "EVENT_DRAWER_OPENED";

    /**
     * List position 3 is the third menu entry, the one using the energy icon, because the header
     * occupies position 0.
     */
    public static final int LAUNCH_ENERGY_FRAGMENT = 3;

    ArrayList<DrawerItems> drawerMenuItems;
    private DrawerMenuListAdapter menuListAdapter;

    private ListView listView;
    private RelativeLayout layoutLogout;

    private TextViewPlus appVersion;
    private CircleImageView imageAvatar;
    private TextViewPlus textName;
    NavStateListener navStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        listView = rootView.findViewById(R.id.optionsList);
        layoutLogout = rootView.findViewById(R.id.layoutLogout);

        // The header is added as non-selectable, so list item clicks do not fire for it and its
        // own click listener handles it. Because it takes position 0, menu entries start at
        // position 1.
        ViewGroup header = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.item_nav_header, listView, false);
        listView.addHeaderView(header, null, false);

        imageAvatar = header.findViewById(R.id.imageProfile);
        textName = header.findViewById(R.id.textProfile);

        appVersion = rootView.findViewById(R.id.appVersion);

        // On first load, position 1 highlights the first entry and reports it to the listener.
        // Otherwise -1 highlights nothing but is still passed to the listener.
        if (getArguments() != null && getArguments().getBoolean(BUNDLE_KEY_IS_FIRST_TIME_LOADING))
            initDrawerMenuData(1);
        else initDrawerMenuData(-1);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDrawerMenuData(HEADER_POSITION);
            }
        });

        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDrawerMenuData(FOOTER_POSITION);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                initDrawerMenuData(position);
            }
        });

        appVersion.setText(appVersion());

        return rootView;
    }

    @Override
    public void onResume() {
        // With no saved user the default is "", for which Gson returns null, so populateUserData
        // leaves the header unchanged.
        String userData = PreferenceHelper.with(getActivity()).getString("user", "");
        User user = new Gson().fromJson(userData, User.class);
        populateUserData(user);

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to the started state.
        // The sticky User event is replayed on each registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement NavStateListener.
        navStateListener = (NavStateListener) context;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(User user) {
        populateUserData(user);
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(Integer position) {
        initDrawerMenuData(position);
    }

    private void initDrawerMenuData(int position) {

        // For a demo login, header taps are ignored entirely: nothing is rebuilt and the listener
        // is not called.
        User user = new Gson().fromJson(PreferenceHelper.with(getActivity()).getString("user"), User.class);
        if (user != null && user.isDemoLogin() && position == HEADER_POSITION)
            return;

        int[] drawableIds = {
                R.drawable.ic_drawer_liveview,
                R.drawable.ic_drawer_meineanlage,
                R.drawable.ic_drawer_energie,
                R.drawable.ic_drawer_power,
                R.drawable.ic_drawer_settings,
                R.drawable.ic_drawer_support
        };

        String[] menuTexts = getActivity().getResources().getStringArray(R.array.nav_texts);

        // The list is rebuilt on each call, which clears any previous selection; nav_texts must
        // hold at least six strings. For example, position 3 selects index 2, while 0, -1 and
        // Integer.MAX_VALUE select nothing.
        drawerMenuItems = new ArrayList<>();
        drawerMenuItems.add(new DrawerItems(drawableIds[0], menuTexts[0]));
        drawerMenuItems.add(new DrawerItems(drawableIds[1], menuTexts[1]));
        drawerMenuItems.add(new DrawerItems(drawableIds[2], menuTexts[2]));
        drawerMenuItems.add(new DrawerItems(drawableIds[3], menuTexts[3]));
        drawerMenuItems.add(new DrawerItems(drawableIds[4], menuTexts[4]));
        drawerMenuItems.add(new DrawerItems(drawableIds[5], menuTexts[5]));

        // list positions are shifted by one because of the header view
        if (position > HEADER_POSITION && position < FOOTER_POSITION)
            drawerMenuItems.get(position - 1).setSelected(true);

        // pass the ArrayList object to the adapter
        menuListAdapter = new DrawerMenuListAdapter(getActivity(), drawerMenuItems);
        // A new adapter replaces the old one on every selection rather than updating it.
        listView.setAdapter(menuListAdapter);

        // The listener receives the raw position, including the sentinels 0, -1 and
        // Integer.MAX_VALUE.
        if (navStateListener != null)
            navStateListener.onItemClicked(position);
    }

    private void populateUserData(User user) {
        if (user != null) {
            // A missing part is dropped: first name "A" with no last name gives "A " (trailing
            // space), and no first name with last name "B" gives "B".
            String name = ((user.getFirstName() == null) ? "" : user.getFirstName() + " ") + (user.getLastName() == null ? "" : user.getLastName());
            textName.setText(name);

            // The profile path is appended to the server host; a null path loads the bare host. The
            // image is only scaled down to 60x60, and the placeholder also shows on error.
            Picasso.get()
                    .load(System.getProperty(RestClient.BASE_URL_SETTING, "https://my.vendor.example") + (user.getProfileUrl() != null ? user.getProfileUrl() : ""))
                    .placeholder(R.drawable.ic_profile_picholder)
                    .resize(60, 60)
                    .onlyScaleDown()
                    .error(R.drawable.ic_profile_picholder)
                    .into(imageAvatar);
        }
    }

    /**
     * Returns "Version " followed by versionName, or an empty string if the package lookup fails.
     */
    public String appVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pInfo.versionName;
            version = "Version " + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Implemented by the host activity, which receives every drawer position chosen in this
     * fragment.
     */
    public interface NavStateListener {
        public void onItemClicked(int position);
    }

}
