// Stand-in for the XXPermissions library (not served here): the result callback of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: some permission is refused for good (no rationale would be shown any more). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
