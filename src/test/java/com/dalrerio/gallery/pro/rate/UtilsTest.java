/*
 * Exercises the Utils helpers under Robolectric: opening the store page with and without a store,
 * starting the feedback mail only when a mail app exists, reading version and install data from
 * the package manager, device and locale strings, and small text and random checks.
 */
package com.dalrerio.gallery.pro.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dalrerio.gallery.pro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The store page URI for this app's own package.
     */
    private static final String MARKET = "market://details?id=com.dalrerio.gallery.pro";
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        // A paused Choreographer keeps the dialog's hint animation from running while these
        // helpers are tested.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // MainActivity shows the rating dialog, which supplies a fragment for the for-result call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds a fake resolver entry for a mail activity; the priority lets a test mark an entry as
     * the platform fallback.
     */
    private static ResolveInfo mailApp(String name, int priority) {
        ResolveInfo info = new ResolveInfo();
        info.priority = priority;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.mail";
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void searchMarketHandsTheStoreIntentOn() {
        // From an activity with true, the intent is pinned to the store package and needs no
        // new-task flag.
        assertTrue(Utils.searchMarket(activity, MARKET, true));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(MARKET), intent.getData());
        assertEquals(Utils.MARKET_PKG, intent.getPackage());
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // From the application context with false as the third argument, the intent names no
        // package but gets FLAG_ACTIVITY_NEW_TASK, which starting an activity outside an activity
        // context requires.
        assertTrue(Utils.searchMarket(app, MARKET, false, true));
        intent = shadowOf(app).getNextStartedActivity();
        assertNull(intent.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        RateUsDialog fragment = (RateUsDialog) activity.getSupportFragmentManager().getFragments().get(0);
        // The fragment variant starts for a result with the given request code.
        assertTrue(Utils.searchMarketForResultFromFragment(fragment, MARKET, true, 42));
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Utils.MARKET_PKG, forResult.intent.getPackage());
        // The fragment manager keeps the fragment's request code in the low 16 bits.
        assertEquals(42, forResult.requestCode & 0xffff);
    }

    @Test
    public void searchMarketWithoutAStoreToastsAndFails() {
        // Makes a start fail when nothing resolves the intent, as with no store installed.
        shadowOf(app).checkActivities(true);
        RateUsDialog fragment = (RateUsDialog) activity.getSupportFragmentManager().getFragments().get(0);

        assertFalse(Utils.searchMarket(activity, MARKET, true));
        assertEquals("Google Play Store is not available now.", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.searchMarketForResultFromFragment(fragment, MARKET, true, 42));
        // Each failed call shows one toast, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void sendFeedbackOpensAChooserOnlyWithAMailApp() {
        Utils.sendFeedback(activity, "help@example.com", "Feedback");
        // With no mail app nothing starts, and the reason goes to the log under the tag feedback.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No email client is installed", ShadowLog.getLogsForTag("feedback").get(0).msg);

        // Registers a mail app for the same mailto URI that sendFeedback checks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@example.com")), mailApp("Mail", 0));
        Utils.sendFeedback(activity, "help@example.com", "Feedback");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is the given text, an underscore and the version name, so Feedback becomes
        // Feedback_1.0.
        assertEquals(Uri.parse("mailto:help@example.com?subject=Feedback_1.0"), mail.getData());
    }

    @Test
    public void appInfoComesFromTheManifest() {
        // The test manifest gives version code 1 and version name 1.0.
        assertEquals(1, Utils.getVersionCode(app));
        assertEquals("1.0", Utils.getVersionName(app));
        // A context that reports a package which isn't installed, so lookups give -1 and an empty
        // name.
        ContextWrapper unknown = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.absent";
            }
        };
        assertEquals(-1, Utils.getVersionCode(unknown));
        assertEquals("", Utils.getVersionName(unknown));

        assertTrue(Utils.isAppInstalled(app, "com.dalrerio.gallery.pro"));
        assertFalse(Utils.isAppInstalled(app, "com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(Utils.isAppInstalled(app, ""));
    }

    @Test
    public void thePlatformFallbackIsNoMailClient() {
        Intent mailto = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@example.com"));
        // A resolver for the platform fallback activity at priority -1 doesn't count as a mail
        // client.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, mailApp("com.android.fallback.Fallback", -1));
        assertFalse(Utils.isEmailClientInstalled(app, "help@example.com"));

        // Swaps it for an ordinary mail activity, which does count.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(mailto, "com.example.mail");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, mailApp("com.example.mail.Compose", 0));
        assertTrue(Utils.isEmailClientInstalled(app, "help@example.com"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void deviceInfo() {
        assertEquals("en-US", Utils.getCountryStr(app));
        // The device string starts with a comma and then joins brand, device, SDK level, locale
        // tag and display build.
        assertEquals("," + Build.BRAND + "," + Build.DEVICE + "," + Build.VERSION.SDK_INT + ",en-US," + Build.DISPLAY,
                Utils.getDeviceInformation(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9AF0C3");
        // The Android ID comes back lower-cased, and a null one becomes an empty string.
        assertEquals("9af0c3", Utils.getAndroidId(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", Utils.getAndroidId(app));
    }

    @Test
    @Config(qualifiers = "en")
    public void countryIsLeftOutWhenTheLocaleHasNone() {
        // With no country, the tag is the language alone.
        assertEquals("en", Utils.getCountryStr(app));
    }

    @Test
    public void textAndRandom() {
        assertTrue(Utils.isTextEmpty(null));
        assertTrue(Utils.isTextEmpty(""));
        // The literal text null counts as empty, but a lone space does not, so nothing is trimmed.
        assertTrue(Utils.isTextEmpty("null"));
        assertFalse(Utils.isTextEmpty(" "));
        // Fifty draws must all fall in 0 to 2, that is, below the bound.
        for (int i = 0; i < 50; i++) {
            int value = Utils.getRandom(3);
            assertTrue(value >= 0 && value < 3);
        }
    }

    @Test
    public void translucencyFailuresAreCaught() {
        // Passes as long as neither call lets an exception escape.
        Utils.convertActivityToTranslucent(activity);
        Utils.convertActivityToTranslucentBeforeL(activity);
    }
}
