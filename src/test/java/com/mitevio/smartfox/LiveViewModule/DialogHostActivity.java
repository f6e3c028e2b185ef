package com.mitevio.smartfox.LiveViewModule;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the live view dialogs in tests until the app's home screen is in the build. */
public class DialogHostActivity extends AppCompatActivity {
}
