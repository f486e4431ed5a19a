// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions; the library is not served by a
// Maven registry here. It answers from Android's own permission state
// (ContextCompat.checkSelfPermission; for MANAGE_EXTERNAL_STORAGE the "all files access" app-op
// on API 30+, or the read/write storage permissions below it)
// and calls the callback with the granted and denied lists. It raises no system dialog.
package com.hjq.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The "all files access" app-op, as Environment.isExternalStorageManager() reads it.
                AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
                int mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                        Process.myUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED
                        || (mode == AppOpsManager.MODE_DEFAULT && checked(context, permission));
            }
            return checked(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && checked(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return checked(context, permission);
    }

    private static boolean checked(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            // No system dialog is raised here, so none has been answered with "don't ask again".
            callback.onDenied(denied, false);
        }
    }
}
