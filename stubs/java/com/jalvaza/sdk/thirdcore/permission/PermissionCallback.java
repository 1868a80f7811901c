// Stand-in for the in-game SDK's bundled permission helper callback (com.jalvaza.sdk.thirdcore.permission, a
// repackaged third-party helper that no registry serves).
package com.jalvaza.sdk.thirdcore.permission;

import java.util.List;

public interface PermissionCallback {
    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
