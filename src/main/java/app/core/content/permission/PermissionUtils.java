package app.core.content.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED for the given
     * permission of this app.
     */
    public static int checkPermission(Context context, String permission) {
        // Checks this app's current grant only; it never asks the user.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
