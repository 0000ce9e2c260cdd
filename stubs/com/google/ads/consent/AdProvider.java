package com.google.ads.consent;

/**
 * Stand-in for the Consent SDK's AdProvider (no registry serves the SDK); the stand-in
 * ConsentInformation lists none.
 */
public class AdProvider {

    private String name;
    private String privacyPolicyUrlString;

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
