/*
 * Exercises the ads manager as the menu activity uses it, with ad ids and the mediation switch
 * given as system properties that are read as remote config. With no ad loaded, the caller's
 * action runs at once. For the other checks, set() puts ready-made ads into private fields by
 * reflection, and the tests fire the ad listeners by hand. They check that every Nth call shows an
 * interstitial, with the counter kept in preferences, and that premium skips both ads and banners.
 * They also check that a reward follows only a watched video and that non-personalized consent
 * reaches the rewarded request. runs collects every callback so each test can assert counts.
 */
package com.tellato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jalbeza.app.diamonds_frame.activities.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * AdsManager called from the app's menu, with the Remote Config ad ids set and AdMob chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest
{
    private final int[] runs = new int[3];   // actions, reward successes, reward failures
    /**
     * Each run of the caller's action is counted in runs[0], which shows when an ad delays it.
     */
    private final ActionAdListener action = new ActionAdListener()
    {
        public void startAction()
        {
            runs[0]++;
        }
    };
    private final ActionAdRewardListener reward = new ActionAdRewardListener()
    {
        public void startActionSuccess(String type, int amount)
        {
            runs[1]++;
        }

        public void startActionFailed()
        {
            runs[2]++;
        }
    };
    private MenuActivity menu;

    @Before
    public void setUp()
    {
        // The properties are set before the menu is built, so its setup already sees them.
        System.setProperty("crosspromo.baseUrl", "http://localhost:1/");
        System.setProperty("firebase.remoteconfig.mediation", "true");
        System.setProperty("firebase.remoteconfig.ads",
                "{\"admobInterstitialId\":\"int\",\"admobAdRewardId\":\"rew\",\"admobBannerId\":\"ban\"}");
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @After
    public void tearDown()
    {
        System.clearProperty("crosspromo.baseUrl");
        System.clearProperty("firebase.remoteconfig.mediation");
        System.clearProperty("firebase.remoteconfig.ads");
    }

    @Test
    public void withNoAdLoadedTheCallersActionRunsAtOnce()
    {
        // Built with one known placement; calls that name a placement act only for names given
        // here.
        AdsManager ads = new AdsManager(menu, new String[]{"placement-1"});
        ads.showInterstitial(menu, action);
        ads.showInterstitial(menu, action, "placement-1");
        ads.showInterstitial(menu, action, 2);
        // The default call, the placement call and the count call each run the action at once,
        // since nothing is loaded.
        assertEquals(3, runs[0]);
        ads.showInterstitial(menu, action, "unknown");   // an unknown placement runs nothing
        assertEquals(3, runs[0]);

        RelativeLayout banner = new RelativeLayout(menu);
        // Even with no ad loaded, loading a banner adds an AdView as the container's first child.
        ads.loadAdmobBanner(menu, banner, new AdListener() {});
        assertTrue(banner.getChildAt(0) instanceof AdView);

        final int[] availability = new int[2];
        // With nothing loaded, the check must give up within its 2000 ms wait; 3 s of looper time
        // gives one onFailed and no onLoaded, and the reward request runs neither reward callback.
        ads.checkAdrewardsAvailableCallback(menu, new AdsManager.AdRewardCallback()
        {
            public void onLoaded()
            {
                availability[0]++;
            }

            public void onFailed()
            {
                availability[1]++;
            }
        }, 2000);
        ads.showAdReward(menu, reward);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, availability[0]);
        assertEquals(1, availability[1]);
        assertEquals(0, runs[1] + runs[2]);
    }

    @Test
    public void everyNthCallShowsTheAdAndPremiumSkipsIt() throws Exception
    {
        AdsManager ads = new AdsManager(menu);
        // The interstitial is placed in the private field, so show() only counts and the test
        // closes it by hand.
        LoadedInterstitial ad = new LoadedInterstitial(menu);
        set(ads, "interstitialAd", ad);
        // With a period of 3, calls 3 and 6 show the ad: at call 3, shows is 1 and runs is still 2
        // until onAdClosed runs the action.
        for (int call = 1; call <= 6; call++) {
            ads.showInterstitial(menu, action, 3);
            if (call % 3 == 0) {
                assertEquals(call / 3, ad.shows);
                assertEquals(call - 1, runs[0]);   // the action waits for the ad to close
                ad.listener.onAdClosed();
            }
            assertEquals(call, runs[0]);
        }
        // The counter is kept in preferences: the next launch's manager goes on from 6.
        AdsManager next = new AdsManager(menu);
        set(next, "interstitialAd", ad);
        // With a period of 7, this is the 7th call overall (6 earlier plus this one), so it shows
        // the ad a third time.
        next.showInterstitial(menu, action, 7);
        assertEquals(3, ad.shows);
        ad.listener.onAdClosed();

        // Premium saved by another manager takes effect here on resume: no ad, the action at once.
        new AdsManager(menu).savePremium(menu, true);
        // onResume rereads premium, so this older manager shows nothing for the default or the
        // unknown-placement call yet runs the action for both, 7 + 2 = 9, and adds no banner.
        ads.onResume(menu);
        ads.showInterstitial(menu, action);
        ads.showInterstitial(menu, action, "unknown");
        assertEquals(3, ad.shows);
        assertEquals(9, runs[0]);
        RelativeLayout banner = new RelativeLayout(menu);
        ads.loadAdmobBanner(menu, banner, new AdListener() {});
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void loadedRewardIsAvailableAndRewardsOnlyAWatchedVideo() throws Exception
    {
        AdsManager ads = new AdsManager(menu);
        shadowOf(Looper.getMainLooper()).idle();   // the stand-in's own load has failed by now
        // The ready video is put into the field only after the idle, so the manager's own earlier
        // load has already finished.
        LoadedReward ad = new LoadedReward();
        set(ads, "rewardedVideoAd", ad);
        final int[] loaded = new int[1];
        // Because isLoaded returns true, onLoaded runs before the call returns; onFailed throws to
        // fail the test.
        ads.checkAdrewardsAvailableCallback(menu, new AdsManager.AdRewardCallback()
        {
            public void onLoaded()
            {
                loaded[0]++;
            }

            public void onFailed()
            {
                throw new AssertionError("failed although loaded");
            }
        }, 1000);
        assertEquals(1, loaded[0]);

        // The first show gets onRewarded before closing, which gives one success; the second
        // closes without it, which gives one failure; both calls show the video.
        ads.showAdReward(menu, reward);
        ad.listener.onRewarded(null);
        ad.listener.onRewardedVideoAdClosed();
        ads.showAdReward(menu, reward);
        ad.listener.onRewardedVideoAdClosed();
        assertEquals(2, ad.shows);
        assertEquals(1, runs[1]);
        assertEquals(1, runs[2]);
    }

    @Test
    public void nonPersonalizedConsentReachesTheRewardedRequest() throws Exception
    {
        // Consent is stored as non-personalized before the manager is built.
        ConsentInformation.getInstance(menu).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdsManager ads = new AdsManager(menu);
        LoadedReward ad = new LoadedReward();
        set(ads, "rewardedVideoAd", ad);
        ads.showAdReward(menu, reward);
        ad.listener.onRewardedVideoAdClosed();   // reloads
        // The request kept by the last loadAd carries npa set to "1" in its AdMob extras bundle,
        // which marks a non-personalized request.
        assertEquals("1", ad.request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void withoutMediationTheFallbackRewardedAdHasItsOwnIdAndShows() throws Exception
    {
        // With mediation off, the ids come from the fallback network's keys, and the manager's
        // fallback rewarded ad must be built with fb-rew.
        System.setProperty("firebase.remoteconfig.mediation", "false");
        System.setProperty("firebase.remoteconfig.ads", "{\"fbInterstitialId\":\"fb-int\",\"fbAdRewardId\":\"fb-rew\"}");
        AdsManager ads = new AdsManager(menu);
        Field field = AdsManager.class.getDeclaredField("rewardedVideoAdFB");
        field.setAccessible(true);
        assertEquals("fb-rew", ((com.facebook.ads.RewardedVideoAd) field.get(ads)).getPlacementId());

        LoadedFbReward ad = new LoadedFbReward(menu);
        field.set(ads, ad);
        // Completion followed by close on the fallback listener counts as one reward success.
        ads.showAdReward(menu, reward);
        ad.listener.onRewardedVideoCompleted();
        ad.listener.onRewardedVideoClosed();
        assertEquals(1, runs[1]);
    }

    private static void set(AdsManager ads, String name, Object value) throws Exception
    {
        // The name must match a declared AdsManager field exactly, or getDeclaredField throws and
        // the test fails.
        Field field = AdsManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ads, value);
    }

    /** An interstitial with an ad ready: show() counts; the test closes it. */
    private static class LoadedInterstitial extends InterstitialAd
    {
        /**
         * Holds the listener the manager registers, so the test can close the ad itself.
         */
        AdListener listener;
        int shows;

        LoadedInterstitial(Context context)
        {
            super(context);
        }

        @Override
        public void setAdListener(AdListener adListener)
        {
            listener = adListener;
        }

        /**
         * loadAd does nothing and isLoaded is always true, so the ad stays ready for every call.
         */
        @Override
        public void loadAd(AdRequest adRequest)
        {
        }

        @Override
        public boolean isLoaded()
        {
            return true;
        }

        @Override
        public void show()
        {
            shows++;
        }
    }

    /** A rewarded video ready to show; keeps the last load's request. */
    private static class LoadedReward extends RewardedVideoAd
    {
        RewardedVideoAdListener listener;
        AdRequest request;
        int shows;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener l)
        {
            listener = l;
        }

        /**
         * Keeps the request so a test can read the extras of the latest load.
         */
        @Override
        public void loadAd(String adUnitId, AdRequest adRequest)
        {
            request = adRequest;
        }

        @Override
        public boolean isLoaded()
        {
            return true;
        }

        @Override
        public void show()
        {
            shows++;
        }
    }

    /** The fallback network's rewarded video, ready to show. */
    private static class LoadedFbReward extends com.facebook.ads.RewardedVideoAd
    {
        com.facebook.ads.RewardedVideoAdListener listener;

        LoadedFbReward(Context context)
        {
            // Built with the same placement id that the test expects to come from the properties.
            super(context, "fb-rew");
        }

        @Override
        public void setAdListener(com.facebook.ads.RewardedVideoAdListener l)
        {
            listener = l;
        }

        @Override
        public void loadAd()
        {
        }

        @Override
        public boolean isAdLoaded()
        {
            return true;
        }
    }
}
