// Stand-in for the permission helper e.d.a.a (not served here): g(callback) answers at once when
// every permission is granted, else asks the system with the request code; the activity hands the
// system's answer to f(...), which calls the callback a_2.
package e.d.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class a {
    private final Activity activity;
    private final String[] permissions;
    private final int requestCode;
    private a_2 callback;

    public a(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /** Calls back b() when all permissions are granted, else requests the ones not granted yet. */
    public void g(a_2 callback) {
        this.callback = callback;
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        if (notGranted.isEmpty()) {
            callback.b();
        } else {
            ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
        }
    }

    /**
     * The system's answer to this helper's request: b() when all were granted; otherwise a(granted)
     * when some were, then d() when the system will not ask again for a denied one (it shows no
     * rationale for it any more), else c().
     */
    public void f(int requestCode, String[] permissions, int[] grantResults) {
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
            callback.b();
            return;
        }
        if (!granted.isEmpty()) {
            callback.a(granted.toArray(new String[0]));
        }
        if (askAgain) {
            callback.c();
        } else {
            callback.d();
        }
    }

    /** The answer to g(...). */
    public interface a_2 {
        /** Some of the permissions were granted (not all). */
        void a(String[] grantedPermissions);

        /** Every permission is granted. */
        void b();

        /** A permission was denied. */
        void c();

        /** A permission was denied and the system will not ask for it again. */
        void d();
    }
}
