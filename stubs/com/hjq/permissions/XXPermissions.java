// Stand-in for the XXPermissions library (not served here). Checks go through Android's own
// permission API; requests go through the activity's ActivityResultRegistry, so the result arrives
// by the activity's onRequestPermissionsResult (under Robolectric: ShadowActivity's
// getLastRequestedPermission, then activity.onRequestPermissionsResult by hand).
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Permissions are checked with checkSelfPermission and asked for in one runtime request,
 * MANAGE_EXTERNAL_STORAGE included, whereas XXPermissions opens the system settings page for that
 * one; setScopedStorage here only stores a flag that nothing reads.
 */
public final class XXPermissions implements ActivityResultCallback<Map<String, Boolean>> {
    private static boolean scopedStorage;
    private static int seq;

    private final Activity activity;
    private List<String> permissions = new ArrayList<>();
    private OnPermissionCallback callback;
    private ActivityResultLauncher<String[]> launcher;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static void setScopedStorage(boolean scoped) {
        scopedStorage = scoped;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        this.callback = callback;
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register("XXPermissions#" + ++seq,
                new ActivityResultContracts.RequestMultiplePermissions(), this);
        launcher.launch(missing.toArray(new String[0]));
    }

    @Override
    public void onActivityResult(Map<String, Boolean> result) {
        launcher.unregister();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (Boolean.TRUE.equals(result.get(p)) || isGranted(activity, p)) {
                granted.add(p);
            } else {
                denied.add(p);
                never |= !activity.shouldShowRequestPermissionRationale(p);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
