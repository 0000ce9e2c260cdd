/*
 * Shows a simpler consent notice that offers no choice. Opening the screen already stores
 * non-personalized consent, and the single OK button only hides the layout, logs the consent event
 * and finishes with RESULT_OK. As in GdprActivity, an "event" extra replaces the default suffix of
 * the logged label.
 */
package com.tellato.android.ads.gdpr;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class GdprChildActivity extends AppCompatActivity {


    RelativeLayout backgroundLayout;
    TextView privacyText;
    TextView gdprText;

    private int count = 0;
    private LinearLayout linearLayout;
    private List<AdProvider> adNetworks;
    private String bundleEvent = "_from_start_click";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr_child);

        // Consent is set before the user sees anything, so the non-personalized status is stored
        // even if the screen is left without pressing OK.
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

        backgroundLayout = findViewById(R.id.backgroundLayoutChild);
        privacyText = findViewById(R.id.privacyTextChild);
        gdprText = findViewById(R.id.gdprTextChild);
        initButtons();
        final Bundle b = getIntent().getExtras();
        if(b != null && b.containsKey("event"))
            bundleEvent = b.getString("event");
        Anayltics.logEnterGDPRView(this);
        // The child policy text is HTML, and LinkMovementMethod makes its links tappable.
        privacyText.setText(Html.fromHtml(getResources().getString(R.string.policy_child)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2), PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2));
        params.weight=1f;
    }

    private void initButtons() {
        findViewById(R.id.okButtonChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consent status is not changed here; it was fixed in onCreate, although the
                // logged label still begins with "YES".
                backgroundLayout.setVisibility(View.GONE);
                setResult(RESULT_OK);
                Anayltics.logGdprConsent("YES" + bundleEvent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to Firebase as "GdprChildScreen" on each resume.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
                this, "GdprChildScreen", "GdprChildScreen");
    }
}
