/*
 * Collects app and user state and posts it as app events to a remote events API through one
 * process-wide singleton. init stores the activity and version, reads churn and spend values from
 * Firebase Remote Config, and takes a Firebase user id from the current user or an anonymous
 * sign-in; five seconds later it loads or fetches the instance-id token, and initPostLogin then
 * records the package name and sends a one-time first_open event. Each sendAppEvent builds a fresh
 * AppEvent from the current fields plus its parameters and posts it with Retrofit, but only once
 * token, package name and user id are all set.
 */
package com.tellato.android.event_grabber;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tellato.android.common.tools.CMLog;
import com.tellato.aws.event_grabber.domain.AppEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventGrabber {

    public static final String TAG = "EventGrabber";
    /**
     * Created lazily by getInstance; all state below lives as long as the process and holds the
     * last Activity passed to init or resume.
     */
    private static EventGrabber INSTANCE;
    private Activity activity;
    private String gcmToken;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private String uuid;
    private String packageName;
    private String appVersion;
    private boolean isTestUser;
    private boolean isPremiumUser;
    private long vipCash;
    private long efficiency;
    private String bigEfficiency;
    private long wallet;
    private String bigWallet;
    private int stars;
    private String predictionChurn;
    private String predictionSpend;
    private String user_comment;
    private String gcmTokenPrefsKey = "userToken";
    private AppEvent appEvent;

    private EventGrabber() {

    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public static synchronized EventGrabber getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new EventGrabber();
        }
        return INSTANCE;
    }

    /**
     * Must run before any event can be sent: until the chain it starts reaches initPostLogin,
     * packageName stays null and send drops every event. Calling init again repeats the sign-in
     * check, token load and first-open check.
     */
    public void init(Activity activity, String appVersion, boolean isTestUser) {
        this.activity = activity;
        this.isTestUser = isTestUser;
        this.appVersion = appVersion;
        initAuth();
    }

    /**
     * Same as the other init, except the stored token is looked up under fcmTokenPrefsKey instead
     * of the default key.
     */
    public void init(Activity activity, String appVersion, String fcmTokenPrefsKey, boolean isTestUser) {
        this.activity = activity;
        this.gcmTokenPrefsKey = fcmTokenPrefsKey;
        this.isTestUser = isTestUser;
        this.appVersion = appVersion;
        initAuth();
    }

    private void initAuth() {
        setupRemoteConfig();
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // A current user's uid is reused; only when there is none does an anonymous sign-in create
        // one.
        if (auth.getCurrentUser() != null && auth.getCurrentUser().getUid() != null) {
            uuid = auth.getCurrentUser().getUid();
            Log.d(TAG, "User already signed in");
            initGcmToken();
        } else {
            try {
                // Sign in anonymously.
                auth.signInAnonymously()
                        .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // The listener is bound to activity, so the Tasks API drops it if
                                // that activity stops before sign-in completes. On failure uuid
                                // stays null and initGcmToken is never reached, so every later
                                // event is refused by checkEnoughDataCollected.
                                if (!task.isSuccessful()) {
                                    Log.d(TAG, "signInAnonymously failed", task.getException());
                                } else {
                                    uuid = auth.getCurrentUser().getUid();
                                    Log.d(TAG, "User signed in");
                                    initGcmToken();
                                }
                            }
                        });
            } catch (Exception e) {
                // Reached only when starting the sign-in throws; the grabber then has no uid and
                // sends nothing.
                Log.e(TAG, "Can't initialize EventGrabber. Check Google Play Services availability");
                Log.e(TAG, "error: ", e);
            }
        }
    }

    private void initGcmToken() {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread. The 5000 ms delay postpones the token
        // lookup, which itself then runs on an AsyncTask thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            SharedPreferences sharedPreferences = PreferenceManager.
                                    getDefaultSharedPreferences(activity);
                            // null when nothing is stored under gcmTokenPrefsKey, which sends the
                            // code down the fetch branch.
                            gcmToken = sharedPreferences.getString(gcmTokenPrefsKey, null);
                            if(gcmToken == null) {
                                Log.d(TAG, "Trying to refresh token");
                                FirebaseInstanceId.getInstance().getInstanceId()
                                        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                            @Override
                                            public void onComplete(Task<InstanceIdResult> task) {
                                                // A failed fetch ends the chain here: initPostLogin
                                                // never runs, packageName stays null and no event,
                                                // first_open included, is sent.
                                                if (!task.isSuccessful()) {
                                                    CMLog.e(TAG, "getInstanceId failed", task.getException());
                                                    return;
                                                }
                                                // The fetched token is kept only in memory; nothing
                                                // here writes it back to preferences, so a later
                                                // start without a stored token fetches again.
                                                gcmToken = task.getResult().getToken();
                                                initPostLogin();
                                            }
                                        });
                            } else {
                                // A stored token is there at once; a fetched one first arrives above.
                                initPostLogin();
                            }

                        } catch (Exception e) {
                            // Any exception here ends the chain without initPostLogin, leaving
                            // event sending blocked.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Runs on the AsyncTask thread when a token was stored, or on the thread that delivers the
     * Task result when the token was fetched.
     */
    private void initPostLogin() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(activity.getBaseContext());
        // A stored token replaces gcmToken; when nothing is stored, a token just fetched is kept.
        gcmToken = sharedPreferences.getString(gcmTokenPrefsKey,gcmToken);
        packageName = activity.getPackageName();
        Log.d(TAG, "uuid: " + uuid);
        Log.d(TAG, "gcmToken: " + gcmToken);
        Log.d(TAG, "packageName: " + packageName);
        Log.d(TAG, "app-version: " + appVersion);
        Log.d(TAG, "test-user: " + isTestUser);
        Log.d(TAG, "premium-user: " + isPremiumUser);

        // The key is absent on the very first run, so the default true applies. It is written
        // false before the send, so first_open is attempted only once until the app's preferences
        // are cleared, and a network failure of that send is not retried.
        boolean isFirstOpen = sharedPreferences.getBoolean("is_first_open", true);
        Log.d(TAG, "first-open: " + isFirstOpen);
        if(isFirstOpen) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_first_open", false);
            editor.apply();
            sendAppEvent("first_open", "first_open");
        }
    }

    private void setupRemoteConfig() {
        // Values are read once per init from the active config; nothing in this code fetches or
        // activates a newer config, so changed values reach events only after another init.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        predictionChurn = mFirebaseRemoteConfig.getString("churn");
        predictionSpend = mFirebaseRemoteConfig.getString("spend");
    }

    /**
     * Each call makes a new AppEvent from the fields as they are at that moment, so setters such
     * as setStars or setWallet affect only events built after them. lastTimeLaunch is the build
     * time in epoch milliseconds, and locale is just the language code, for example en for an
     * English default locale.
     */
    private void buildAppEvent(String appEventName) {
        appEvent = AppEvent.builder(packageName, appEventName, uuid, isPremiumUser, appVersion)
                .gcmId(gcmToken)
                .lastTimeLaunch(System.currentTimeMillis())
                .predictionChurn(predictionChurn)
                .predictionSpend(predictionSpend)
                .testUser(isTestUser)
                .locale(Locale.getDefault().getLanguage())
                .stars(stars).wallet(wallet)
                .bigWallet(bigWallet)
                .starsComment(user_comment)
                .vipCash(vipCash)
                .efficiency(efficiency)
                .bigEfficiency(bigEfficiency)
                .build();
    }

    /**
     * Replaces the activity that later preference reads and getPackageName use; it does not
     * restart sign-in or token loading.
     */
    public void resume(Activity activity) {
        this.activity = activity;
    }

    public long getVipCash() {
        return vipCash;
    }

    public void setVipCash(long vipCash) {
        this.vipCash = vipCash;
    }

    public long getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(long efficiency) {
        this.efficiency = efficiency;
    }

    public String getBigEfficiency() {
        return bigEfficiency;
    }

    public void setBigEfficiency(String bigEfficiency) {
        this.bigEfficiency = bigEfficiency;
    }

    public long getWallet() {
        return wallet;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    public String getBigWallet() {
        return bigWallet;
    }

    public void setBigWallet(String bigWallet) {
        this.bigWallet = bigWallet;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getUser_comment() {
        return user_comment;
    }

    public void setUser_comment(String user_comment) {
        this.user_comment = user_comment;
    }

    public boolean isTestUser() {
        return isTestUser;
    }

    public void setTestUser(boolean testUser) {
        isTestUser = testUser;
    }

    public boolean isPremiumUser() {
        return isPremiumUser;
    }

    public void setPremiumUser(boolean premiumUser) {
        isPremiumUser = premiumUser;
    }

    /**
     * All sendAppEvent overloads share the single appEvent field, so they are synchronized: one
     * event is built and handed to send before another call can overwrite it.
     */
    public synchronized void sendAppEvent(String eventName, Integer intParam) {
        buildAppEvent(eventName);
        appEvent.setAppEventIntegerParam(intParam);
        send();
    }

    public synchronized void sendAppEvent(String eventName, Double doubleParam) {
        buildAppEvent(eventName);
        appEvent.setAppEventDoubleParam(doubleParam);
        send();
    }

    public synchronized void sendAppEvent(String eventName, Long longParam) {
        buildAppEvent(eventName);
        appEvent.setAppEventLongParam(longParam);
        send();
    }

    public synchronized void sendAppEvent(String eventName, String stringParam) {
        buildAppEvent(eventName);
        appEvent.setAppEventStringParame(stringParam);
        send();
    }

    /**
     * Fills all four parameter slots on one event, where the other overloads fill one slot each.
     */
    public synchronized void sendAppEvent(String eventName, String stringParam, Double doubleParam, Integer intParam, Long longParam) {
        buildAppEvent(eventName);
        appEvent.setAppEventStringParame(stringParam);
        appEvent.setAppEventDoubleParam(doubleParam);
        appEvent.setAppEventIntegerParam(intParam);
        appEvent.setAppEventLongParam(longParam);
        send();
    }

    /**
     * A new service is created on every send and the post is asynchronous: the method returns
     * before any response, and neither outcome changes state here, so a failed event is only
     * logged and never resent.
     */
    private void send() {
        Log.d(TAG, "sending event..");
        if(checkEnoughDataCollected()) {
            Log.d(TAG, appEvent.toString());
            EventGrabberAPI eventGrabberAPI = EventGrabberServiceGenerator.
                    createServiceWithAuth(EventGrabberAPI.class,
                            "https://events-api.example/prod/");

            eventGrabberAPI.sendEvent(appEvent).enqueue(new Callback<AppEvent>() {
                @Override
                public void onResponse(Call<AppEvent> call, Response<AppEvent> response) {
                    Log.d(TAG, "event sent!");
                }

                @Override
                public void onFailure(Call<AppEvent> call, Throwable t) {
                    Log.e(TAG, "event failure", t);
                }
            });
        } else {
            Log.d(TAG, "event not sent:  not enough data collected");
        }
    }

    private boolean checkEnoughDataCollected() {
        // Token, package name and user id must all be set; events sent before init's chain has
        // filled all three are logged as not sent and discarded, not queued for later.
        boolean isEnough = appEvent != null && appEvent.getGcmId() != null && appEvent.getAppPackage() != null && appEvent.getUid() != null;
        Log.d(TAG, "enough data collected: " + isEnough);
        return isEnough;
    }
}
