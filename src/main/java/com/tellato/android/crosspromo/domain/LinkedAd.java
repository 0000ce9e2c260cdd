/*
 * Holds the data for one promoted entry: an image source string, a link, a title, a name, an
 * optional bundled image id, the adEventView and adEventClicled strings and a key. Every field is
 * filled by the constructor and has a plain getter and setter; the id goes to the field inherited
 * from BaseList.
 */
package com.tellato.android.crosspromo.domain;

public class LinkedAd extends BaseList {
    private String imgResource;
    private String link;
    private String title;
    private String name;
    private Integer resource;
    private String adEventView;
    private String adEventClicled;
    private String key;

    /**
     * Parameter order differs from field order: resource sits between title and name, and name,
     * adEventView, adEventClicled and key are all Strings, so a caller that swaps two of them
     * still compiles and silently stores them in the wrong fields.
     */
    public LinkedAd(Integer id, String imgResource, String link, String title,
                    Integer resource, String name, String adEventView, String adEventClicled,
                    String key, String url2) {
        this.imgResource = imgResource;
        this.link = link;
        this.id = id;
        this.title = title;
        this.resource = resource;
        this.name = name;
        this.adEventView = adEventView;
        this.adEventClicled = adEventClicled;
        this.key = key;
    }

    @Override
    public String toString() {
        // Lists every field except the inherited id, with key printed second rather than in
        // declaration order.
        return "LinkedAd{" +
                "imgResource='" + imgResource + '\'' +
                ", key='" + key + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", resource=" + resource +
                ", adEventView='" + adEventView + '\'' +
                ", adEventClicled='" + adEventClicled + '\'' +
                '}';
    }

    public String getImgResource() {
        return imgResource;
    }

    public void setImgResource(String imgResource) {
        this.imgResource = imgResource;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getResource() {
        return resource;
    }

    public void setResource(Integer resource) {
        this.resource = resource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdEventView() {
        return adEventView;
    }

    public void setAdEventView(String adEventView) {
        this.adEventView = adEventView;
    }

    public String getAdEventClicled() {
        return adEventClicled;
    }

    public void setAdEventClicled(String adEventClicled) {
        this.adEventClicled = adEventClicled;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
