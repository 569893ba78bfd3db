// Stand-in for LitePal (not served here). The app has no LitePal models and no litepal.xml, so
// there is no database to set up: initialize only keeps the context.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context;
    }
}
