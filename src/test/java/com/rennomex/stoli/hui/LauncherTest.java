/*
 * Checks the splash screen's start-up path against a local config server. With consent stored,
 * StartActivity opens LauncherActivity, which reads the ad settings from ApiConfig.baseUrl, sets
 * AdConfig from the entry for the app's package and then starts MainActivity. Tests that need a
 * server write a JSON file to a temporary folder and start ConfigServer. After each test the
 * server is stopped and the static AdConfig.adDisable is put back to true so it cannot leak into
 * the next test. Waiting mixes looper time with short real sleeps, since the server's reply does
 * not arrive on the main looper.
 */
package com.rennomex.stoli.hui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.rennomex.stoli.hui.activity.LauncherActivity;
import com.rennomex.stoli.hui.activity.MainActivity;
import com.rennomex.stoli.hui.activity.PicEditorActivity;
import com.rennomex.stoli.hui.activity.StartActivity;
import com.rennomex.stoli.hui.ad.AdConfig;
import com.rennomex.stoli.hui.entity.ApiConfig;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the splash screen reads the ad configuration, then opens the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ConfigServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // adDisable is static, so without this reset a test that turned ads on would affect the
        // tests that run after it.
        AdConfig.adDisable = true;
    }

    private void startServer(String keys) throws Exception {
        File file = folder.newFile("keys.json");
        Files.write(file.toPath(), keys.getBytes(StandardCharsets.UTF_8));
        // Port 0 is passed, and the port actually used is read back through port() to build the
        // base URL.
        server = ConfigServer.start(0, file);
        ApiConfig.baseUrl = "http://localhost:" + server.port() + "/";
    }

    /** Starts the app after consent and returns the splash screen it opens. */
    static Activity launcher() {
        Context app = ApplicationProvider.getApplicationContext();
        // Storing "first" as false marks consent as given, so StartActivity skips the consent
        // dialog and goes straight to LauncherActivity. commit() writes synchronously, so the
        // value is in place before the activity reads it.
        app.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
    }

    /** Runs the main looper, in 100 ms steps, until the activity starts another one. */
    static Intent waitForNext(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // Up to 100 rounds, each running 100 ms of looper time and sleeping 20 ms of real time so
        // the reply can arrive. peek leaves the recorded intent in place, and the final get
        // returns null if nothing was started.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadow.getNextStartedActivity();
    }

    @Test
    public void keyWithStatusOneTurnsAdsOnThenOpensCamera() throws Exception {
        startServer("{\"com.rennomex.stoli.hui\":{\"status\":\"1\",\"appName\":\"5250001\",\"huawei\":\"887\",\"vivo\":\"946\",\"xiaomi\":\"947\",\"oppo\":\"948\"}}");
        Activity launcher = launcher();
        Intent next = waitForNext(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertFalse(AdConfig.adDisable);
        assertEquals(Arrays.asList("5250001", "887", "946", "947", "948"), Arrays.asList(AdConfig.getAdAppId(),
                AdConfig.getSplashCodeId(), AdConfig.getVideoCodeId(), AdConfig.getDialogCodeId(), AdConfig.getBannerCodeId()));
    }

    @Test
    public void unknownKeyKeepsAdsOffAndOpensCameraAfterOneSecond() throws Exception {
        // Only a different package has an entry, so no settings apply and ads stay off.
        startServer("{\"other.app\":{\"status\":\"1\",\"appName\":\"1\"}}");
        Activity launcher = launcher();
        // let the answer arrive without moving the clock
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // 900 ms of looper time after the reply is not enough for the next screen to start;
        // waitForNext then finds MainActivity, so the delay is at least that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        Intent next = waitForNext(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdConfig.adDisable);
    }

    @Test
    public void serverDownRetriesThenOpensCamera() throws Exception {
        // The server is started and stopped at once so the base URL points at a port with nothing
        // listening; the request fails, and the camera screen must still open with ads off.
        startServer("{}");
        server.stop();
        server = null;
        Activity launcher = launcher();
        Intent next = waitForNext(launcher);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AdConfig.adDisable);
    }

    @Test
    public void launcherBroughtToFrontFinishesAtOnce() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LauncherActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void editorSaveWithAdsOffOrNoAdReachesAdCloseCallBack() throws Exception {
        File picture = folder.newFile("picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Both ad states must reach the same permission request when the save button is pressed.
        for (boolean adDisable : new boolean[]{true, false}) {
            AdConfig.adDisable = adDisable;
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PicEditorActivity.class)
                    .putExtra("PATH", picture.getPath());
            Activity editor = Robolectric.buildActivity(PicEditorActivity.class, intent).setup().get();
            editor.findViewById(R.id.top_bar_right_image).performClick();
            // Runs the work posted by the click before checking for a permission request.
            shadowOf(Looper.getMainLooper()).idle();
            // adCloseCallBack asks for the storage permissions before saving
            ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(request.requestedPermissions));
        }
    }
}
