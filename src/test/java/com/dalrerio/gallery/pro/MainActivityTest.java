/*
 * Checks that the app's launch intent opens MainActivity, that the rating dialog then shows, and
 * that tapping a star logs the click event.
 */
package com.dalrerio.gallery.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrerio.gallery.pro.rate.RateUsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsTheRatingDialogFromMain() {
        // Resolves the launcher entry from the manifest, so the test fails if another activity
        // becomes the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalrerio.gallery.pro");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Assumes the dialog is the activity's only fragment.
        RateUsDialog dialog = (RateUsDialog) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.getDialog().isShowing());

        // Tapping the second star should log the three-part event with label 2.
        dialog.getDialog().findViewById(R.id.img_star2).performClick();
        assertTrue(ShadowLog.getLogsForTag("AnalyzeUtil").stream()
                .anyMatch(log -> log.msg.equals("rate_us_guide / from_main_click / 2")));
    }
}
