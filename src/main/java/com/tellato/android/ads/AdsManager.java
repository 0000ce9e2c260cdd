/*
 * Sets up and shows the app's ads. Firebase Remote Config supplies an ads configuration and a
 * mediation flag, which are mirrored into shared preferences. The flag then picks either Google
 * Mobile Ads (interstitial, rewarded video, banner) or Facebook Audience Network ads. Consent data
 * is read first and shapes every AdMob request built by getAdRequest. Each show method moves to
 * the UI thread, installs a listener tied to the caller's callback, and reloads the ad when it
 * closes. A premium flag kept in preferences suppresses interstitials and banners, and onResume,
 * onPause and onDestroy pass lifecycle events to the live ad objects.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.DownloadAdsRx;
import com.tellato.android.sb.cross_promo.CrossPromoUtils;
import com.tellato.gallery_library.helpers.Preferences;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.unity3d.ads.metadata.MetaData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * One instance holds the loaded ads for both networks, and every show and check method branches on
 * the mediationEnabled value read during construction.
 */
public class AdsManager {
    private final String TAG = "AdsManager";
    /**
     * AdMob test IDs that replace the configured IDs whenever CMTools reports a test device or a
     * debug build.
     */
    private String admobAdRewardIdTest = "ca-app-pub-3940256099942544/5224354917";
    private String admobInterstitialIdTest = "ca-app-pub-3940256099942544/1033173712";
    private String admobBannerIdTest = "ca-app-pub-3940256099942544/6300978111";
    private String admobAppIdTest = "ca-app-pub-3940256099942544~3347511713";

    /**
     * The premium flag is stored under this key inside the preference group named by
     * PrefsGlobalAdsKey; savePremium writes it and onResume reads it back.
     */
    private String PrefsPremiumKey = "prefs-premium-key";

    /**
     * Only the pair matching the mediation flag is created: the AdMob rewarded and interstitial
     * objects when mediation is on, the Facebook ones otherwise, so the other pair stays null.
     */
    private RewardedVideoAd rewardedVideoAd;
    private com.facebook.ads.RewardedVideoAd rewardedVideoAdFB;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAdFB;
    private AdsManagerConfig adsManagerConfig;
    private ConsentStatus consentStatus;

    /**
     * Placement interstitials keyed by the caller's placement ID; filled only by the constructor
     * that takes an ID array and read by the three-argument showInterstitial.
     */
    private Map<String, InterstitialAd> interstitialAds = new HashMap<>();

    /**
     * Cached copy of the stored premium flag; reloaded in onResume so a change saved by another
     * instance takes effect once the activity resumes.
     */
    private boolean premium;
    private boolean isEEATeritory;
    /**
     * One-shot listener from checkAdrewardsAvailableCallback; fireAdRewardCallback notifies it and
     * then sets it to null.
     */
    private AdRewardCallback adRewardCallback;
    private Handler handler;
    /**
     * True routes everything through Google Mobile Ads; false uses the Facebook objects directly,
     * including for banners.
     */
    private boolean mediationEnabled;

    /**
     * These Remote Config keys are reused as preference keys, so the stored values sit under the
     * same names inside the PrefsGlobalAdsKey group.
     */
    private String RC_mediation = "mediation";
    private String RC_ads = "ads";
    private String PrefsGlobalAdsKey = "prefs-global-ads-key";
    private AdView adView;
    private com.facebook.ads.AdView adViewFB;
    /**
     * Holds the pending timeout from checkAdrewardsAvailableCallback so a later check or a load
     * event can cancel it.
     */
    private Handler adRewardsHandler;
    /**
     * When true, initAds skips the single default interstitial, and ads are shown per placement
     * from interstitialAds instead.
     */
    private boolean isInterstitialByIdEnabled;

    /**
     * Sets up the default single interstitial and rewarded ad, then starts the cross-promo
     * download.
     */
    public AdsManager(Activity activity) {
        initAds(activity);
        initCrossPromo(activity);
    }

    /**
     * Variant for apps with several interstitial placements: each ID gets its own preloaded AdMob
     * interstitial, and no default interstitial is created.
     */
    public AdsManager(Activity activity, String[] interstitialsPlcId) {
        // Must be set before initAds runs, because initAds reads it to decide whether to create
        // the default interstitial.
        isInterstitialByIdEnabled = true;

        initAds(activity);
        initCrossPromo(activity);
        initInterstitials(activity, interstitialsPlcId);
    }

    /**
     * Reads consent, Remote Config and preferences, parses the JSON config and creates the ads for
     * the selected network. If the config cannot be obtained or parsed, it stays null and no
     * interstitial or rewarded ad is created, so the later show calls go straight to the caller's
     * fallback action.
     */
    private void initAds(Activity activity) {
        // Runs first so isEEATeritory and consentStatus are set before any loadAd call below
        // builds a request through getAdRequest.
        setUpGdprConsentData(activity);

        // Copies the current Remote Config values into preferences so the reads that follow see
        // them.
        loadDataFromRC(activity);

        premium = Preferences.getBoolean(activity, PrefsPremiumKey, false, PrefsGlobalAdsKey);
        // Defaults to true, so AdMob mediation is used when no value has been stored.
        mediationEnabled = Preferences.getBoolean(activity, RC_mediation, true, PrefsGlobalAdsKey); // Default true for initial RC
        // The decoded ads_base64 Remote Config value is passed as the default; it is computed on
        // every call, whether or not a stored value exists.
        String adsManagerConfigData = Preferences.getString(activity, RC_ads, getDefaultValueFromRc(), PrefsGlobalAdsKey);
        if (adsManagerConfigData != null) {
            CMLog.d(TAG, "AdsMangerConfigData: " + adsManagerConfigData);
            try {
                adsManagerConfig = new Gson().fromJson(adsManagerConfigData, AdsManagerConfig.class);
            }catch (Exception e){
                Log.e(TAG, e.getMessage());
            }
        }


        CMLog.d(TAG, "Init. Check premium: " + premium);

        if (adsManagerConfig != null) {
            // Only the four AdMob IDs are overridden; the Facebook placement IDs stay as
            // configured, and Facebook is switched to test mode through its test-device list
            // instead.
            if (CMTools.isCMTestDevice(activity) || CMTools.isDebugBuild){
                adsManagerConfig.setAdmobAdRewardId(admobAdRewardIdTest);
                adsManagerConfig.setAdmobInterstitialId(admobInterstitialIdTest);
                adsManagerConfig.setAdmobBannerId(admobBannerIdTest);
                adsManagerConfig.setAdmobAppId(admobAppIdTest);
                AdSettings.addTestDevices(TestDevices.TEST_DEVICES_FB);
                CMLog.d(TAG, "This is test device.");
            }

            CMLog.d(TAG, "Init. AdsManagerConfig: " + adsManagerConfig);

            // With mediation on, AdMob is initialized and its ads are loaded. With mediation off,
            // only the Facebook interstitial and rewarded ad are created, so
            // checkAdRewardAvailability and the show methods must take the Facebook branch.
            if (mediationEnabled) {
                MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                    }
                });

                // With placement interstitials enabled, the default interstitial field stays null,
                // and the two-argument showInterstitial then just runs the caller's action.
                if (!isInterstitialByIdEnabled) {
                    initInterstitialAd(activity, adsManagerConfig.getAdmobInterstitialId());
                }
                // Also installs the base rewarded listener that reports load success or failure to
                // a waiting AdRewardCallback.
                initAdReward(activity, adsManagerConfig.getAdmobAdRewardId());

            }else {
                initFBInterstitial(activity);
                initRewardedAdFB(activity);
            }
        }else {
            CMLog.d(TAG, "Init error. AdsMangerConfig is null");
        }
    }

    /**
     * Creates and starts loading one AdMob interstitial per placement ID. This runs regardless of
     * the mediation flag and of whether the config parsed.
     */
    private void initInterstitials(Context context, String[] placementIds) {
        // Returns early when no IDs are given, which leaves the map empty.
        if (placementIds == null || placementIds.length <= 0) return;

        for (final String id : placementIds) {
            final InterstitialAd interstitialAd = new InterstitialAd(context);

            // On test devices and debug builds every placement loads the same test unit, yet each
            // ad is still stored under its own placement ID so lookups keep working.
            if (CMTools.isDebugBuild || CMTools.isCMTestDevice(context)) {
                interstitialAd.setAdUnitId(admobInterstitialIdTest);
                CMLog.d(TAG, "Setting test interstitial id");
            } else {
                interstitialAd.setAdUnitId(id);
            }

            // Base listener that only logs; showInterstitial replaces it with one that runs the
            // caller's action on close.
            interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            CMLog.d(TAG, "Interstitial ad loaded: " + id);
                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            CMLog.d(TAG, "Interstitial ad " + id + " failed to load, error: " + i);
                            super.onAdFailedToLoad(i);
                        }
                    });
            // The load is asynchronous, so the ad is stored before it is ready; isLoaded is
            // checked at show time. A duplicate ID replaces the earlier entry in the map.
            interstitialAd.loadAd(getAdRequest());

            // Save interstitials for different locations in the local app
            interstitialAds.put(id, interstitialAd);
        }
    }

    /**
     * Caches the EEA flag and consent status used by getAdRequest and passes consent to the
     * AppLovin and Unity mediation networks.
     */
    private void setUpGdprConsentData(Context context) {
        isEEATeritory = GdprHelper.isEEATeritory(context);

        consentStatus = GdprHelper.getConsentStatus(context);
        CMLog.d(TAG, "Init ads in EEA: " + isEEATeritory);
        CMLog.d(TAG, "Consent status:: " + consentStatus);

        // Only an explicit PERSONALIZED status counts as consent; NON_PERSONALIZED and UNKNOWN
        // both give false.
        boolean personalized = ConsentStatus.PERSONALIZED.equals(consentStatus);

        // Outside the EEA no consent value is passed to AppLovin or Unity.
        if (isEEATeritory){
            //For AppLovin
            AppLovinPrivacySettings.setHasUserConsent(personalized, context);

            //For Unity Ads
            MetaData gdprMetaData = new MetaData(context);
            // The Unity metadata takes effect only after commit is called.
            gdprMetaData.set("gdpr.consent", personalized);
            gdprMetaData.commit();
        }
    }

    /**
     * Returns the Remote Config ads_base64 value decoded from Base64 into a string, for use as the
     * default ads configuration, or null if no Remote Config instance is available.
     */
    private String getDefaultValueFromRc() {
        if (FirebaseRemoteConfig.getInstance() == null) return null;

        // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, and nothing
        // here catches it.
        String base64 = FirebaseRemoteConfig.getInstance().getString("ads_base64");
        CMLog.d(TAG, "Getting default value from RC");
        // An empty Remote Config string decodes to an empty JSON string.
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    /**
     * Writes the current Remote Config values for the mediation flag and the ads configuration
     * into the global ads preferences.
     */
    private void loadDataFromRC(Activity activity) {
        boolean mediationRefreshedValue = FirebaseRemoteConfig.getInstance().getBoolean(RC_mediation);
        CMLog.d(TAG, "mediation enabled: " + mediationRefreshedValue);
        // Stored before initAds reads it back with a default of true; the value from getBoolean is
        // what ends up in preferences.
        Preferences.putBoolean(activity, RC_mediation, mediationRefreshedValue, PrefsGlobalAdsKey);

        String adsRefreshedValue = FirebaseRemoteConfig.getInstance().getString(RC_ads);
        CMLog.d(TAG, "ads: " + adsRefreshedValue);
        // Overwrites the stored configuration each time, so whatever Remote Config currently
        // returns becomes the string that initAds parses.
        Preferences.putString(activity, RC_ads, adsRefreshedValue, PrefsGlobalAdsKey);
    }

    /**
     * Creates the Facebook interstitial from the config's placement ID and starts loading it; the
     * listener here only logs until showInterstitial replaces it.
     */
    private void initFBInterstitial(Activity activity) {
        interstitialAdFB = new com.facebook.ads.InterstitialAd(activity, adsManagerConfig.getFbInterstitialId());
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "FB onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                CMLog.d(TAG, "FB onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                CMLog.d(TAG, "FB interstitial onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CMLog.d(TAG, "FB interstitial onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                CMLog.d(TAG, "FB onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                CMLog.d(TAG, "FB onLoggingImpression");
            }
        });

        // Loading is asynchronous; showInterstitial checks isAdLoaded before showing.
        interstitialAdFB.loadAd();
    }

    /**
     * Creates the Facebook rewarded video and starts loading it; showAdRewardPremium later
     * replaces this logging listener with one that grants the reward.
     */
    private void initRewardedAdFB(Activity activity) {
        rewardedVideoAdFB = new com.facebook.ads.RewardedVideoAd(activity, adsManagerConfig.getFbAdRewardId());
        rewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                CMLog.d(TAG, "FB onRewardedVideoCompleted");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                CMLog.d(TAG, "FB onLoggingImpression");
            }

            @Override
            public void onRewardedVideoClosed() {
                CMLog.d(TAG, "FB onRewardedVideoClosed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                CMLog.d(TAG, "FB adreward onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                CMLog.d(TAG, "FB adreward onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                CMLog.d(TAG, "FB onAdClicked");
            }
        });

        // No retry is scheduled on error; the ad is next loaded only after a rewarded video is
        // closed in showAdRewardPremium.
        rewardedVideoAdFB.loadAd();
    }

    /**
     * Creates the default AdMob interstitial and starts loading it; a null unit ID leaves the
     * interstitialAd field null.
     */
    private void initInterstitialAd(Context context, String admobInterstitialId) {
        if (admobInterstitialId != null) {
            CMLog.d(TAG, "Init interstitial..");
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(admobInterstitialId);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    CMLog.d(TAG, "Interstitial ad loaded");
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    CMLog.d(TAG, "Interstitial ad failed to load, error: " + i);
                    super.onAdFailedToLoad(i);
                }
            });
            // The request carries the consent extras from getAdRequest.
            interstitialAd.loadAd(getAdRequest());
        }
    }

    /**
     * Shows the default interstitial for the active network when it is loaded and the user is not
     * premium, and runs actionAdListener.startAction when it closes. In every other case,
     * including a show that throws, the action runs at once.
     */
    public void showInterstitial(final Activity activity, final ActionAdListener actionAdListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All of the work runs on the UI thread, because the ad SDK objects are touched
                // there.
                if (mediationEnabled) {
                    // A premium user, a missing ad or one still loading all skip the ad and
                    // continue immediately.
                    if (!isPremium() && interstitialAd != null && interstitialAd.isLoaded()) {
                        // Installing a new listener for each show binds the close event to this
                        // caller's action; the listener stays installed until the next show
                        // replaces it.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // The next ad starts loading before the caller's action runs, so
                                // it can be ready for the following show.
                                interstitialAd.loadAd(getAdRequest());
                                actionAdListener.startAction();
                            }

                            @Override
                            public void onAdLoaded() {
                                CMLog.d(TAG, "Interstitial Ad loaded");
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                CMLog.d(TAG, "Interstitial Ad failed to load, error: " + i);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                CMLog.d(TAG, "Interstitial Ad left application");
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                CMLog.d(TAG, "Interstitial Ad opened");
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdClicked() {
                                CMLog.d(TAG, "Interstitial Ad clicked");
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                CMLog.d(TAG, "Interstitial Ad impression");
                                super.onAdImpression();
                            }
                        });
                        try {
                            CMLog.d(TAG, "Show interstitial. Mediation adapter: " + interstitialAd.getMediationAdapterClassName());
                            interstitialAd.show();
                        } catch (Exception e){
                            actionAdListener.startAction();
                            Anayltics.logError(activity, "interstitial: " + e.getMessage());
                        }

                    } else {
                        actionAdListener.startAction();
                    }
                }else {
                    // Facebook fallback, with the same order: check premium and load state, bind
                    // the dismiss event to the caller's action, then show.
                    if (!isPremium() && interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                        interstitialAdFB.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                CMLog.d(TAG, "FB onInterstitialDisplayed");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                CMLog.d(TAG, "FB onInterstitialDismissed");
                                // Reloads on dismissal so the next show has a fresh ad.
                                interstitialAdFB.loadAd();
                                actionAdListener.startAction();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB adreward onError: " + adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB adreward onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                CMLog.d(TAG, "FB onAdClicked");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                CMLog.d(TAG, "FB onLoggingImpression");
                            }
                        });
                        try {
                            interstitialAdFB.show();
                        }catch (Exception e){
                            actionAdListener.startAction();
                            CMLog.d(TAG, "FB error showing ad: " + e.getMessage());
                        }
                    }else {
                        // No Facebook ad ready, or the user is premium: the action runs without an
                        // ad.
                        actionAdListener.startAction();
                    }
                }
            }
        });
    }

    /**
     * Shows the interstitial registered for a placement ID by the ID-array constructor. Premium
     * users get the action at once. An ID missing from the map logs a warning and returns without
     * calling the listener.
     */
    public void showInterstitial(final Activity activity, final ActionAdListener actionAdListener, final String id) {
        if (!isPremium()) {
            // This lookup runs on the calling thread, before the switch to the UI thread.
            if (interstitialAds.isEmpty() || !interstitialAds.containsKey(id)) {
                CMLog.w(TAG, "Interstitial ID not found");
                return;
            }
            // Everything below uses only the AdMob placement ads and ignores the mediation flag.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Looked up again on the UI thread; a null entry or an ad that has not
                    // finished loading falls through to the immediate action.
                    final InterstitialAd placementInterstitialAd = interstitialAds.get(id);
                    if (placementInterstitialAd != null && placementInterstitialAd.isLoaded()) {
                        placementInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Reloads this placement's ad before running the action, so each
                                // placement refills itself independently.
                                placementInterstitialAd.loadAd(getAdRequest());
                                actionAdListener.startAction();
                            }

                            @Override
                            public void onAdLoaded() {
                                CMLog.d(TAG, "Interstitial Ad loaded " + id);
                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                CMLog.d(TAG, "Interstitial Ad " + id +  " failed to load, error: " + i);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLeftApplication() {
                                CMLog.d(TAG, "Interstitial Ad left application");
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdOpened() {
                                CMLog.d(TAG, "Interstitial Ad opened " + id);
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdClicked() {
                                CMLog.d(TAG, "Interstitial Ad clicked " + id);
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                CMLog.d(TAG, "Interstitial Ad impression " + id);
                                super.onAdImpression();
                            }
                        });
                        try {
                            CMLog.d(TAG, "Show interstitial. Mediation adapter: " + placementInterstitialAd.getMediationAdapterClassName());
                            placementInterstitialAd.show();
                        } catch (Exception e){
                            // A failed show still lets the caller continue.
                            actionAdListener.startAction();
                        }

                    } else {
                        actionAdListener.startAction();
                    }
                }
            });

        } else {
            actionAdListener.startAction();
        }
    }

    /**
     * Shows an interstitial only on every showEvery-th call, counted across app sessions in
     * preferences. With showEvery 3, the stored counts 1 and 2 run the action straight away and
     * count 3 goes to showInterstitial. A showEvery of zero or below never shows an ad, but the
     * counter still increments.
     */
    public void showInterstitial(final Activity activity, ActionAdListener actionAdListener, int showEvery) {
        // The counter lives in the "prefs" group rather than the global ads group, and it is read,
        // incremented and written back on every call.
        int count = Preferences.getInteger(activity, "ads_freq_param", 0, "prefs") + 1;
        Preferences.putInteger(activity, "ads_freq_param", count, "prefs");
        // The show is delegated to the two-argument overload, so premium and load checks still
        // apply on top of the frequency rule.
        if (showEvery > 0 && count % showEvery == 0){
            CMLog.d(TAG, "show every " + showEvery + " interstitial: true");
            showInterstitial(activity, actionAdListener);
        }else {
            CMLog.d(TAG, "show every " + showEvery + " interstitial: false");
            actionAdListener.startAction();
        }
    }

    /**
     * Gets the shared AdMob rewarded video instance, installs a base listener that forwards load
     * results to a waiting AdRewardCallback, and starts the first load. A null unit ID leaves
     * rewardedVideoAd null.
     */
    private void initAdReward(Context context, String admobAdrewardId) {
        if (admobAdrewardId != null) {
            CMLog.d(TAG, "Init adrewards..");
            // MobileAds returns a single rewarded video instance, so setting a listener here
            // replaces any earlier one.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
                    // A successful load wakes any caller waiting in
                    // checkAdrewardsAvailableCallback and cancels its timeout.
                    fireAdRewardCallback(true);
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    CMLog.d(TAG, "Adreward onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    CMLog.d(TAG, "Adreward onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
                    // A failed load reports onFailed to the waiting caller immediately instead of
                    // waiting for the timeout.
                    fireAdRewardCallback(false);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    CMLog.d(TAG, "Adreward onRewardedVideoCompleted");
                }
            });
            // Must come after the listener is set, so the load result reaches the listener above.
            loadRewardedVideoAd(admobAdrewardId);
        }
    }

    /**
     * When no reward ad is loaded, nothing is called on the listener. The fallback network's ad is
     * shown by showAdRewardPremium.
     */
    public void showAdReward(final Activity activity, final ActionAdRewardListener actionAdRewardListener) {
        // Runs on the UI thread. With mediation off it defers entirely to showAdRewardPremium.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mediationEnabled) {
                    showAdRewardPremium(activity, actionAdRewardListener);
                } else if (checkAdRewardAvailability(activity)) {
                    // Replaces the base listener with one that tracks whether the reward was
                    // earned and reports the outcome to this caller when the ad is closed.
                    rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                        // Per-show state: it starts false for each new listener, so a reward from
                        // an earlier show cannot carry over.
                        boolean isRewarded = false;

                        @Override
                        public void onRewardedVideoAdLoaded() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
                            fireAdRewardCallback(true);
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                            CMLog.d(TAG, "Adreward onRewardedVideoStarted");
                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
                            // onRewarded fires before close only if the user earned the reward, so
                            // closing early gives startActionFailed.
                            if (isRewarded) {
                                actionAdRewardListener.startActionSuccess("rewarded", 1);
                            } else {
                                actionAdRewardListener.startActionFailed();
                            }
                            // Clearing the waiting callback means the load-success event from the
                            // reload below reaches no stale caller unless a new check registers
                            // one.
                            adRewardCallback = null;
                            // Starts loading the next rewarded video right after this one closes.
                            loadRewardedVideoAd(adsManagerConfig.getAdmobAdRewardId());
                        }

                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                            CMLog.d(TAG, "Adreward onRewarded");
                            isRewarded = true;
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
                            fireAdRewardCallback(false);
                        }

                        @Override
                        public void onRewardedVideoCompleted() {

                        }
                    });
                    try {
                        CMLog.d(TAG, "Show adreward. Mediation adapter: " + rewardedVideoAd.getMediationAdapterClassName());
                        rewardedVideoAd.show();
                    } catch (Exception e){
                        // If show throws, the caller gets startActionFailed and the error goes to
                        // analytics.
                        actionAdRewardListener.startActionFailed();
                        Anayltics.logError(activity, "adreward: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shows a rewarded ad for the active network with no premium check. When no ad is loaded it
     * does nothing and the listener is not called.
     */
    public void showAdRewardPremium(final Activity activity,  final ActionAdRewardListener actionAdRewardListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs on the UI thread, so the FutureTask inside runs at once instead
                // of waiting on the UI thread.
                if (checkAdRewardAvailability(activity)) {
                    // The AdMob branch matches showAdReward, except that the next load starts
                    // before the caller is notified.
                    if (mediationEnabled) {
                        rewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                            boolean isRewarded = false;

                            @Override
                            public void onRewardedVideoAdLoaded() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdLoaded");
                                fireAdRewardCallback(true);
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdOpened");
                            }

                            @Override
                            public void onRewardedVideoStarted() {
                                CMLog.d(TAG, "Adreward onRewardedVideoStarted");
                            }

                            @Override
                            public void onRewardedVideoAdClosed() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdClosed");
                                // Reloads before calling the listener, so the next ad is already
                                // requested whatever the listener does.
                                loadRewardedVideoAd(adsManagerConfig.getAdmobAdRewardId());

                                if (isRewarded) {
                                    actionAdRewardListener.startActionSuccess("rewarded", 1);
                                } else {
                                    actionAdRewardListener.startActionFailed();
                                }
                            }

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                CMLog.d(TAG, "Adreward onRewarded");
                                isRewarded = true;
                            }

                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdLeftApplication");
                            }

                            @Override
                            public void onRewardedVideoAdFailedToLoad(int i) {
                                CMLog.d(TAG, "Adreward onRewardedVideoAdFailedToLoad: " + i);
                                fireAdRewardCallback(false);
                            }

                            @Override
                            public void onRewardedVideoCompleted() {
                                CMLog.d(TAG, "Adreward onRewardedVideoCompleted");
                            }
                        });
                        try {
                            CMLog.d(TAG, "Show adreward. Mediation adapter: " + rewardedVideoAd.getMediationAdapterClassName());
                            rewardedVideoAd.show();
                        } catch (Exception e){
                            actionAdRewardListener.startActionFailed();
                            Anayltics.logError(activity, "adreward: " + e.getMessage());
                        }

                    }else {
                        // The Facebook branch grants the reward when the video has been watched to
                        // the end, not on a separate reward event.
                        rewardedVideoAdFB.setAdListener(new RewardedVideoAdListener() {
                            // Reset for each show because a new listener object is created for
                            // every call.
                            boolean isRewarded = false;

                            @Override
                            public void onRewardedVideoCompleted() {
                                CMLog.d(TAG, "FB onRewardedVideoCompleted");
                                // Watching the video to the end earns the reward
                                isRewarded = true;
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                CMLog.d(TAG, "FB onLoggingImpression");
                            }

                            @Override
                            public void onRewardedVideoClosed() {
                                CMLog.d(TAG, "FB onRewardedVideoClosed");
                                if (isRewarded) {
                                    actionAdRewardListener.startActionSuccess("reward", 1);
                                } else {
                                    actionAdRewardListener.startActionFailed();
                                }

                                // Reloads after the listener has been notified so a following call
                                // can find a ready ad.
                                rewardedVideoAdFB.loadAd();

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB adreward onError: " + adError);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB adreward onAdLoaded");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                CMLog.d(TAG, "FB onAdClicked");
                            }
                        });

                        // If showing fails, the caller gets startActionFailed and the attempt is
                        // only logged locally.
                        try {
                            rewardedVideoAdFB.show();
                        }catch (Exception e){
                            CMLog.d(TAG, "FB adreward error showing ad: " + e.getMessage());
                            actionAdRewardListener.startActionFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the parsed configuration, which is null if initialization could not parse one.
     */
    public AdsManagerConfig getAdsManagerConfig() {
        return adsManagerConfig;
    }

    /**
     * Replaces the configuration used by later reloads and banners; ads already created keep the
     * unit IDs they were built with.
     */
    public void setAdsManagerConfig(AdsManagerConfig adsManagerConfig) {
        this.adsManagerConfig = adsManagerConfig;
    }


    /**
     * Requests the next AdMob rewarded video with the consent-aware request. It requires
     * rewardedVideoAd to be non-null whenever the ID is non-null, which initAdReward ensures.
     */
    private void loadRewardedVideoAd(String admobAdrewardId) {
        if (admobAdrewardId != null) {
            rewardedVideoAd.loadAd(admobAdrewardId, getAdRequest());
        }
    }

    /**
     * Reports whether the active network's rewarded ad has finished loading. The SDK check runs on
     * the UI thread through a FutureTask, and any interruption or exception gives false.
     */
    public boolean checkAdRewardAvailability(Activity activity) {
        if (mediationEnabled) {
            if (rewardedVideoAd == null) {
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }
            // Wrapping the check in a FutureTask lets a background caller get a result that was
            // computed on the UI thread.
            FutureTask<Boolean> future = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    boolean isLoaded = rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                    CMLog.d(TAG, "Adreward available: " + isLoaded);
                    return isLoaded;
                }
            });
            // On the UI thread runOnUiThread runs the task at once, so get returns without
            // waiting; from a background thread, get blocks until the main thread runs the task.
            activity.runOnUiThread(future);
            try {
                // From a background thread this call would wait forever if the main thread never
                // ran the task, for example while it is blocked on this thread.
                Boolean isAvailable = future.get();
                CMLog.d(TAG, "Adreward available: " + isAvailable);
                return isAvailable;
            } catch (InterruptedException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: " + false);
                return false;
            } catch (ExecutionException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: " + false);
                return false;
            }
        }else {
            // Facebook branch with the same pattern, reading isAdLoaded from the Facebook rewarded
            // ad.
            if (rewardedVideoAdFB == null) {
                CMLog.d(TAG, "Adreward available: false");
                return false;
            }
            FutureTask<Boolean> future = new FutureTask<>(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    boolean isLoaded = rewardedVideoAdFB != null && rewardedVideoAdFB.isAdLoaded();
                    CMLog.d(TAG, "Adreward available: " + isLoaded);
                    return isLoaded;
                }
            });
            activity.runOnUiThread(future);
            try {
                Boolean isAvailable = future.get();
                CMLog.d(TAG, "Adreward available: " + isAvailable);
                return isAvailable;
            } catch (InterruptedException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: " + false);
                return false;
            } catch (ExecutionException e) {
                e.printStackTrace();
                CMLog.d(TAG, "Adreward available: " + false);
                return false;
            }
        }
    }

    /**
     * Loads a banner for the active network into the given layout, replacing whatever the layout
     * held. It does nothing for premium users or when no config was parsed.
     */
    public void loadAdmobBanner(final Activity context, final RelativeLayout relativeLayout, final AdListener adListener) {
        // Checked on the calling thread; the view work is posted to the UI thread.
        if (!isPremium() && adsManagerConfig != null){
            context.runOnUiThread(new Runnable() {
                public void run() {
                    // Clearing first means repeated calls leave a single banner in the container.
                    relativeLayout.removeAllViews();
                    if (mediationEnabled) {
                        String admobBannerId = adsManagerConfig.getAdmobBannerId();
                        // The layout has already been cleared when this returns, so a null ID
                        // leaves the container empty.
                        if (admobBannerId == null) {
                            CMLog.w(TAG, "Admob banner load error: admob banner ID is null");
                            return;
                        }
                        adView = new AdView(context);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(adsManagerConfig.getAdmobBannerId());

                        adView.setAdListener(adListener);
                        adView.loadAd(getAdRequest());
                        relativeLayout.addView(adView);
                    }else {
                        // Uses the configured Facebook placement ID with a banner 50dp high.
                        adViewFB = new com.facebook.ads.AdView(context, adsManagerConfig.getFbBannerId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

                        adViewFB.setAdListener(new com.facebook.ads.AdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                CMLog.d(TAG, "FB banner load error: " + adError.getErrorCode() + ": "+ adError.getErrorMessage());
                                // Facebook error codes are passed into the AdMob listener's
                                // onAdFailedToLoad, so callers receive Facebook codes in this
                                // mode.
                                adListener.onAdFailedToLoad(adError.getErrorCode());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                CMLog.d(TAG, "FB banner loaded");
                                adListener.onAdLoaded();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        // Add the ad view to the layout
                        relativeLayout.addView(adViewFB);
                        // Request an ad
                        adViewFB.loadAd();
                    }
                }
            });

        }
    }

    /**
     * Loads an AdMob banner for a specific placement and ignores the mediation flag and the parsed
     * config. A null placement ID or a test environment uses the test banner unit.
     */
    public void loadAdmobBanner(final Activity context, final RelativeLayout relativeLayout, final AdListener adListener, final String bannerPlacementId) {
        // The premium check happens on the calling thread, and premium users get no banner and no
        // callback.
        if (!isPremium()){
        context.runOnUiThread(new Runnable() {
            public void run() {
                relativeLayout.removeAllViews();
                if (bannerPlacementId != null) {
                    CMLog.d(TAG, "Banner placement id: " + bannerPlacementId);
                }
                adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                // Example: a release build on a normal device with placement ID set uses that ID;
                // a debug build, a test device or a null ID uses admobBannerIdTest.
                if (bannerPlacementId != null && (!CMTools.isCMTestDevice(context) && !CMTools.isDebugBuild)) {
                    adView.setAdUnitId(bannerPlacementId);
                }else {
                    adView.setAdUnitId(admobBannerIdTest);
                }

                adView.setAdListener(adListener);
                adView.loadAd(getAdRequest());
                relativeLayout.addView(adView);
            }
        });
        }
    }

    /**
     * Returns the cached flag, which is current as of construction, the last savePremium call or
     * the last onResume.
     */
    public boolean isPremium() {
        return premium;
    }


    /**
     * Persists the flag first, then updates the cache, so other instances pick it up on their next
     * onResume.
     */
    public void savePremium(Context context, boolean isPremium) {
        Preferences.putBoolean(context, PrefsPremiumKey, isPremium, PrefsGlobalAdsKey);
        this.premium = isPremium;
    }

    /**
     * Refreshes the premium flag from preferences and resumes the rewarded video and the most
     * recent AdMob banner.
     */
    public void onResume(Activity activity) {
        // Rereading here lets a purchase recorded by another instance suppress ads once this
        // activity resumes.
        premium = Preferences.getBoolean(activity, PrefsPremiumKey, false, PrefsGlobalAdsKey);

        // Only the AdMob objects support pause and resume; the Facebook ones are left alone.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(activity);
        }

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pauses the AdMob rewarded video and the most recent AdMob banner; only the adView field is
     * tracked, so a banner replaced by a later load is not paused here.
     */
    public void onPause(Activity activity) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(activity);
        }

        if (adView != null) {
            adView.pause();
        }
    }

    /**
     * Releases the rewarded, Facebook and banner objects that exist; each null check covers the
     * network that was never set up.
     */
    public void onDestroy(Activity activity) {
        if (rewardedVideoAd!= null) {
            rewardedVideoAd.destroy(activity);
        }

        if (interstitialAdFB != null) {
            interstitialAdFB.destroy();
        }

        if (rewardedVideoAdFB != null) {
            rewardedVideoAdFB.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }

        if (adViewFB != null) {
            adViewFB.destroy();
        }
    }

    /**
     * Starts the cross-promo download for the launcher location unless CrossPromoUtils reports
     * isSmoothBytesApp as true for this activity.
     */
    private void initCrossPromo(Activity activity) {
        if (!CrossPromoUtils.isSmoothBytesApp(activity)) {
            new DownloadAdsRx(activity, AdLocations.launcher);
        }
    }

    /**
     * Posts a two-argument showInterstitial call after the given delay.
     */
    private void showFirstInterstitial(final Activity activity, final ActionAdListener actionAdListener, long millisecond) {
        // A new Handler without arguments binds to the calling thread's Looper, so this must be
        // called from a thread that has one, such as the main thread.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial(activity, actionAdListener);
            }
        }, millisecond);
    }

    /**
     * Tells the caller whether a rewarded ad is ready. If one is loaded, onLoaded is called at
     * once; otherwise the callback waits for the next load event, or for onFailed after timeoutMs.
     */
    public void checkAdrewardsAvailableCallback(Activity activity, final AdRewardCallback adRewardCallback, final long timeoutMs) {
        // Stored before the check so that a load event firing in the meantime already finds the
        // callback.
        this.adRewardCallback = adRewardCallback;

        // Cancels the timeout from any earlier call so it cannot fire against this new callback.
        dismissAdrewardsHandler();

        // This check reads the SDK on the UI thread and may block a background caller until it
        // returns.
        if (checkAdRewardAvailability(activity)) {
            // The callback field is not cleared here, so a later load event can still reach it
            // through fireAdRewardCallback.
            adRewardCallback.onLoaded();
        }else {
            // Only posted when the ad is not ready yet. If no load event arrives within timeoutMs,
            // the caller gets onFailed through fireAdRewardCallback.
            adRewardsHandler = new Handler();
            adRewardsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fireAdRewardCallback(false);
                }
            }, timeoutMs);
        }
    }

    /**
     * Cancels every pending timeout post and drops the handler, so a later check starts a fresh
     * timer.
     */
    private void dismissAdrewardsHandler() {
        if (adRewardsHandler != null) {
            // Passing null as the token removes all callbacks and messages on this handler.
            adRewardsHandler.removeCallbacksAndMessages(null);
            adRewardsHandler = null;
        }
    }

    /**
     * Fire adreward callback
     * @param isLoaded if adrward video should go or not
     */
    private void fireAdRewardCallback(boolean isLoaded) {
        // The timeout is cancelled first so the caller is not notified a second time when the
        // timer fires.
        dismissAdrewardsHandler();
        // A null callback means no one is waiting, so the load result is ignored.
        boolean isAdRewardNull = adRewardCallback == null;
        CMLog.d(TAG, "fireAdRewardCallback adRewardCallback is null?" + isAdRewardNull);

        if (isAdRewardNull) {
            return;
        }

        if (isLoaded) {
            adRewardCallback.onLoaded();
        }else {
            adRewardCallback.onFailed();
        }
        // Clearing the field makes each registered callback receive at most one result from this
        // method.
        adRewardCallback = null;
    }

    /**
     * Result of checkAdrewardsAvailableCallback; exactly one of the two methods is called per
     * delivery.
     */
    public interface AdRewardCallback {
        void onLoaded();
        void onFailed();
    }

    /**
     * Builds the AdMob request used for every AdMob load in this class. Inside the EEA it attaches
     * the npa extra for the AdMob adapter; outside the EEA the request has no extras.
     */
    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        // Example: in the EEA, NON_PERSONALIZED sends npa "1", while PERSONALIZED or UNKNOWN sends
        // "0"; outside the EEA no npa key is sent at all.
        if (isEEATeritory) {
            Bundle extras = new Bundle();
            // "npa" = "1" requests non-personalized ads
            extras.putString("npa", ConsentStatus.NON_PERSONALIZED.equals(consentStatus) ? "1": "0");

            // Registered against AdMobAdapter so the extras go to the AdMob network inside
            // mediation.
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }

}
