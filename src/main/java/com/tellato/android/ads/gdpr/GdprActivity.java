/*
 * Shows the consent screen where the user picks personalized or non-personalized ads, stores the
 * choice with the consent SDK and finishes with RESULT_OK. onCreate wires the views and reads an
 * optional "event" extra that becomes the suffix of the analytics label. It also builds one button
 * per ad provider, and each button opens that provider's privacy policy. A clickable span in the
 * GDPR text swaps the main layout for a second layout listing those providers, and the back
 * handling swaps it back.
 */
package com.tellato.android.ads.gdpr;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.Anayltics;
import com.tellato.gallery_library.helpers.PublicGalleryTools;
import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class GdprActivity extends AppCompatActivity {


    RelativeLayout backgroundLayout;
    RelativeLayout mainLayout;
    RelativeLayout secondLayout;
    LinearLayout buttonsLayout;
    TextView privacyText;
    TextView privacyText2;
    TextView gdprText;

    /**
     * Counts the provider buttons added so far; onCreate uses it to start a new row every three
     * buttons.
     */
    private int count = 0;
    /**
     * Row that is currently being filled with provider buttons.
     */
    private LinearLayout linearLayout;
    private List<AdProvider> adNetworks;
    /**
     * Suffix appended to the logged consent label. When the screen is launched from the GDPR icon
     * it becomes "_from_icon_click", so a yes click logs "YES_from_icon_click".
     */
    private String bundleEvent = "_from_start_click";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);

        backgroundLayout = findViewById(R.id.backgroundLayout);
        mainLayout = findViewById(R.id.mainLayout);
        secondLayout = findViewById(R.id.secondLayout);
        buttonsLayout = findViewById(R.id.buttonsLayout);
        privacyText = findViewById(R.id.privacyText);
        privacyText2 = findViewById(R.id.privacyText2);
        gdprText = findViewById(R.id.gdprText);
        initButtons();
        // The screen always opens on the main layout; the provider list stays hidden until the
        // span in the GDPR text is tapped.
        mainLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        final Bundle b = getIntent().getExtras();
        if(b != null && b.containsKey("event"))
            bundleEvent = b.getString("event");
        setGdprText();
        Anayltics.logEnterGDPRView(this);


        // The policy strings are HTML, and LinkMovementMethod is what makes their links tappable.
        privacyText.setText(Html.fromHtml(getResources().getString(R.string.policy)));
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText2.setText(Html.fromHtml(getResources().getString(R.string.gdpr_preferences_policy)));
        privacyText2.setMovementMethod(LinkMovementMethod.getInstance());
        adNetworks = ConsentInformation.getInstance(this).getAdProviders();

        // Every provider button shares this one LayoutParams object: weight 1 splits each row
        // evenly, with 4dp side margins and 2dp vertical margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2), PublicGalleryTools.dpToPx(4), PublicGalleryTools.dpToPx(2));
        params.weight=1f;
        for(final AdProvider network : adNetworks) {
            // Providers 0, 1 and 2 fill the first row and provider 3 starts a second, so each row
            // holds at most three buttons; with no providers, no rows are added.
            if(count%3==0) {
                linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                buttonsLayout.addView(linearLayout);
            }
            Button button = new Button(this);
            button.setText(network.getName());
            button.setLayoutParams(params);
            button.setBackgroundResource(R.drawable.provider_button_background);
            // A minimum height of 0 and exactly two lines keep every button the same height
            // whatever the length of the provider name.
            button.setMinHeight(0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            button.setLines(2);
            button.setSingleLine(false);
            button.setTextColor(getResources().getColor(R.color.button_text_color));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If no app can handle the policy URL, the user sees a toast and the exception
                    // goes to Crashlytics instead of crashing the screen.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(network.getPrivacyPolicyUrlString()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(GdprActivity.this, " You don't have any browser to open web page", Toast.LENGTH_SHORT).show();
                        FirebaseCrashlytics.getInstance().recordException(ex);

                    }
                }
            });
            linearLayout.addView(button);
            count++;
        }
    }

    /**
     * Renders the HTML GDPR text and turns characters 156 to 196 of the rendered text into a link
     * that switches to the provider list. The rendered text must be at least 196 characters long,
     * or setSpan throws.
     */
    private void setGdprText() {
        SpannableString ss = new SpannableString(Html.fromHtml(getResources().getString(R.string.gdpr_text)));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                mainLayout.setVisibility(View.GONE);
                secondLayout.setVisibility(View.VISIBLE);
            }
        };
        ss.setSpan(clickableSpan, 156, 196, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gdprText.setText(ss);
        gdprText.setMovementMethod(LinkMovementMethod.getInstance());
        gdprText.setLinkTextColor(getResources().getColor(R.color.gdpr_text_color));
    }

    private void initButtons() {

        // Yes and no both finish with RESULT_OK, so a caller tells the answers apart by reading
        // the stored consent status, not the result code.
        findViewById(R.id.yesButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation.getInstance(GdprActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                backgroundLayout.setVisibility(View.GONE);
                setResult(RESULT_OK);
                Anayltics.logGdprConsent("YES" + bundleEvent);
                finish();
            }
        });

        findViewById(R.id.noButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsentInformation.getInstance(GdprActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                backgroundLayout.setVisibility(View.GONE);
                setResult(RESULT_OK);
                Anayltics.logGdprConsent("NO" + bundleEvent);
                finish();
            }
        });

        // The on-screen back button follows the same rules as system back.
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //handle back button
    @Override
    public void onBackPressed() {
        // Back only leaves the provider list. On the main layout it does nothing because super is
        // not called, so the screen closes only through yes or no.
        if(secondLayout.getVisibility() == View.VISIBLE) {
            secondLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to Firebase as "GdprScreen" each time it comes to the foreground.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(
                this, "GdprScreen", "GdprScreen");
    }
}
