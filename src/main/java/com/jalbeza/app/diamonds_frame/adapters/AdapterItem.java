/*
 * Immutable holder for one list row: a label, a drawable, a string value and an optional resource
 * id, with getters only and no setters.
 */
package com.jalbeza.app.diamonds_frame.adapters;

import android.graphics.drawable.Drawable;

public class AdapterItem {
    private String name;
    private Drawable img;
    private String val;
    /**
     * Null means BrushAdapter plays no animation for the row. Otherwise it is loaded as an
     * animation resource.
     */
    private Integer imgId = null;


    public AdapterItem(String name, Drawable img, String val, Integer imgId) {
        super();
        this.name = name;
        this.img = img;
        this.val = val;
        this.imgId = imgId;
    }

    public String getName() {
        return name;
    }

    public Drawable getImg() {
        return img;
    }

    public String getVal() {
        return val;
    }

    public Integer getImgId() {
        return imgId;
    }
}
