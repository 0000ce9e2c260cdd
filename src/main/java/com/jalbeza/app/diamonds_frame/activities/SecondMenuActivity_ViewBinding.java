/*
 * Attaches SecondMenuActivity's three navigation buttons, the recommended-apps button and the
 * free-apps list to the views in its layout, and clears them on unbind. Without a source view, it
 * searches the activity window's decor view. Each lookup fails if the id is missing or the view is
 * not the expected class. unbind drops the target reference first, so a repeated call is rejected
 * with IllegalStateException instead of clearing twice.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.diamonds_frame.R;

public class SecondMenuActivity_ViewBinding implements Unbinder
{
    private SecondMenuActivity target;

    public SecondMenuActivity_ViewBinding(SecondMenuActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public SecondMenuActivity_ViewBinding(SecondMenuActivity target, View source)
    {
        this.target = target;

        target.buttonCreateFrame = Utils.findRequiredViewAsType(source, R.id.buttonCreateFrame, "field 'buttonCreateFrame'", Button.class);
        target.buttonAnimatedFrames = Utils.findRequiredViewAsType(source, R.id.buttonAnimatedFrames, "field 'buttonAnimatedFrames'", Button.class);
        target.buttonGallery = Utils.findRequiredViewAsType(source, R.id.buttonGallery, "field 'buttonGallery'", Button.class);
        // As in MenuActivity, the id buttonRecomApps feeds the field buttonRecommendedApps.
        target.buttonRecommendedApps = Utils.findRequiredViewAsType(source, R.id.buttonRecomApps, "field 'buttonRecommendedApps'", Button.class);
        target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    }

    @Override
    public void unbind()
    {
        SecondMenuActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonCreateFrame = null;
        target.buttonAnimatedFrames = null;
        target.buttonGallery = null;
        target.buttonRecommendedApps = null;
        target.listViewFreeApps = null;
    }
}
