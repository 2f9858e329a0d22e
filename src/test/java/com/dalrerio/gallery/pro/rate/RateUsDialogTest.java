/*
 * Shows the rating dialog through MainActivity and, with the Choreographer paused, steps the
 * looping star hint frame by frame to check its layout and timing, then checks what tapping a star
 * or the close button logs, stores and starts.
 */
package com.dalrerio.gallery.pro.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.dalrerio.gallery.pro.MainActivity;
import com.dalrerio.gallery.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The dialog as the app shows it: MainActivity's RateUsDialog.newInstance(FROM_MAIN).
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    private MainActivity activity;
    private RateUsDialog fragment;
    private Dialog dialog;

    @Before
    public void showDialog() {
        // The hint loops forever; a paused Choreographer lets time pass frame by frame.
        ShadowChoreographer.setPaused(true);
        // setup() runs MainActivity.onCreate, whose event shows the dialog at once, so the dialog
        // is the first fragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (RateUsDialog) activity.getSupportFragmentManager().getFragments().get(0);
        dialog = fragment.getDialog();
        // The guide flag starts as true so the tests can see a tap clear it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("key_is_show_star_us_dialog_guide", true).commit();
    }

    /**
     * Advances in 16 ms steps, about one frame each, rounding up: frames(850) runs 54 steps, which
     * is 864 ms.
     */
    private static void frames(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
        }
    }

    private View view(int id) {
        return dialog.findViewById(id);
    }

    private List<String> events() {
        return ShadowLog.getLogsForTag("AnalyzeUtil").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * A missing key reads as true, so only a stored false counts as cleared.
     */
    private boolean guideFlag() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_is_show_star_us_dialog_guide", true);
    }

    @Test
    public void showsUntitledAndAnimatesTheHintInACycle() {
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        float margin = activity.getResources().getDimension(R.dimen.rate_us_margin);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // The window spans the screen minus the margin on each side, truncated to int; for
        // example, 1080 px with a 32 px margin gives 1016.
        assertEquals((int) (screen - 2 * margin), dialog.getWindow().getAttributes().width);
        // Touching outside the dialog must not close it.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        View hand = view(R.id.img_hand);
        View row = view(R.id.ll_star);
        View star5 = view(R.id.img_star5);
        // Before the hint starts, only the first star is opaque and the hand is hidden.
        assertEquals(1f, view(R.id.img_star1).getAlpha(), 0f);
        for (int id : new int[]{R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            assertEquals(0f, view(id).getAlpha(), 0f);
        }
        assertEquals(View.INVISIBLE, hand.getVisibility());

        // After about 850 ms the second star has fully faded in, the third has begun and the fifth
        // has not, so the stars appear one at a time.
        frames(500 + 250 + 100);
        assertEquals(1f, view(R.id.img_star2).getAlpha(), 0f);
        assertTrue(view(R.id.img_star3).getAlpha() > 0f);
        assertEquals(0f, star5.getAlpha(), 0f);
        assertEquals(View.INVISIBLE, hand.getVisibility());

        // Another 850 ms later all stars are in and the hand has appeared, still below the centre
        // line of the star row.
        frames(750 + 100);
        assertEquals(1f, star5.getAlpha(), 0f);
        assertEquals(View.VISIBLE, hand.getVisibility());
        assertTrue(hand.getTranslationY() > row.getTop() + star5.getHeight() / 2f);

        // After 250 ms more the hand rests on the fifth star's centre, shrunk to 0.8 and opaque;
        // integer halving of the star size is why 0.5 px of slack is allowed.
        frames(250);
        assertEquals(row.getRight() - star5.getWidth() / 2, hand.getTranslationX(), 0.5f);
        assertEquals(row.getTop() + star5.getHeight() / 2, hand.getTranslationY(), 0.5f);
        assertEquals(0.8f, hand.getScaleX(), 0.01f);
        assertEquals(1f, hand.getAlpha(), 0.01f);

        // 700 ms later the third star is already dimming while the second is still opaque.
        frames(600 + 100);
        assertEquals(1f, view(R.id.img_star2).getAlpha(), 0f);
        assertTrue(view(R.id.img_star3).getAlpha() < 1f);
    }

    @Test
    public void starUnderFiveOpensTheRatingScreen() {
        view(R.id.img_star4).performClick();

        // Four stars log both the click with label 4 and the rate_us_under_4_star event.
        assertTrue(events().contains("rate_us_guide / from_main_click / 4"));
        assertTrue(events().contains("rate_us_under_4_star"));
        assertFalse(guideFlag());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RateUsActivity.class.getName(), started.getComponent().getClassName());
        // The star count travels to RateUsActivity as an int extra, and the dialog closes.
        assertEquals(4, started.getIntExtra(RateUsDialog.KEY_RATE_US_STAR, 0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fiveStarsOpenTheStoreThenToast() {
        view(R.id.img_star5).performClick();

        assertTrue(events().contains("rate_us_guide / from_main_click / 5"));
        assertTrue(events().contains("rate_us_5_star"));
        assertFalse(guideFlag());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.dalrerio.gallery.pro"), started.getData());
        assertEquals(Utils.MARKET_PKG, started.getPackage());
        assertFalse(dialog.isShowing());

        // No toast by 999 ms but a toast by 1499 ms puts its delay between 1000 and 1499 ms after
        // the tap.
        ShadowLooper.idleMainLooper(999, MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        assertEquals(activity.getString(R.string.slide_up_and_leave_your_comments), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeDismissesAndTellsTheListenerOnce() {
        // A one-element array serves as a counter the lambda can change.
        int[] told = {0};
        fragment.setDismissListener(() -> told[0]++);
        View star2 = view(R.id.img_star2);
        frames(2000);

        // Closed while the stars fade out: no new cycle fades them in again.
        view(R.id.img_close).performClick();
        // 3000 ms gives any restart of the hint time to show.
        frames(3000);

        assertFalse(dialog.isShowing());
        // The listener is told exactly once, and closing starts no screen.
        assertEquals(1, told[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0f, star2.getAlpha(), 0f);
    }

    @Test
    public void closedBeforeTheHintStartsItNeverRuns() {
        View star2 = view(R.id.img_star2);
        view(R.id.img_close).performClick();
        frames(1000);

        // A second after closing, the second star is still transparent, so the hint never began.
        assertEquals(0f, star2.getAlpha(), 0f);
    }
}
