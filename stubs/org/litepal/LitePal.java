// Stand-in for LitePal (not served here). The app has no LitePal models and no litepal.xml, so
// there is no database to set up: initialize has nothing to do.
package org.litepal;

import android.content.Context;

public final class LitePal {
    public static void initialize(Context context) {
    }
}
