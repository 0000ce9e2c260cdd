/*
 * Static helpers around the consent SDK. They check whether the request location is in the EEA,
 * refresh the consent status using publisher IDs from Firebase Remote Config, and read the stored
 * status. They also add or remove a floating GDPR icon that opens GdprActivity, shown only for EEA
 * or unknown locations. The add and remove helpers share the icon_view id to find that icon.
 */
package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.android.common.tools.CMLog;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class GdprHelper {

    /**
     * Returns true for EEA or unknown locations. Any exception from the SDK is reported to
     * Crashlytics and treated as outside the EEA.
     */
    public static boolean isEEATeritory(final Context context) {
        try {
            return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public static void updateConsentStatus(final Context context, final OnRequestConsentCallback onRequestConsentCallback) {
        // The remote config value is a comma-separated list, so "a,b" gives two IDs. Spaces around
        // the commas are kept as part of the IDs.
        final String[] publisherIds = FirebaseRemoteConfig.getInstance().getString("admob_publishers_id").split(",");
        CMLog.d("GDPR", "publishers ids:");
        for(String pId : publisherIds){
            CMLog.d("GDPR", pId);
        }
        // The result arrives asynchronously through this listener, which forwards both success and
        // failure to the caller's callback.
        ConsentInformation.getInstance(context).
                requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        onRequestConsentCallback.onConsentInfoUpdated(consentStatus);
                        // These logs run after the callback, so the caller's handling of the new
                        // status happens first.
                        CMLog.d("GDPR", "Is EAA teritory? " + GdprHelper.isEEATeritory(context));
                        CMLog.d("GDPR", "consent status: " + consentStatus);

                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                        CMLog.d("GDPR", "failed");
                        onRequestConsentCallback.onFailedToUpdateConsentInfo(errorDescription);
                    }
                });
    }

    public interface OnRequestConsentCallback {
        void onConsentInfoUpdated(ConsentStatus consentStatus);

        void onFailedToUpdateConsentInfo(String errorDescription);
    }

    public static ConsentStatus getConsentStatus(final Context context) {
        return ConsentInformation.getInstance(context).getConsentStatus();
    }

    public static void addGdprIcon(final Activity activity) {
        ViewGroup rootContent = activity.findViewById(android.R.id.content);
        // Looking up icon_view stops repeated calls from adding a second icon. This works only if
        // the inflated layout carries that id.
        if(rootContent.findViewById(R.id.icon_view) == null) {
            final View viewToInflate = activity.getLayoutInflater().inflate(R.layout.gdpr_icon_view, null);
            ImageView img = viewToInflate.findViewById(R.id.rodo_icon);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent gdprIntent = new Intent(activity, GdprActivity.class);
                    // This extra makes GdprActivity log its answer with the "_from_icon_click"
                    // suffix.
                    gdprIntent.putExtra("event", "_from_icon_click");
                    activity.startActivity(gdprIntent);
                    Anayltics.logGdprConsent("icon_click");
                }
            });
            // The icon is always inflated and wired, but it is attached only for an EEA or unknown
            // location.
            if(GdprHelper.isEEATeritory(activity))
                rootContent.addView(viewToInflate);
        }
    }
    public static void removeGdprIcon(final Activity activity) {
        final ViewGroup rootContent = activity.findViewById(android.R.id.content);
        // Removal does nothing when no icon is present.
        View iconView = rootContent.findViewById(R.id.icon_view);
        if(iconView != null)
            rootContent.removeView(iconView);
    }
}
