// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (result of a permission
// request); the XXPermissions library is not served by a Maven registry here.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions the granted permissions
     * @param allGranted  true when every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   the permissions that are not granted
     * @param doNotAskAgain true when the system would not show its dialog for them again
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
