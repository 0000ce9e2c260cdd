/*
 * Splash screen that waits three seconds, settles GDPR consent and then opens the main menu.
 * onResume schedules a delayed task on a Handler. When it runs, GdprHelper refreshes consent: an
 * unknown status inside the EEA opens GdprActivity for a result, while any other status or an
 * update failure goes straight to MenuActivity. Back, home and destroy events cancel the pending
 * task through removeHandler. The ads manager is told about resume, pause and destroy.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity implements Const, OnHomePressedListener
{
    private AdsManager adsManager;                    // Ads manager
    /**
     * Non-null from the moment a delayed start is scheduled until removeHandler clears it;
     * startFirstInterstitial uses it as its guard.
     */
    private Handler handler;

    private HomeWatcher homeWatcher;                // Home button watcher

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();

        CMLog.setLoggerEnabled(false);
        CMTools.init(this);

        adsManager = new AdsManager(this);
    }

    private void startFirstInterstitial()
    {
        // The null check stops repeated onResume calls from stacking several delayed tasks. After
        // removeHandler clears it, the next resume schedules a fresh three-second wait. Once the
        // task has run, the handler stays set and later resumes schedule nothing.
        if (handler == null) {
            handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback()
                    {
                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus)
                        {
                            if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(consentStatus)) {
                                launchGdpr();
                            } else {
                                launchMenu();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String errorDescription)
                        {
                            launchMenu();
                        }
                    });
                }
            }, 3 * 1000);
        }
    }

    private void launchMenu()
    {
        startActivity(new Intent(this, MenuActivity.class));
        // Finishing the splash keeps it out of the back stack, so Back from the menu does not
        // return here.
        finish();
    }

    private void launchGdpr()
    {
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(new Intent(this, GdprActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the consent screen, leaves the splash
        // open with nothing left scheduled.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            launchMenu();
        }
    }

    @Override
    public void onBackPressed()
    {
        removeHandler();
        super.onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        adsManager.onResume(this);
        startFirstInterstitial();
    }

    @Override
    protected void onPause()
    {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        adsManager.onDestroy(this);
        // Drops the pending wait, so a destroyed splash does not open the menu.
        removeHandler();
        // Stops watching home button
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override // HomePress event listener
    public void onHomePressed()
    {
        removeHandler();
    }

    @Override // HomeLongPress event listener
    public void onHomeLongPressed()
    {
        removeHandler();
    }

    private void removeHandler()
    {
        if (handler != null) {
            // A null token removes every callback and message queued on this handler.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
