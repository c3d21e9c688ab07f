/*
 * Checks that SettingsActivity takes its bar and status-bar colours from the "color" and "status"
 * extras, and that ticking its guide box makes the next MainActivity start show the TapTargetView
 * guide. Only the first main start, before the box is touched, may be without the guide.
 */
package com.dalnonia.jaymahakalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.dalnonia.jaymahakalstatus.activity.MainActivity;
import com.dalnonia.jaymahakalstatus.activity.SettingsActivity;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Looks only at the decor view's direct children, so a TapTargetView nested deeper would not
     * count.
     */
    static boolean guideShown(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void takesTheTabColoursAndItsBoxDecidesTheGuideAtNextStart() {
        assertFalse(guideShown(startMain()));
        int color = ContextCompat.getColor(context(), R.color.thirdColor);
        int status = ContextCompat.getColor(context(), R.color.thirdStatusbar);
        Intent intent = new Intent(context(), SettingsActivity.class).putExtra("color", color).putExtra("status", status);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(color, ((ColorDrawable) settings.findViewById(R.id.settingsBar).getBackground()).getColor());
        assertEquals(status, settings.getWindow().getStatusBarColor());

        CheckBox guide = settings.findViewById(R.id.checkGuide);
        assertFalse(guide.isChecked());
        // Ticks the box, which starts unchecked; the back image must then finish the screen, and
        // only a MainActivity built afterwards is expected to show the guide.
        guide.performClick();
        settings.findViewById(R.id.imgBack).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(guideShown(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }
}
