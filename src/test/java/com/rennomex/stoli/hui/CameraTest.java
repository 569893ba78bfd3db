/*
 * Robolectric tests that drive MainActivity through real clicks: a launch-to-saved-photo flow
 * against a local config server, the shutter countdown, camera permission refusal and recovery,
 * and the control buttons. They also check ImageUtils' sampling and overlay maths directly. The
 * helpers idle the main looper after each action, so posted work has run before anything is
 * asserted. Photo counts come from the app's image folder.
 */
package com.rennomex.stoli.hui;

import static android.Manifest.permission.*;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.provider.Settings;
import android.text.*;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.rennomex.stoli.hui.activity.*;
import com.rennomex.stoli.hui.entity.ApiConfig;
import com.rennomex.stoli.hui.util.ImageUtils;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.core.MagicEngine;
import com.zero.magicshow.core.widget.MagicCameraView;
import com.zero.magicshow.stickers.StickerView;
import configserver.ConfigServer;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    final App app = ApplicationProvider.getApplicationContext();

    /**
     * Runs the tasks queued on the main looper, so posted UI work finishes before the next
     * assertion.
     */
    static void idle() { shadowOf(getMainLooper()).idle(); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    /**
     * Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
     * returns null for a row not yet laid out.
     */
    static void tap(Activity a, int list, int pos) {
        idle();
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    static boolean shown(Activity a, int id) { return a.findViewById(id).getVisibility() == View.VISIBLE; }

    /**
     * Encodes which lists are visible. For example "F" means only the filter list, and "" means
     * neither is shown.
     */
    static String lists(Activity a) { return (shown(a, R.id.recycler_filter) ? "F" : "") + (shown(a, R.id.recycler_stickers) ? "S" : ""); }

    /**
     * Reads, through the shadow, which mipmap the flash button's current drawable was created
     * from.
     */
    static int icon(Activity a) { return shadowOf(((ImageView) a.findViewById(R.id.ib_flashing)).getDrawable()).getCreatedFromResId(); }

    static final String[] ALL = {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Permissions are granted before the activity is built, so its checks during create already
     * see them. setup() drives it up to resumed.
     */
    MainActivity main(Intent i, String... p) {
        shadowOf(app).grantPermissions(p);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();
        return a;
    }

    /**
     * Reads the private magicEngine field by reflection; it stays null until the camera has been
     * built.
     */
    static MagicEngine engine(MainActivity a) throws Exception {
        Field f = MainActivity.class.getDeclaredField("magicEngine");
        f.setAccessible(true);
        return (MagicEngine) f.get(a);
    }

    File[] photos() { return new File(app.getImgPath()).listFiles(); }

    static void near(int want, int got) {
        // Compares only the blue, green and red bytes (shifts 0, 8 and 16) within 24 each and
        // ignores alpha. For example, 0xFF888888 against 0xFF927F88 passes with differences of 10,
        // 9 and 0.
        for (int s = 0; s < 24; s += 8) assertEquals(want >> s & 255, got >> s & 255, 24);
    }

    /** From the app's start: a photo with a sticker, saved as a JPEG. */
    @Test
    public void photoWithSticker() throws Exception {
        // The server is given a key file holding an empty JSON object, started on port 0, and
        // ApiConfig.baseUrl is pointed at the port it reports.
        File keys = File.createTempFile("keys", ".json");
        Files.write(keys.toPath(), "{}".getBytes());
        ConfigServer server = ConfigServer.start(0, keys);
        ApiConfig.baseUrl = "http://localhost:" + server.port() + "/";
        try {
            // The launcher's next intent must open MainActivity, and that same intent is then used
            // to build it.
            Intent i = LauncherTest.waitForNext(LauncherTest.launcher());
            assertEquals(".activity.MainActivity", i.getComponent().getShortClassName());
            MainActivity a = main(i, ALL);
            FrameLayout cam = a.findViewById(R.id.fl_camera);
            assertEquals(1, cam.getChildCount());
            assertTrue(cam.getChildAt(0) instanceof MagicCameraView);
            click(a, R.id.ib_stickers);
            tap(a, R.id.recycler_stickers, 0);
            StickerView sv = a.findViewById(R.id.sticker_view);
            assertFalse(sv.isNoneSticker());
            // Taking the photo should merge the sticker into one saved JPEG that is exactly the
            // size of the screen.
            click(a, R.id.ib_take_photo);
            assertEquals(1, photos().length);
            Bitmap jpg = BitmapFactory.decodeFile(photos()[0].getPath());
            assertEquals(QMUIDisplayHelper.getScreenWidth(a), jpg.getWidth());
            assertEquals(QMUIDisplayHelper.getScreenHeight(a), jpg.getHeight());
            Bitmap st = BitmapFactory.decodeResource(a.getResources(), R.mipmap.da01);
            // The sticker's centre pixel must show through at the photo's centre, within near's
            // tolerance.
            near(st.getPixel(st.getWidth() / 2, st.getHeight() / 2), jpg.getPixel(jpg.getWidth() / 2, jpg.getHeight() / 2));
            near(Color.GRAY, jpg.getPixel(2, 2));
            // After saving, the sticker is removed and the shutter accepts presses again.
            assertTrue(sv.isNoneSticker());
            assertTrue(a.findViewById(R.id.ib_take_photo).isClickable());
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // In finally so the server is stopped even when an assertion fails.
            server.stop();
        }
    }

    /** Countdown: 5..0, shutter locked, then the photo. */
    @Test
    public void countdown() {
        MainActivity a = main(null, ALL);
        click(a, R.id.ib_countdown);
        TextView cd = a.findViewById(R.id.tv_countdown);
        assertTrue(shown(a, R.id.tv_countdown));
        assertEquals("5", cd.getText().toString());
        List<String> seen = new ArrayList<>();
        cd.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int b, int c, int d) { }
            public void onTextChanged(CharSequence s, int b, int c, int d) { }
            // Each text change records the text, the photo count and whether the shutter is
            // clickable. For example, "5:0false" means "5", no photo yet, shutter locked.
            public void afterTextChanged(Editable e) { seen.add(e + ":" + photos().length + a.findViewById(R.id.ib_take_photo).isClickable()); }
        });
        click(a, R.id.ib_take_photo);
        // The whole countdown runs inside click's idle: ticks 5 to 0 with no photo and a locked
        // shutter, then a reset to 5 with one photo and the shutter free again.
        assertEquals("[5:0false, 4:0false, 3:0false, 2:0false, 1:0false, 0:0false, 5:1true]", seen.toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** Camera denied: no view, settings page, the shutter still frees itself; granted there: built once. */
    @Test
    public void cameraDenied() throws Exception {
        // With no permissions granted, the only request made at start must be for CAMERA.
        MainActivity a = main(null);
        ShadowActivity s = shadowOf(a);
        ShadowActivity.PermissionsRequest r = s.getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, r.requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED, the answer for the single requested permission.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        idle();
        FrameLayout cam = a.findViewById(R.id.fl_camera);
        assertEquals(0, cam.getChildCount());
        // The refusal must open the app's settings page for a result.
        Intent set = s.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, set.getAction());
        // Returning while CAMERA is still refused must leave the camera unbuilt.
        s.receiveResult(set, 0, null);
        assertEquals(0, cam.getChildCount());
        assertNull(engine(a));
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Even without a camera, pressing the shutter must not leave it or the sticker view
        // locked.
        click(a, R.id.ib_take_photo);
        assertTrue(a.findViewById(R.id.ib_take_photo).isClickable());
        assertFalse(((StickerView) a.findViewById(R.id.sticker_view)).isLocked());
        shadowOf(app).grantPermissions(CAMERA);
        // The first return after CAMERA is granted builds the engine. The second return must
        // neither add another camera view nor replace the engine.
        s.receiveResult(set, 0, null);
        MagicEngine e = engine(a);
        s.receiveResult(set, 0, null);
        assertEquals(1, cam.getChildCount());
        assertSame(e, engine(a));
    }

    /** Lists exclude each other; filter, flash, switch, grid. */
    @Test
    public void controls() throws Exception {
        MainActivity a = main(null, ALL);
        MagicEngine e = engine(a);
        click(a, R.id.ib_filter);
        tap(a, R.id.recycler_filter, 2);
        // Tapping row 2 must select the same filter as Constants.FILTER_TYPES[2], so the list's
        // order must match that array.
        assertEquals(Constants.FILTER_TYPES[2], e.getFilterType());
        click(a, R.id.ib_stickers);
        // Opening one list hides the other, and pressing the button of the open list closes it.
        assertEquals("S", lists(a));
        click(a, R.id.ib_filter);
        assertEquals("F", lists(a));
        click(a, R.id.ib_filter);
        assertEquals("", lists(a));
        click(a, R.id.ib_flashing);
        assertTrue(e.isFlashOn());
        // With the flash on, the button shows the flashing_off icon, and with it off, the plain
        // flashing icon.
        assertEquals(R.mipmap.ic_main2_flashing_off, icon(a));
        click(a, R.id.ib_flashing);
        assertFalse(e.isFlashOn());
        assertEquals(R.mipmap.ic_main2_flashing, icon(a));
        click(a, R.id.ib_switch);
        assertTrue(e.isFrontCamera());
        click(a, R.id.ib_grid);
        assertTrue(shown(a, R.id.v_grid));
        click(a, R.id.ib_grid);
        assertFalse(shown(a, R.id.v_grid));
    }

    /** ImageUtils: sample size; overlay drawn at the base's size. */
    @Test
    public void imageUtils() throws Exception {
        File f = File.createTempFile("src", ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 300, ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Each row is {width, height, expected decoded width} for a 400x300 source. For {100,100},
        // the loop doubles to 2 (200>=100 and 150>=100) and stops because 300/4=75<100, giving
        // 200. For {100,75}, it reaches 4, giving 100. For {400,300} and {500,10}, 400/2 is
        // already below the wanted width, so the sample size stays 1 and the width is 400.
        for (int[] c : new int[][]{{100, 100, 200}, {100, 75, 100}, {400, 300, 400}, {500, 10, 400}})
            assertEquals(c[2], ImageUtils.getBitmapBySimpleSize(f.getPath(), c[0], c[1]).getWidth());
        Bitmap base = Bitmap.createBitmap(100, 50, ARGB_8888);
        base.eraseColor(Color.BLUE);
        Bitmap over = Bitmap.createBitmap(10, 10, ARGB_8888);
        over.setPixel(9, 9, Color.RED);
        Bitmap r = ImageUtils.combineBitmap(base, over);
        assertEquals(50, r.getHeight());
        // The 10x10 overlay is stretched over 100x50, so its red corner pixel (9,9) covers
        // (99,49). Point (40,20) maps to overlay pixel (4,4), which is transparent, so the blue
        // base shows there.
        assertEquals(Color.RED, r.getPixel(99, 49));
        assertEquals(Color.BLUE, r.getPixel(40, 20));
    }
}
