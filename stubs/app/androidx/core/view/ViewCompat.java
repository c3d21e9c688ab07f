package androidx.core.view;

import android.view.View;

/** Stand-in for androidx.core's ViewCompat (called by taptargetview): the support library's. */
public class ViewCompat {

    public static boolean isLaidOut(View view) {
        return android.support.v4.view.ViewCompat.isLaidOut(view);
    }
}
