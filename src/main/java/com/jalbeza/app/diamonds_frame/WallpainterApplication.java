package com.jalbeza.app.diamonds_frame;

import android.app.Application;

/**
 * Application object holding the brush spacing: the overlap percentage at which DrawingView stops
 * placing another brush of the same stroke. The menu loads it from preferences and the spacing
 * dialog sets it; 75 is the default the menu also uses.
 */
public class WallpainterApplication extends Application {

    private int spacing = 75;

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }
}
