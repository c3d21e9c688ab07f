package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat (called by taptargetview): the support library's. */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return android.support.v4.content.ContextCompat.getColor(context, id);
    }
}
