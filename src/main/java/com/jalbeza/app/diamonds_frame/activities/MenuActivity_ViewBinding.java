/*
 * Attaches MenuActivity's three buttons and the free-apps list to their layout views and releases
 * them again. Lookups use the window decor view unless a source view is passed. Each lookup fails
 * if its id is absent or belongs to a view of another class. unbind clears the fields once; a
 * second call throws IllegalStateException.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.diamonds_frame.R;

public class MenuActivity_ViewBinding implements Unbinder
{
    private MenuActivity target;

    public MenuActivity_ViewBinding(MenuActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public MenuActivity_ViewBinding(MenuActivity target, View source)
    {
        this.target = target;

        target.buttonStart = Utils.findRequiredViewAsType(source, R.id.buttonStart, "field 'buttonStart'", Button.class);
        target.buttonFunnyApps = Utils.findRequiredViewAsType(source, R.id.buttonFunnyApps, "field 'buttonFunnyApps'", Button.class);
        // The field name differs from the id R.id.buttonRecomApps; the quoted text names the field
        // in the failure message.
        target.buttonRecommendedApps = Utils.findRequiredViewAsType(source, R.id.buttonRecomApps, "field 'buttonRecommendedApps'", Button.class);
        target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
    }

    @Override
    public void unbind()
    {
        MenuActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonStart = null;
        target.buttonFunnyApps = null;
        target.buttonRecommendedApps = null;
        target.listViewFreeApps = null;
    }
}
