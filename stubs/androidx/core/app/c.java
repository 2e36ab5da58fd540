package androidx.core.app;

import android.app.Activity;

/**
 * Replacement for androidx core's permission request, kept under its shrunk name: asks through
 * the platform's Activity.requestPermissions.
 */
public class c {
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
