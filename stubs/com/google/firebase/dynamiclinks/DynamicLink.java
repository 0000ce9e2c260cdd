package com.google.firebase.dynamiclinks;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Dynamic Links' DynamicLink (no registry serves it): the long link
 * &lt;prefix&gt;/?link=…&amp;apn=…&amp;amv=…&amp;utm_source=…&amp;utm_campaign=…, built locally from the
 * builder's parts.
 */
public class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {

        private String domainUriPrefix;
        private Uri link;
        private AndroidParameters androidParameters;
        private GoogleAnalyticsParameters googleAnalyticsParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters googleAnalyticsParameters) {
            this.googleAnalyticsParameters = googleAnalyticsParameters;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            // A prefix never set yields a link starting with null/ here; the real builder throws
            // IllegalArgumentException instead.
            Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon();
            if (link != null) {
                builder.appendQueryParameter("link", link.toString());
            }
            if (androidParameters != null) {
                append(builder, androidParameters.parameters);
            }
            if (googleAnalyticsParameters != null) {
                append(builder, googleAnalyticsParameters.parameters);
            }
            return new DynamicLink(builder.build());
        }

        private static void append(Uri.Builder builder, Map<String, String> parameters) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    public static class AndroidParameters {

        private final Map<String, String> parameters;

        private AndroidParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder(String packageName) {
                parameters.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(parameters);
            }
        }
    }

    public static class GoogleAnalyticsParameters {

        private final Map<String, String> parameters;

        private GoogleAnalyticsParameters(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        public static class Builder {

            private final Map<String, String> parameters = new LinkedHashMap<>();

            public Builder setSource(String source) {
                parameters.put("utm_source", source);
                return this;
            }

            public Builder setCampaign(String campaign) {
                parameters.put("utm_campaign", campaign);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(parameters);
            }
        }
    }
}
