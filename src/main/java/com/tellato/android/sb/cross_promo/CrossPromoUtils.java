/*
 * Fetches the list of promoted apps from a Firebase callable function, caches it as JSON in a
 * preferences file, and shows the cached list in a dialog. initCrossPromoDataSB leads to
 * checkOnlineContent, which decides from the time of the last successful fetch whether to call
 * checkContent, then stores the returned map and the fetch time. showCrossPromoView reads the
 * cache through getCrossPromoList, builds rows with CrossPromoSBAdapter, and on a tap opens either
 * a plain store URL or a dynamic link. Both public entry points first require this app's package
 * name to be listed in the remote config value cross_promo_apps. Reward flags live in the same
 * preferences file, keyed by package name.
 */
package com.tellato.android.sb.cross_promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.messaging.CMMessaging;
import com.tellato.gallery_library.helpers.Preferences;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossPromoUtils {

    private static String TAG = "CrossPromoSB";
    /**
     * Name of the preferences file holding the cache, the last check time and the reward flags.
     */
    private static final String prefsGlobalKey = "sb-app-prefs";
    private static final String prefsSBCrossPromoData = "sb-cross-promo-data";
    private static final String prefsLastUpdate = "sb-prefs-last-update";

    /**
     * Does nothing unless this app is listed in cross_promo_apps.
     */
    public static void initCrossPromoDataSB(Activity context) {
        if (isSmoothBytesApp(context)) {
            checkOnlineContent(context);
        }
    }

    private static void checkOnlineContent(final Activity activity) {
        // Debug builds and test devices always reload the content
        boolean needToCheck = true;
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Only release builds on ordinary devices honour the remote interval; with 24 hours,
        // content is fetched again only a day after the last successful fetch.
        if (!CMTools.isDebugBuild && !CMTools.isCMTestDevice(activity)) {
             needToCheck = checkTimeInterval(firebaseRemoteConfig.getLong("cross_promo_interval_hours"), activity);
        }


        String prefsLastUpdateResult = Preferences.getString(activity, prefsLastUpdate, null, prefsGlobalKey);

        // Any non-null value under prefsLastUpdate also forces a fetch, whatever the interval
        // says.
        if (needToCheck || prefsLastUpdateResult != null) {
            CMLog.d(TAG, "checking online content..");

            checkContent(activity).addOnCompleteListener(new OnCompleteListener<Map>() {
                @Override
                public void onComplete(Task<Map> task) {
                    // On failure nothing is stored, so the cache and the check time stay as they
                    // were and the next call tries again.
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            CMLog.e(TAG, "mFunctions error: " + code + "; " + details, e);
                        } else {
                            CMLog.e(TAG, "mFunctions error: ", e);
                        }
                    } else {
                        // The returned map is written back as JSON, which getCrossPromoList parses
                        // into CrossPromoApp values; pretty printing only adds whitespace.
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String json = gson.toJson(task.getResult());
                        Preferences.putString(activity, prefsSBCrossPromoData, json, prefsGlobalKey);
                        // The check time is saved only after a successful fetch.
                        storeCheckTime(activity);
                        Preferences.putString(activity, prefsLastUpdate, null, prefsGlobalKey);
                    }
                }
            });
        } else {
            CMLog.d(TAG, "No need to check online content..");
        }
    }

    private static Task<Map> checkContent(final Activity activity) {
        Map<String, String> data = new HashMap<>();

        String packageName = activity.getPackageName();
        // The package name is sent with underscores in place of dots, e.g. "a.b.c" becomes
        // "a_b_c".
        packageName = packageName.replaceAll("\\.", "_");
        data.put("packageName", packageName);

        String functionName;
        // Debug builds and test devices call a separate tester function.
        if (CMTools.isDebugBuild || CMTools.isCMTestDevice(activity)) {
         functionName = "loadCrossPromoTester";
        } else {
             functionName = "loadCrossPromo";
        }

        CMLog.d(TAG, "Trying to run..");
        return FirebaseFunctions.getInstance()
                .getHttpsCallable(functionName)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Map>() {
                    @Override
                    public Map then(Task<HttpsCallableResult> task) throws Exception {
                        // If the call failed, getResult throws, and a non-map result makes the
                        // cast throw; either way the returned task fails and checkOnlineContent
                        // logs it.
                        Map<String, String> result = (HashMap<String, String>) task.getResult().getData();

                        CMLog.d(TAG, "Result: " + result);

                        return result;
                    }
                });
    }


    /**
     * Nothing is fetched here; only what checkOnlineContent has already cached can be shown.
     */
    public static void showCrossPromoView(final Activity activity) {
        if (!isSmoothBytesApp(activity)) {
            Toast.makeText(activity, "Not available", Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<CrossPromoApp> contentSB = getCrossPromoList(activity);
        if (contentSB == null || contentSB.size() <= 0) {
            Toast.makeText(activity, "No apps available, try later", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The cache is read again on the UI thread, so the rows match what it holds at
                // that moment, and the empty check is repeated for that list.
                final ArrayList<CrossPromoApp> contentSB = CrossPromoUtils.getCrossPromoList(activity);
                if (contentSB == null || contentSB.size() <= 0) {
                    Toast.makeText(activity, "No apps available, try later", Toast.LENGTH_SHORT).show();
                    return;
                }
                final CrossPromoSBAdapter adapter = new CrossPromoSBAdapter(activity, contentSB);
                final Dialog crossPromoDialog = new Dialog(activity);
                crossPromoDialog.setContentView(R.layout.cross_promo_sb_view);
                TextView closeView = crossPromoDialog.findViewById(R.id.txtclose);
                final LinearLayout layout = crossPromoDialog.findViewById(R.id.crosspromoLayout);

                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        crossPromoDialog.dismiss();
                    }
                });

                // Every row is built at once through getView with a null convertView, so each gets
                // its own view and holder, and is added straight to the dialog's LinearLayout.
                int len = adapter.getCount();
                for (int i = 0; i < len; i++) {
                    View item = adapter.getView(i, null, null);
                    // setPadding takes pixels, so this is 20 px on each side whatever the screen
                    // density.
                    item.setPadding(20, 20, 20, 20);
                    final CrossPromoApp crossPromoApp = contentSB.get(i);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            crossPromoDialog.dismiss();
                            // The referrer is already percent-encoded: %3D is '=' and %26 is '&',
                            // so it decodes to utm_source=SB&utm_campaign=<this app's package>.
                            String referrer = "utm_source%3DSB%26utm_campaign%3D" + activity.getPackageName();
                            String storeUrl = "https://play.google.com/store/apps/details?id=" + crossPromoApp.getPackageName() + "&referrer=" + referrer;
                            String url;
                            // The check uses this app's own package name, not the tapped one: if
                            // this app's flag is set the plain store URL is used, otherwise a
                            // dynamic link is built.
                            if (CrossPromoUtils.isAppRewarded(activity, activity.getPackageName())) {
                                url = storeUrl;
                            } else {
                                url = CrossPromoUtils.getCrosspromoLink(activity, crossPromoApp.getPackageName());
                            }
                            // startActivity throws when no app can handle the URL; the click is
                            // logged to analytics only when it does not throw.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                                Anayltics.logCrossPromoViewClick(activity);
                            } catch (Exception e) {
                                Toast.makeText(activity, " You don't have any browser to open web page", Toast.LENGTH_SHORT).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                    layout.addView(item);
                }

                // A transparent window background lets the layout's own background show.
                crossPromoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                crossPromoDialog.show();
                Anayltics.logCrossPromoViewShow(activity);

            }
        });
    }

    /**
     * Builds a dynamic link whose deep link is the app's store page with this device's messaging
     * token and "_crosspromo" appended after "&/", e.g. package a.b with token T gives
     * details?id=a.b&/T_crosspromo. buildDynamicLink assembles the long link locally, with no
     * network call.
     */
    private static String getCrosspromoLink(Activity activity, String packageName) {
        String referrer = CMMessaging.getGCMToken(activity);
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String underscoredPackageName = packageName.replaceAll("\\.", "_");
        // Reads the remote config value "<package_with_underscores>_min_ver" as a number; a
        // missing or non-numeric value gives 0, no minimum version.
        int minVersion = (int) firebaseRemoteConfig.getLong(underscoredPackageName + "_min_ver");
        String link = "https://play.google.com/store/apps/details?id=" + packageName + "&/" + referrer + "_crosspromo";
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix("https://crosspromo.page.link")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(packageName)
                                .setMinimumVersion(minVersion)
                                .build())
                .setGoogleAnalyticsParameters(
                        new DynamicLink.GoogleAnalyticsParameters.Builder()
                                .setSource("SB")
                                .setCampaign(activity.getPackageName())
                                .build())
                .buildDynamicLink();

        Uri dynamicLinkUri = dynamicLink.getUri();

        CMLog.d(TAG, "dynamic link (min ver: " + minVersion + "): " + dynamicLinkUri.toString());

        return dynamicLinkUri.toString();
    }


    /**
     * Asks the sendRewardNotification function to notify the given token for the given package;
     * android_id is always the fixed text "crosspromo". The analytics event is logged before the
     * call, whatever its outcome.
     */
    public static Task<Boolean> sendRewardNotification(Context context, String packageName, String fcmToken) {

        Map<String, String> data = new HashMap<>();
        data.put("packageName", packageName);
        data.put("fcm_token", fcmToken);
        data.put("android_id", "crosspromo");

        String functionName = "sendRewardNotification";
        CMLog.d(TAG, functionName);
        Anayltics.logCrossPromoSendReward(context);
        return FirebaseFunctions.getInstance()
                .getHttpsCallable(functionName)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, Boolean>() {
                    @Override
                    public Boolean then(Task<HttpsCallableResult> task) throws Exception {
                        // The result is unboxed to boolean, so a null or non-Boolean reply makes
                        // the task fail instead of returning.
                        boolean result = (Boolean) task.getResult().getData();

                        // The function name is used as the log tag here, not TAG.
                        CMLog.d(functionName, "Result: " + result);

                        return result;
                    }
                });
    }

    /**
     * Never returns null: with no cache, invalid JSON or a null parse, the list is empty. The map
     * keys are dropped and only the app values are kept.
     */
    public static ArrayList<CrossPromoApp> getCrossPromoList(Activity activity) {
        String json = Preferences.getString(activity, prefsSBCrossPromoData, null, prefsGlobalKey);
        Gson gson = new Gson();
        Type type;
        HashMap<String, CrossPromoApp> content = null;
        ArrayList<CrossPromoApp> contentSB = new ArrayList<>();
        type = new TypeToken<HashMap<String, CrossPromoApp>>() {
        }.getType();


        if (json != null) {
            try {
                content = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                CMLog.e(TAG, "invalid json: ", e);
            }
            if (content != null) {

                for (Map.Entry<String, CrossPromoApp> entry : content.entrySet()) {
                    contentSB.add(entry.getValue());
                }

                CMLog.d(TAG, "Content size: " + contentSB.size());
            }
        }

        Collections.sort(contentSB, new Comparator<CrossPromoApp>() {
            public int compare(CrossPromoApp c1, CrossPromoApp c2) {
                // Highest listIndex first: with c1 = 2 and c2 = 5 this returns 3, so c1 sorts
                // after c2. Ties keep the order in which the HashMap was iterated.
                return c2.getListIndex() - c1.getListIndex();
            }
        });
        return contentSB;
    }

    /**
     * With hours = 6 the interval is 21,600,000 ms; with no stored time lastCheckTime is 0, so the
     * check passes at once.
     */
    private static boolean checkTimeInterval(long hours, Context context) {
        long lastCheckTime = Preferences.getLong(context, "last_content_check", 0,
                prefsGlobalKey);

        long interval = 1000L * 60 * 60 * hours;

        return ((System.currentTimeMillis() - lastCheckTime) > interval);
    }

    private static void storeCheckTime(Context context) {
        Preferences.putLong(context, "last_content_check", System.currentTimeMillis(),
                prefsGlobalKey);
    }

    public static boolean isSmoothBytesApp(Activity context) {
        String packageName = context.getPackageName();
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The list is split on commas with no trimming, so "a.b, c.d" holds " c.d", which never
        // matches "c.d".
        String smoothBytesApps = firebaseRemoteConfig.getString("cross_promo_apps");
        List<String> itemList = Arrays.asList(smoothBytesApps.split(","));
        if (packageName != null && itemList != null && itemList.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * The flag is keyed by the raw package name in the same file as the cache keys, and logs a
     * reward analytics event each time it is set.
     */
    public static void setAppRewarded(Context context, String packageName) {
        Preferences.putBoolean(context, packageName, true,
                prefsGlobalKey);
        Anayltics.logCrossPromoGetReward(context);
    }

    /**
     * Packages never set read as not rewarded.
     */
    public static boolean isAppRewarded(Context context, String packageName) {
        return Preferences.getBoolean(context, packageName, false,
                prefsGlobalKey);
    }
}
