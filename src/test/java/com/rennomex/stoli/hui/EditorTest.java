/*
 * Drives the picture editor screen under Robolectric through its user flows: opening it, switching
 * panels, cropping, adding stickers, drawing graffiti, choosing filters, answering confirmation
 * dialogs and saving. Before each test a fresh solid-blue 600x400 JPEG is written to a temporary
 * folder and used as the picture. Editors are built through the static helpers, which keep the
 * last ActivityController so a test can recreate the activity. After each interaction the main
 * looper is run for a fixed span so posted work settles before the assertions. Pixel checks allow
 * a tolerance per colour channel because JPEG compression shifts values.
 */
package com.rennomex.stoli.hui;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.testing.FragmentScenario;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.rennomex.stoli.hui.activity.PicEditorActivity;
import com.rennomex.stoli.hui.fragment.Main3Fragment;
import com.rennomex.stoli.hui.util.ThisUtils;
import com.rennomex.stoli.hui.view.GraffitiView;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.widget.MagicImageView;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.*;
import java.time.Duration;
import java.util.Collections;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.MotionEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Fill colour of the test picture; pixel checks expect it wherever nothing was drawn or
     * placed.
     */
    private static final int BLUE = Color.rgb(30, 60, 200);
    /**
     * Order is filter, crop, stickers, graffiti; tests index this array (see the panels array in
     * pickOpensEditorWithType and the back order in backClosesPanelsInOrder).
     */
    private static final int[] PANELS = {R.id.ll_pic_editor_filter, R.id.ll_pic_editor_crop, R.id.ll_pic_editor_stickers, R.id.ll_pic_editor_graffiti};
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so every test starts from
     * its own picture file.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private App app;
    private String jpg;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(BLUE);
        File f = tmp.newFile("p.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Quality 95 keeps the stored colour close to BLUE, but not exact, which is why near()
            // has a tolerance.
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        jpg = f.getPath();
    }

    /**
     * Advances the Robolectric main looper's clock by ms and runs every task that falls due in
     * that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Static and overwritten by each editor() call; graffitiApplyOrDiscard uses it to recreate the
     * current editor.
     */
    private static ActivityController<PicEditorActivity> last;

    private static PicEditorActivity editor(Intent intent) {
        // setup() takes the activity through create, start and resume; the following second of
        // looper time lets delayed work, such as loading the picture, finish.
        last = Robolectric.buildActivity(PicEditorActivity.class, intent).setup();
        idle(1000);
        return last.get();
    }

    private static PicEditorActivity open(String path, int type) {
        // A plain activity acts as the caller, so the intent that show() starts is recorded on its
        // shadow and can be used to build the editor, covering the extras show() puts in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PicEditorActivity.show(from, path, type);
        return editor(shadowOf(from).getNextStartedActivity());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the click
     * would throw a NullPointerException for such a position.
     */
    private static void item(Activity a, int list, int pos) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle(300);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(300);
    }

    /**
     * Checks that the latest dialog is showing and has the given title, then clicks atv_true for
     * yes or atv_false for no.
     */
    private static void answer(String title, boolean yes) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(title, ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(yes ? R.id.atv_true : R.id.atv_false).performClick();
        idle(300);
    }

    /**
     * Simulates a horizontal swipe at height y: a down at x0, ten moves in equal steps and an up
     * at x1, each 1 ms apart. For x0 = 60 and x1 = 540 the moves land at 108, 156, ... 540.
     */
    private static void drag(View v, float x0, float y, float x1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(obtain(t, t, ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(obtain(t, t + i, ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(obtain(t, t + 11, ACTION_UP, x1, y, 0));
        idle(100);
    }

    /**
     * Compares the blue (shift 0), green (8) and red (16) bytes separately with a delta of 40 and
     * ignores alpha. For example, 0xF04040 against 0xE84A3C passes, since the bytes differ by 8,
     * 10 and 4; the failure message is the actual value in hex.
     */
    private static void near(int expected, int actual) {
        for (int s = 0; s <= 16; s += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> s) & 0xFF, (actual >> s) & 0xFF, 40);
        }
    }

    /** Job 9: crop 1:1, a sticker and confirmed graffiti, then save; the saved JPEG is square, with both. */
    @Test
    public void cropAndStickerAreSaved() throws Exception {
        // Granted up front so saving does not stop to request storage permissions.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Type 4 opens the editor with the crop view showing.
        PicEditorActivity a = open(jpg, 4);
        assertEquals(VISIBLE, a.findViewById(R.id.crop_image_view).getVisibility());
        item(a, R.id.recycler_crop, 1);
        click(a, R.id.ib_crop_sure);
        Bitmap pic = ((MagicImageView) a.findViewById(R.id.magic_image_view)).getBitmap();
        assertEquals(GONE, a.findViewById(R.id.crop_image_view).getVisibility());
        // One pixel of slack allows for rounding when the square crop is cut from the 600x400
        // picture.
        assertEquals(pic.getHeight(), pic.getWidth(), 1);
        click(a, R.id.atv_stickers);
        item(a, R.id.recycler_stickers, 0);
        click(a, R.id.atv_graffiti);
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        // The stroke runs from 10% to 90% of the width at 90% of the height; the last pixel check
        // samples the saved picture on that line.
        drag(g, g.getWidth() * 0.1f, g.getHeight() * 0.9f, g.getWidth() * 0.9f);
        click(a, R.id.ib_graffiti_sure);
        a.findViewById(R.id.top_bar_right_image).performClick();
        // Saving finishes the activity asynchronously. Each round sleeps 100 ms of real time and
        // then runs 100 ms of looper time, for at most 50 rounds.
        for (int i = 0; i < 50 && !a.isFinishing(); i++, idle(100)) Thread.sleep(100);
        assertTrue(a.isFinishing());
        assertEquals("图片已保存！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(app.getImgPath()).listFiles();
        // Exactly one file must be in the image directory, so the save must write a single JPEG
        // there.
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(pic.getWidth(), out.getWidth());
        assertEquals(pic.getHeight(), out.getHeight());
        // The centre should hold the sticker from position 0, the corner (3, 3) keeps the original
        // blue, and the bottom-centre point lies on the red graffiti stroke.
        near(0xF04040, out.getPixel(out.getWidth() / 2, out.getHeight() / 2));
        near(BLUE, out.getPixel(3, 3));
        near(Color.RED, out.getPixel(out.getWidth() / 2, out.getHeight() * 9 / 10));
    }

    /** Job 8: each button opens the gallery; a pick opens the editor with its type and panel. */
    @Test
    public void pickOpensEditorWithType() throws Exception {
        // FragmentScenario hosts the fragment in EmptyFragmentActivity, which Robolectric can only
        // start once the package manager knows it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, FragmentScenario.EmptyFragmentActivity.class));
        // A one-element array lets the lambda hand the fragment out, since a lambda can only
        // capture effectively final locals.
        Main3Fragment[] f = new Main3Fragment[1];
        FragmentScenario.launchInContainer(Main3Fragment.class, null, R.style.AppTheme, (FragmentFactory) null).onFragment(x -> f[0] = x);
        int[] buttons = {R.id.ib_main3_btn1, R.id.ib_main3_btn2, R.id.ib_main3_btn3, R.id.ib_main3_btn4};
        // For buttons[i], types[i] is the expected TYPE extra and panels[i] indexes PANELS. For
        // example, button 1 gives type 3 and the stickers panel, and button 4 gives type 4 and the
        // crop panel.
        int[] panels = {2, 3, 0, 1};
        int[] types = {3, 2, 1, 4};
        for (int i = 0; i < 4; i++) {
            // The wait is real time, not looper time, before each button click.
            Thread.sleep(850);
            f[0].requireView().findViewById(buttons[i]).performClick();
            Intent gallery = shadowOf(f[0].requireActivity()).getNextStartedActivity();
            assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
            LocalMedia m = new LocalMedia();
            m.setPath("content://media/external/images/media/7");
            m.setRealPath(jpg);
            PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
            Intent next = shadowOf(f[0].requireActivity()).getNextStartedActivity();
            assertEquals(PicEditorActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(jpg, next.getStringExtra("PATH"));
            assertEquals(types[i], next.getIntExtra("TYPE", 0));
            // The forwarded intent is built into an editor to check that its type opens the
            // matching panel.
            assertEquals(VISIBLE, editor(next).findViewById(PANELS[panels[i]]).getVisibility());
        }
    }

    /** A missing path or file toasts "图片有误！" and closes the editor. */
    @Test
    public void missingPictureCloses() {
        // Two cases: an intent with no extras at all, and one whose PATH names a file that does
        // not exist.
        for (Intent i : new Intent[]{new Intent(app, PicEditorActivity.class),
                new Intent(app, PicEditorActivity.class).putExtra("PATH", jpg + ".gone").putExtra("TYPE", 1)}) {
            // Reset so that the toast from the previous case cannot satisfy the check.
            ShadowToast.reset();
            PicEditorActivity a = editor(i);
            assertEquals("图片有误！", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    /** Back closes filter, crop, stickers, graffiti in that order, then the editor. */
    @Test
    public void backClosesPanelsInOrder() {
        // Type 2 opens with the graffiti panel; the three clicks then open stickers, crop and
        // filter as well, so all four panels are showing.
        PicEditorActivity a = open(jpg, 2);
        click(a, R.id.atv_stickers);
        click(a, R.id.atv_crop);
        click(a, R.id.atv_filter);
        // Before back number i, panels with index i or higher are visible. For example, at i = 2
        // filter and crop are gone while stickers and graffiti remain. The fifth back (i = 4),
        // with every panel closed, finishes the editor.
        for (int i = 0; i <= 4; i++) {
            for (int j = 0; j < 4; j++) {
                assertEquals(j >= i ? VISIBLE : GONE, a.findViewById(PANELS[j]).getVisibility());
            }
            assertFalse(a.isFinishing());
            a.onBackPressed();
            idle(300);
        }
        assertTrue(a.isFinishing());
    }

    /** Graffiti: colours, picker (across a rotation), widths; strokes discarded or merged into the picture. */
    @Test
    public void graffitiApplyOrDiscard() {
        PicEditorActivity a = open(jpg, 2);
        // Positions in the colour list map onto ThisUtils.getGraffitiColor(); position 3 sets that
        // entry as the pen colour.
        item(a, R.id.recycler_graffiti_color, 3);
        assertEquals((int) ThisUtils.getGraffitiColor().get(3), ((GraffitiView) a.findViewById(R.id.graffiti_view)).getColor());
        // Position 0 opens the colour picker dialog fragment tagged "graffitiColor", which is
        // looked up after the rotation.
        item(a, R.id.recycler_graffiti_color, 0);
        // Recreating checks that the graffiti panel and the picker dialog survive a configuration
        // change. The old activity is destroyed, so `a` and every view are fetched again from the
        // new one.
        last.recreate();
        idle(1000);
        a = last.get();
        GraffitiView g = a.findViewById(R.id.graffiti_view);
        MagicImageView m = a.findViewById(R.id.magic_image_view);
        assertEquals(VISIBLE, g.getVisibility());
        View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("graffitiColor")).requireView();
        ((ColorPicker) d.findViewById(R.id.dialog_color_picker_colorPicker)).setColor(Color.GREEN);
        d.findViewById(R.id.dialog_color_picker_sure).performClick();
        assertEquals(Color.GREEN, g.getColor());
        SeekBar sb = a.findViewById(R.id.sb_graffiti);
        TextView tv = a.findViewById(R.id.tv_graffiti);
        // The eraser size control switches to eraser mode. The bar shows 25 while the label reads
        // 30, and after dragging from the middle to the right end the bar shows 45 while the width
        // and label are 50, so the label is progress plus 5.
        click(a, R.id.atv_rubber_size);
        assertTrue(g.isEraser());
        assertEquals(25, sb.getProgress());
        assertTrue(tv.getText().toString().startsWith("30"));
        drag(sb, sb.getWidth() / 2f, sb.getHeight() / 2f, sb.getWidth());
        assertEquals(45, sb.getProgress());
        assertEquals(50f, g.getEraserWidth(), 0);
        assertEquals("50", tv.getText().toString());
        // Back on the brush size, the bar shows the brush setting of 7 rather than the eraser's
        // 45.
        click(a, R.id.atv_graffiti_size);
        assertFalse(g.isEraser());
        assertEquals(7, sb.getProgress());
        // Captured once before both rounds, so the final check compares bitmap identity with the
        // picture as it was before any graffiti.
        Bitmap before = m.getBitmap();
        // The first round answers no and the second yes. Each round draws a stroke through the
        // centre, and switching to stickers raises the confirmation. A no leaves the centre blue
        // and the same bitmap object; a yes leaves it green in a new bitmap.
        for (boolean yes : new boolean[]{false, true}) {
            click(a, R.id.atv_graffiti);
            drag(g, g.getWidth() * 0.1f, g.getHeight() / 2f, g.getWidth() * 0.9f);
            assertTrue(g.isPaint());
            click(a, R.id.atv_stickers);
            answer("是否应用涂鸦?", yes);
            assertEquals(GONE, g.getVisibility());
            assertFalse(g.isPaint());
            Bitmap pic = m.getBitmap();
            near(yes ? Color.GREEN : BLUE, pic.getPixel(pic.getWidth() / 2, pic.getHeight() / 2));
            assertEquals(yes, pic != before);
        }
    }

    /** Back with a filter asks "是否应用滤镜?": yes keeps it, no drops it; both close the panel. */
    @Test
    public void filterDialogAnswers() {
        // Type 1 opens the editor with the filter panel showing.
        PicEditorActivity a = open(jpg, 1);
        MagicImageView m = a.findViewById(R.id.magic_image_view);
        // Position 2 of the filter list is expected to select Constants.FILTER_TYPES[2].
        MagicFilterType chosen = Constants.FILTER_TYPES[2];
        for (boolean yes : new boolean[]{true, false}) {
            // The yes round closes the panel, so the no round must reopen it first. After a no,
            // the filter falls back to NONE, not to the one kept in the first round.
            if (!yes) {
                click(a, R.id.atv_filter);
            }
            assertEquals(VISIBLE, a.findViewById(PANELS[0]).getVisibility());
            item(a, R.id.recycler_filter, 2);
            assertEquals(chosen, m.getFilterType());
            a.onBackPressed();
            answer("是否应用滤镜?", yes);
            assertEquals(yes ? chosen : MagicFilterType.NONE, m.getFilterType());
            assertEquals(GONE, a.findViewById(PANELS[0]).getVisibility());
            assertFalse(a.findViewById(R.id.atv_filter).isSelected());
            assertFalse(a.isFinishing());
        }
    }
}
