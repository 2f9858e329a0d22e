/*
 * Static helpers for opening a store listing, composing a feedback email and reading this
 * package's version. Further helpers build locale and device strings, check installed packages and
 * email handlers, and make an activity translucent through reflection. The store launches, the
 * feedback email and the version reads catch their failures and return a fallback value, show a
 * toast or log instead of throwing. No method keeps state between calls.
 */
package com.dalrerio.gallery.pro.rate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

public class Utils {
    private static final String ACTION_VIEW = "android.intent.action.VIEW";
    /**
     * Package used to restrict store intents to the store app when onlyMarketSearch is true.
     */
    public static final String MARKET_PKG = "com.android.vending";
    /**
     * Same as the four-argument form with newTask false, so a non-activity context needs that form
     * with newTask set.
     */
    public static boolean searchMarket(Context context, String marketUri, boolean onlyMarketSearch) {
        return searchMarket(context, marketUri, onlyMarketSearch, false);
    }

    public static boolean searchMarket(Context context, String marketUri, boolean onlyMarketSearch, boolean newTask) {
        Uri uri = Uri.parse(marketUri);
        Intent intent = new Intent(ACTION_VIEW);
        intent.setData(uri);
        // Needed when context is not an activity, since starting an activity from such a context
        // without this flag fails.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // With the package set, a device without the store app has no match, and startActivity
        // throws ActivityNotFoundException instead of offering another handler.
        if (onlyMarketSearch) {
            intent.setPackage(MARKET_PKG);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // The toast uses the application context, and the method reports the failure by
            // returning false.
            Toast.makeText(context.getApplicationContext(), "Google Play Store is not available now.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Like searchMarket, but started through the fragment, so the result returns to that
     * fragment's onActivityResult with requestCode. There is no new-task option.
     */
    public static boolean searchMarketForResultFromFragment(Fragment fragment, String marketUri, boolean onlyMarketSearch, int requestCode) {
        Uri uri = Uri.parse(marketUri);
        Intent intent = new Intent(ACTION_VIEW);
        intent.setData(uri);
        if (onlyMarketSearch) {
            intent.setPackage(MARKET_PKG);
        }

        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.getContext(), "Google Play Store is not available now.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }

    public static void sendFeedback(Context context, String emailString,String subject) {
        // The mailto subject is the given subject, an underscore and the version name; subject S
        // with version V gives "subject=S_V". A launch failure is only printed, and with no email
        // handler the method just logs.
        if (isEmailClientInstalled(context, emailString)){
            String version = Utils.getVersionName(context);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("mailto:" + emailString + "?subject="+subject+"_" + version));
            try {
                context.startActivity(Intent.createChooser(intent, "Suggest"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Log.d("feedback","No email client is installed");
        }
    }

    /**
     * Returns this package's versionCode, or -1 if the lookup throws.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Returns "" if the lookup throws.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prefixes each field with a comma, so the result starts with one. The fields are, in order:
     * brand, device, SDK level, language-country and display id.
     */
    public static String getDeviceInformation(Context ctx) {
        StringBuffer sb = new StringBuffer();
        sb.append(",").append(android.os.Build.BRAND);
        sb.append(",").append(android.os.Build.DEVICE);
        sb.append(",").append(android.os.Build.VERSION.SDK_INT);
        sb.append(",").append(Utils.getCountryStr(ctx));
        sb.append(",").append(android.os.Build.DISPLAY);

        return sb.toString();
    }


    /**
     * Example: language "en" with country "US" gives "en-US". An empty country leaves just "en".
     */
    public static String getCountryStr(Context context) {
        Locale locale;
        String country;
        locale = context.getResources().getConfiguration().locale;
        StringBuilder builder = new StringBuilder(locale.getLanguage());
        country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            builder.append('-').append(country);
        }
        return builder.toString();
    }

    /**
     * Resolves a mailto view intent to its default handler; the handler counts as present only
     * when isResolveInfoValid accepts it.
     */
    public static boolean isEmailClientInstalled(Context context, String emailString) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + emailString));
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return isResolveInfoValid(resolveInfo);

    }

    private static boolean isResolveInfoValid(ResolveInfo resolveInfo) {
        if (resolveInfo == null) {
            return false;
        }

        // A negative-priority match on the fallback activity is not a real handler, so it counts
        // as none.
        if (resolveInfo.priority < 0
                && resolveInfo.activityInfo != null
                && resolveInfo.activityInfo.name != null
                && resolveInfo.activityInfo.name.equals("com.android.fallback.Fallback")) {
            return false;
        }

        return true;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        // A null or empty name returns false without a lookup.
        if (TextUtils.isEmpty(packageName)) return false;

        final PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // The returned package must equal the one asked for, and NameNotFoundException means
            // it is not installed.
            if (!TextUtils.isEmpty(info.packageName) && info.packageName.equals(packageName)) {
                installed = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Also treats the literal text "null" as empty.
     */
    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text) || text.equals("null");
    }

    /**
     * Returns 0 to i - 1 from a new Random on each call. i must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    public static int getRandom(int i) {
        Random random = new Random();
        return random.nextInt(i);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null id and a thrown lookup both end as "". Otherwise the id is lowercased.
        if (androidId == null) {
            return "";
        }
        return androidId.toLowerCase();
    }

    /**
     * Makes the activity translucent by calling the hidden Activity#convertToTranslucent via reflection.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        // Below API 21 the hidden method takes only a listener; from 21 on it also takes the
        // activity's options, so each branch looks it up differently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentAfterL(activity);
        } else {
            convertActivityToTranslucentBeforeL(activity);
        }
    }

    public static void convertActivityToTranslucentBeforeL(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            // Picks the nested Activity class whose simple name contains
            // TranslucentConversionListener; when several match, the last one wins. Any failure in
            // the reflective steps lands in the catch and is only printed.
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            // Wraps the argument in an array so invoke receives one null listener; a bare null
            // would be taken as the whole argument array.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressLint("PrivateApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void convertActivityToTranslucentAfterL(Activity activity) {
        try {
            // Fetches the activity's own ActivityOptions and passes them through unchanged.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Two arguments are packed into the varargs array as usual, so null is the listener
            // and options follows it.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            // Any failure, including a missing hidden method, is printed and not rethrown.
            t.printStackTrace();
        }
    }
}
