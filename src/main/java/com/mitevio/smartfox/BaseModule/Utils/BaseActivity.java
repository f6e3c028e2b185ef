/*
 * Base screen for the app's activities, wiring in an optional MVP presenter, crash and analytics
 * reporting, permission routing, a custom toolbar and an overlay loader. onCreate builds the
 * presenter through the subclass's createPresenter and attaches this activity as its view, and
 * onDestroy detaches it. The toolbar and loader are opt-in: a subclass calls configureToolbar and
 * configureLoader after its layout is set, and until then the show and hide helpers do nothing
 * because their views are null.
 */
package com.mitevio.smartfox.BaseModule.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.mitevio.smartfox.BaseModule.Utils.permissionHandler.PermissionUtils;
import com.mitevio.smartfox.BaseModule.basePresenters.MVPContract;
import com.mitevio.smartfox.BaseModule.customViews.TextViewPlus;
import com.mitevio.smartfox.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

public abstract class BaseActivity <P extends MVPContract.Presenter> extends AppCompatActivity implements MVPContract.View {

    private static final String TAG = BaseActivity.class.getSimpleName();
    private Toolbar toolbar;
    private ImageView imageDrawer, imageHome;
    private CircularProgressView progressBar;
    private TextViewPlus textProcessing, textToolbarTitle;
    private RelativeLayout loaderLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PermissionUtils is a singleton holding one activity. Registering here and again in
        // onResume keeps its requests tied to the screen in front.
        PermissionUtils.getInstance().setActivity(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Fabric.with(this, new Crashlytics());
        presenter = createPresenter();
        // Subclasses may return null from createPresenter, as the splash screen does, and then no
        // view is attached.
        if (presenter != null) presenter.attachView(this);
    }

    @Override
    protected void onResume() {
        PermissionUtils.getInstance().setActivity(this);
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework's handling, so the singleton can answer the request it
        // started.
        PermissionUtils.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate and is skipped when no presenter was created.
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }

    public void setToolbarTitle(String title) {
        if (textToolbarTitle != null) textToolbarTitle.setText(title);
    }

    protected void configureToolbar() {
        // Requires a layout that contains tool_bar. The title and home views inside it are then
        // assumed present, since they are used without null checks.
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            imageDrawer = toolbar.findViewById(R.id.imageDrawer);
            imageHome = toolbar.findViewById(R.id.imageHome);
            textToolbarTitle = toolbar.findViewById(R.id.textTitle);
            // The built-in title is hidden by transparent colours and by disabling its display.
            // Any activity title is copied into the custom text view instead.
            toolbar.setTitleTextColor(getResources().getColor(android.R.color.transparent));
            toolbar.setSubtitleTextColor(getResources().getColor(android.R.color.transparent));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            if (getSupportActionBar().getTitle() != null)
                textToolbarTitle.setText(getSupportActionBar().getTitle().toString());
            imageHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onHomeClick returns true when the subclass handled the tap; false falls
                    // through to onBackPressed, which may first close the loader.
                    if (!onHomeClick()) onBackPressed();
                }
            });
        }else {
            Logger.e(TAG, "Toolbar null");
        }
    }

    protected void configureToolbarWithHomeIcon() {
        configureToolbar();
        // Like configureToolbar, this expects a toolbar in the layout, since imageHome is used
        // without a check.
        imageHome.setImageResource(R.drawable.ic_action_home);
    }

    protected abstract boolean onHomeClick();

    protected abstract P createPresenter();

    protected void configureLoader() {
        try {
            // Must run after the layout is set. Missing views leave the fields null, which makes
            // showProcessing and hideProcessing do nothing.
            loaderLayout = findViewById(R.id.loaderLayout);
            progressBar = findViewById(R.id.progressLoading);
            textProcessing = findViewById(R.id.textProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProcessing(String message) {
        if (loaderLayout != null && textProcessing != null) {
            loaderLayout.setVisibility(View.VISIBLE);
            textProcessing.setText(message);
        }
    }

    public void hideProcessing() {
        if (loaderLayout != null) {
            loaderLayout.setVisibility(View.GONE);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextViewPlus getToolbarTitleView() {
        return textToolbarTitle;
    }

    public ImageView getImageDrawer() {
        return imageDrawer;
    }

    public ImageView getImageHome() {
        return imageHome;
    }

    public void hideDrawer() {
        // INVISIBLE rather than GONE, so the icon's space stays reserved.
        if (imageDrawer != null) imageDrawer.setVisibility(View.INVISIBLE);
    }

    public void showDrawer() {
        if (imageDrawer != null) imageDrawer.setVisibility(View.VISIBLE);
    }

    public void showAsHome() {
        if (imageHome != null) {
            imageHome.setVisibility(View.VISIBLE);
            imageHome.setImageResource(R.drawable.ic_action_home);
            // The tag records which drawable id is shown, so callers can read back whether the
            // button acts as home or back.
            imageHome.setTag(R.drawable.ic_action_home);
        }
    }

    public void showAsBack() {
        if (imageHome != null) {
            imageHome.setImageResource(R.drawable.ic_nav_back);
            imageHome.setTag(R.drawable.ic_nav_back);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible loader swallows this Back press. isShown also requires every ancestor to be
        // visible, so a loader inside a hidden parent lets Back proceed.
        if (loaderLayout != null && loaderLayout.isShown()) {
            loaderLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isLoaderShowing() {
        return (loaderLayout != null && loaderLayout.isShown());
    }
}
