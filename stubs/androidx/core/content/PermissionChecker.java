// Stand-in for androidx.core.content.PermissionChecker: its granted result constant.
package androidx.core.content;

import android.content.pm.PackageManager;

public final class PermissionChecker {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;

    private PermissionChecker() {
    }
}
