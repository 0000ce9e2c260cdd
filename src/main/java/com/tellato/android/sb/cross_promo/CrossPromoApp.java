/*
 * Holds one promoted app as Gson reads it from the cached JSON map; the @SerializedName strings
 * are the JSON keys, so a field can be renamed freely but changing a key string stops that value
 * from loading.
 */
package com.tellato.android.sb.cross_promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrossPromoApp {

    @Expose
    @SerializedName("key")
    String key;

    /**
     * Play Store id of the promoted app; it goes into store and dynamic links and serves as the
     * preference key of its reward flag.
     */
    @Expose
    @SerializedName("package")
    String packageName;

    /**
     * Image address the adapter loads into the row thumbnail.
     */
    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("testContent")
    boolean testContent;

    /**
     * Sort key: getCrossPromoList orders apps by this value, highest first, so 5 comes before 2.
     */
    @Expose
    @SerializedName("listIndex")
    int listIndex;

    @Expose
    @SerializedName("app_title")
    String app_title;

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getListIndex() {
        return listIndex;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isTestContent() {
        return testContent;
    }

    public void setTestContent(boolean testContent) {
        this.testContent = testContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
