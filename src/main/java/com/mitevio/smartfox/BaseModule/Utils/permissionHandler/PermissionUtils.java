/*
 * Keeps one shared helper that asks the current activity for runtime permissions; setActivity must
 * come before any request, since every check and dialog uses that activity. requestPermissions
 * narrows the list to the missing permissions and may first go through the caller's rationale
 * step. ask then records the callback as pending and starts the system request. The activity must
 * pass its permission answer to onRequestPermissionResult, which hands a ResultSet to that
 * callback once.
 */
package com.mitevio.smartfox.BaseModule.Utils.permissionHandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the activity in front for runtime permissions and hands the answer to the caller's
 * callback. Permissions already granted are answered at once; when Android advises a rationale,
 * the caller shows it first and the request goes on once the user agrees.
 */
public class PermissionUtils {

    /**
     * Ties the system's answer to this helper; onRequestPermissionResult drops answers with any
     * other code.
     */
    private static final int REQUEST_CODE = 4711;
    private static PermissionUtils instance;

    /**
     * Used directly by the checks, the request and the dialog, so it must be set before any of
     * them run.
     */
    private Activity activity;
    /**
     * Only one request is tracked at a time: an ask made before the previous answer arrives
     * replaces the waiting callback.
     */
    private IOnPermissionResult pending;

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) instance = new PermissionUtils();
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(final IOnPermissionResult callback, String... permissions) {
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // A rationale is needed if any one of the missing permissions advises it.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            // Nothing is missing: the null grantResults make ResultSet mark every asked permission
            // as granted, with no system dialog.
            callback.onPermissionResult(new ResultSet(permissions, null));
            return;
        }
        // Only the missing permissions are asked for, so later results cover just these.
        final String[] asked = missing.toArray(new String[0]);
        if (rationale) {
            callback.onRationaleRequested(new IOnRationaleProvided() {
                @Override
                public void onRationaleProvided(boolean proceed) {
                    if (proceed) ask(callback, asked);
                    else callback.onPermissionResult(new ResultSet(asked, new int[]{}));
                }
            }, asked);
            return;
        }
        ask(callback, asked);
    }

    private void ask(IOnPermissionResult callback, String[] permissions) {
        pending = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer that arrives while nothing is pending is ignored.
        if (requestCode != REQUEST_CODE || pending == null) return;
        IOnPermissionResult callback = pending;
        // Cleared before the callback runs, so a callback that asks again can set a new pending
        // callback.
        pending = null;
        callback.onPermissionResult(new ResultSet(permissions, grantResults));
    }

    /**
     * Shows why the permissions are needed; OK goes on with the request, Cancel refuses it.
     * buttonText names the OK button (null: the platform's OK).
     */
    public void showRationaleInDialog(String title, String message, String buttonText,
                                      final IOnRationaleProvided callback) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText != null ? buttonText : activity.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onRationaleProvided(true);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRationaleProvided(false);
                    }
                })
                .show();
    }

    public interface IOnPermissionResult {
        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    public interface IOnRationaleProvided {
        void onRationaleProvided(boolean proceed);
    }

    /**
     * Which of the asked permissions are granted; grantResults null means all of them, and a
     * permission without a result is refused.
     */
    public static class ResultSet {
        private final Map<String, Boolean> granted = new HashMap<>();

        /**
         * Pairs names and results by index: permissions [A, B] with grantResults [GRANTED] give A
         * granted and B refused, because B has no result.
         */
        ResultSet(String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++)
                granted.put(permissions[i], grantResults == null || (i < grantResults.length
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }

        public boolean isPermissionGranted(String permission) {
            Boolean result = granted.get(permission);
            // A permission that was not asked for reads as not granted.
            return result != null && result;
        }
    }
}
