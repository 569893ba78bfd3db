/*
 * Wraps an XXPermissions request. The listener fires only when every requested permission is
 * granted, and a permanent refusal opens the app's settings page for a result that BaseActivity
 * routes back.
 */
package com.rennomex.stoli.hui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Asks for permissions; a permission refused for good sends the user to the app's system page,
 * and BaseActivity calls turnSystemPermissionBack when they come back.
 */
public class MyPermissionsUtils {

    /**
     * BaseActivity.onActivityResult matches this code to call turnSystemPermissionBack.
     */
    public static final int REQUEST_SYSTEM_PERMISSION = 1025;

    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant does nothing here, so callers get havePermission only when all
                // permissions are held.
                if (all) {
                    listener.havePermission();
                }
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // A plain refusal does nothing. The caller must ask again, and only a permanent
                // refusal leads to the settings page.
                if (never) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // Started for a result, so the return lands in the activity's onActivityResult
                    // with REQUEST_SYSTEM_PERMISSION.
                    activity.startActivityForResult(intent, REQUEST_SYSTEM_PERMISSION);
                }
            }
        });
    }

    public interface HavePermissionListener {
        void havePermission();
    }
}
