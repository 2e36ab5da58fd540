package a.d.a;

import android.content.Context;
import android.os.Process;

/**
 * Replacement for androidx core's permission check, kept under its shrunk name: the state of a
 * permission for this app, asked of the platform.
 */
public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
