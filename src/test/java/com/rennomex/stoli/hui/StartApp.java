/*
 * Starts the app the way a home screen would, under Robolectric, with ConfigServer serving the
 * keys file from the project tree. It resolves the MAIN/LAUNCHER activity from the manifest, runs
 * it, prints its name and any dialog showing over it, and saves the screen as a PNG. Nothing is
 * asserted: the test fails only if a step throws.
 */
package com.rennomex.stoli.hui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.rennomex.stoli.hui.entity.ApiConfig;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): with the config server running, Robolectric creates App and opens the
 * MAIN/LAUNCHER activity, prints what shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ConfigServer server = ConfigServer.start(0, new File("stubs/configserver/keys.json"));
        ApiConfig.baseUrl = "http://localhost:" + server.port() + "/";
        try {
            App app = ApplicationProvider.getApplicationContext();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            // Takes the first match; get(0) throws if the manifest declares no launcher activity.
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, info.activityInfo.name);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Activity: " + activity.getClass().getSimpleName());

            View screen = activity.getWindow().getDecorView();
            // The decor view is sized by setup; a zero width or height would make createBitmap
            // throw.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            screen.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                TextView message = window.findViewById(R.id.message);
                System.out.println("Dialog: " + dialog.getClass().getSimpleName()
                        + (message == null ? "" : " - " + message.getText()));
                // Centres the dialog's window over the activity: with a shot 480 wide and a window
                // 400 wide, the offset is (480 - 400) / 2 = 40.
                canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            } else {
                System.out.println("Dialog: none");
            }
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            // Stops the server even when a step above throws.
            server.stop();
        }
    }
}
