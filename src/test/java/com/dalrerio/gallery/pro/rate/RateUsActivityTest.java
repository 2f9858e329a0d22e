/*
 * Starts RateUsActivity directly, with or without a star count, and checks the action bar, the
 * filled stars and their description, what a star tap starts, and how typed feedback is refused or
 * saved to shared preferences.
 */
package com.dalrerio.gallery.pro.rate;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dalrerio.gallery.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating screen, started with the intent that RateUsDialog builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RateUsActivityTest {
    /**
     * Index i holds the view id of star i + 1, from left to right.
     */
    private static final int[] STARS = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};

    /**
     * A null star leaves the extra out, so the activity's default applies; setup() runs create,
     * start and resume, so views can be found at once.
     */
    private static RateUsActivity start(Integer star) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateUsActivity.class);
        if (star != null) {
            intent.putExtra(RateUsDialog.KEY_RATE_US_STAR, star);
        }
        return Robolectric.buildActivity(RateUsActivity.class, intent).setup().get();
    }

    private static SharedPreferences prefs() {
        // The same default preferences file that the app's Preferences helper writes.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Stars 1 to filled must show the big full drawable and the rest the big empty one, compared
     * by the resource id each drawable was created from; for example, filled 2 expects full, full,
     * empty, empty, empty.
     */
    private static void assertStars(RateUsActivity activity, int filled, int descId) {
        for (int i = 0; i < 5; i++) {
            ImageView star = activity.findViewById(STARS[i]);
            int expected = i < filled ? R.drawable.ic_rate_star_full_big : R.drawable.ic_rate_star_empty_big;
            assertEquals("star " + (i + 1), expected, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertEquals(activity.getString(descId), ((TextView) activity.findViewById(R.id.tv_desc)).getText().toString());
    }

    private static void submit(RateUsActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void opensWithTheGivenStarsAndTheUpArrowCloses() {
        RateUsActivity activity = start(2);

        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(activity.getString(R.string.rate_us_string), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertStars(activity, 2, R.string.rate_dislike);

        // android.R.id.home is the id the up arrow reports as a menu item.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachRatingUnderFiveHasItsDescriptionAndThreeIsTheDefault() {
        assertStars(start(null), 3, R.string.rate_neither);
        // descriptions[star - 1] is the text for that star; for example, star 3 expects
        // rate_neither, the same text as the default.
        int[] descriptions = {R.string.rate_strongly_dislike, R.string.rate_dislike, R.string.rate_neither, R.string.rate_like};
        for (int star = 1; star <= 4; star++) {
            assertStars(start(star), star, descriptions[star - 1]);
        }
    }

    @Test
    public void tappingAStarFillsUpToItAndClearsTheGuide() {
        RateUsActivity activity = start(4);
        // commit() writes at once, so the flag is true before the tap; the tap must then store
        // false, because the default of true in the read below would also hide a removed key.
        prefs().edit().putBoolean("key_is_show_star_us_dialog_guide", true).commit();

        activity.findViewById(R.id.img_star1).performClick();

        assertStars(activity, 1, R.string.rate_strongly_dislike);
        assertFalse(prefs().getBoolean("key_is_show_star_us_dialog_guide", true));
        // A tap under five stars starts no other screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tappingFiveOpensTheStoreThenToasts() {
        RateUsActivity activity = start(1);

        activity.findViewById(R.id.img_star5).performClick();

        assertStars(activity, 5, R.string.rate_strongly_like);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=com.dalrerio.gallery.pro"), started.getData());
        assertEquals(Utils.MARKET_PKG, started.getPackage());
        // The toast is posted with a delay; idling 1500 ms lets it run.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        assertEquals(activity.getString(R.string.slide_up_and_leave_your_comments), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        RateUsActivity activity = start(2);

        // Spaces alone count as empty, so the text is trimmed before the check.
        submit(activity, "   ");
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.feedback_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was written under the content key.
        assertFalse(prefs().contains("key_rate_us_content"));
    }

    @Test
    public void feedbackIsStoredTrimmedAndALaterOneOverwritesIt() {
        RateUsActivity activity = start(2);
        // Surrounding spaces are dropped before saving, and an accepted submit closes the screen.
        submit(activity, "  Too slow to open  ");
        assertEquals("Too slow to open", prefs().getString("key_rate_us_content", null));
        assertTrue(activity.isFinishing());

        // A second screen writes the same key, so only the latest text is kept.
        submit(start(3), "Better now");
        assertEquals("Better now", prefs().getString("key_rate_us_content", null));
    }
}
