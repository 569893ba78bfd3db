/*
 * Exercises the consent dialog and the pages reached from settings and the mine fragment: which
 * activity each control starts and with which "type" extra, page titles, the asset each rule page
 * loads, and the feedback and about screens. Started intents are read from Robolectric's record on
 * the activity's shadow; a test builds the next activity from that intent only where it must go on
 * to check it. title() reads the QMUI top bar text and assertOpens() checks an intent's target
 * class and its "type" extra.
 */
package com.rennomex.stoli.hui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.testing.FragmentScenario;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rennomex.stoli.hui.activity.AboutUsActivity;
import com.rennomex.stoli.hui.activity.FeedbackActivity;
import com.rennomex.stoli.hui.activity.LauncherActivity;
import com.rennomex.stoli.hui.activity.MainActivity;
import com.rennomex.stoli.hui.activity.PrivacyActivity;
import com.rennomex.stoli.hui.activity.SettingActivity;
import com.rennomex.stoli.hui.activity.StartActivity;
import com.rennomex.stoli.hui.fragment.MineFragment;
import com.rennomex.stoli.hui.view.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 4, 5, 6 and 7: consent, settings, feedback, about and the rule pages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final Context app = ApplicationProvider.getApplicationContext();

    private static String title(Activity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTitleView().getText().toString();
    }

    private static void assertOpens(Intent intent, Class<?> type, int ruleType) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The -1 default stands for an intent with no "type" extra, as expected for the feedback
        // and about screens.
        assertEquals(ruleType, intent.getIntExtra("type", -1));
    }

    /**
     * The three StartActivity runs share stored preferences and the dialog count. The first run is
     * declined: it finishes and starts nothing. The second shows the dialog again (two shown in
     * total), and agreeing opens LauncherActivity and stores "first" as false. The third shows no
     * new dialog, since the count stays at two, and goes straight to LauncherActivity.
     */
    @Test
    public void consentDeclineShowsItAgainAgreeOpensSplashLaterRunsSkipIt() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.negtive).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(app.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true));

        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // Characters 9 to 13 hold the agreement link and 16 to 20 the policy link. Calling each
        // span's onClick must start PrivacyActivity with ShowUserAgreement or ShowPolicy
        // respectively.
        assertEquals("用户协议", text.subSequence(9, 13).toString());
        text.getSpans(9, 13, ClickableSpan.class)[0].onClick(message);
        assertOpens(shadowOf(start).getNextStartedActivity(), PrivacyActivity.class, PrivacyActivity.ShowUserAgreement);
        text.getSpans(16, 20, ClickableSpan.class)[0].onClick(message);
        assertOpens(shadowOf(start).getNextStartedActivity(), PrivacyActivity.class, PrivacyActivity.ShowPolicy);
    }

    @Test
    public void rulePagesLoadTheirAssetSetTheirTitleAndFillThePage() throws Exception {
        // Each case is type, expected title and asset file; type 7 gets the same title and asset
        // as type 1.
        Object[][] cases = {{0, "隐私政策", "privacy_policy.html"}, {1, "用户协议", "user_agreement.html"},
                {2, "购买须知", "vip.html"}, {7, "用户协议", "user_agreement.html"}};
        for (Object[] c : cases) {
            Intent intent = new Intent(app, PrivacyActivity.class).putExtra("type", (int) c[0]);
            Activity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(c[1], title(page));
            WebView webView = page.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            assertEquals("file:///android_asset/" + c[2], shadow.getLastLoadedUrl());
            // Opening the asset checks that the file really exists among the app's assets; open
            // throws if it does not.
            app.getAssets().open((String) c[2]).close();
            assertNull(shadow.getLastEvaluatedJavascript());
            // ShadowWebView does not load pages, so onPageFinished is called by hand. Only after
            // it may the page run its one setQQ call.
            shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
            assertEquals("setQQ('support@company.example')", shadow.getLastEvaluatedJavascript());
        }
    }

    /** Clicks each of the four rows and checks the screen each opens. */
    private static void assertRows(RecyclerView rows, Supplier<Intent> started) {
        // Row order is feedback, policy, about and agreement, and only the policy and agreement
        // rows carry a type extra.
        assertEquals(4, rows.getAdapter().getItemCount());
        Class<?>[] screens = {FeedbackActivity.class, PrivacyActivity.class, AboutUsActivity.class, PrivacyActivity.class};
        int[] types = {-1, PrivacyActivity.ShowPolicy, -1, PrivacyActivity.ShowUserAgreement};
        for (int i = 0; i < 4; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertOpens(started.get(), screens[i], types[i]);
        }
    }

    @Test
    public void settingsFromTheCameraScreenOpenTheirFourPages() {
        Activity camera = Robolectric.buildActivity(MainActivity.class).setup().get();
        camera.findViewById(R.id.ibSetting).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Runs pending main looper work before rows are looked up; a row with no view holder yet
        // would make the click throw.
        shadowOf(Looper.getMainLooper()).idle();
        assertRows(settings.findViewById(R.id.recycler_mine), () -> shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void mineFragmentRowsOpenTheSamePages() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(app, FragmentScenario.EmptyFragmentActivity.class));
        // The lambda runs on the main thread with the fragment, so started intents are read from
        // its host activity.
        FragmentScenario.launchInContainer(MineFragment.class, null, R.style.AppTheme).onFragment(fragment -> {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("我的", title(fragment.requireActivity()));
            assertRows(fragment.requireView().findViewById(R.id.recycler_mine),
                    () -> shadowOf(fragment.requireActivity()).getNextStartedActivity());
        });
    }

    @Test
    public void feedbackSubmitThanksAndCloses() {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting with nothing entered still shows the thanks toast and closes the screen.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsItsTitleAndVersion() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", title(about));
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }
}
