// Stand-in for QMUI's arch module (not served here). Its manager tracks activities for QMUI's own
// swipe-back activities; the app's activities are AppCompatActivity, so there is nothing to track.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
