package com.jalbeza.app.diamonds_frame.adapters;

/**
 * One saved frame of the gallery: the thumbnail and image paths (file:// URIs) and the name of the
 * JSON file holding its editable state.
 */
public class ImageItem {
    private String pathIcon;
    private String pathImage;
    private String pathJSON;

    public ImageItem(String pathIcon, String pathImage, String pathJSON) {
        this.pathIcon = pathIcon;
        this.pathImage = pathImage;
        this.pathJSON = pathJSON;
    }

    public String getPathIcon() {
        return pathIcon;
    }

    public String getPathJSON() {
        return pathJSON;
    }
}
