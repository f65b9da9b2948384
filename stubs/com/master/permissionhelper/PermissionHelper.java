// Stand-in for the permission helper com.master.permissionhelper (not served here): request(callback)
// answers at once when every permission is granted, else asks the system with the request code; the
// activity hands the system's answer to onRequestPermissionsResult(...), which calls the callback.
package com.master.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private PermissionCallback callback;

    public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * Calls back onPermissionGranted() when all permissions are granted, else requests the ones not
     * granted yet.
     */
    public void request(PermissionCallback callback) {
        this.callback = callback;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            callback.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The system's answer to this helper's request: onPermissionGranted() when all were granted;
     * otherwise onIndividualPermissionGranted(granted) when some were, then onPermissionDeniedBySystem()
     * when the system will not ask again for a denied one (it shows no rationale for it any more), else
     * onPermissionDenied().
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        boolean askAgain = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                askAgain = false;
            }
        }
        if (grantResults.length > 0 && granted.size() == grantResults.length) {
            callback.onPermissionGranted();
            return;
        }
        if (!granted.isEmpty()) {
            callback.onIndividualPermissionGranted(granted.toArray(new String[0]));
        }
        if (askAgain) {
            callback.onPermissionDenied();
        } else {
            callback.onPermissionDeniedBySystem();
        }
    }

    /** The answer to request(...). */
    public interface PermissionCallback {
        /** Some of the permissions were granted (not all). */
        void onIndividualPermissionGranted(String[] grantedPermissions);

        /** Every permission is granted. */
        void onPermissionGranted();

        /** A permission was denied. */
        void onPermissionDenied();

        /** A permission was denied and the system will not ask for it again. */
        void onPermissionDeniedBySystem();
    }
}
