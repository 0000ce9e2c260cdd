/*
 * Attaches GalleryActivity's four view fields to the views in its layout and detaches them again.
 * The one-argument constructor searches the activity's window decor view; the two-argument one
 * searches any given view. findRequiredViewAsType fails if an id is missing or names a view of
 * another class. unbind nulls the fields and can succeed only once.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.diamonds_frame.R;

public class GalleryActivity_ViewBinding implements Unbinder
{
    private GalleryActivity target;

    public GalleryActivity_ViewBinding(GalleryActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }

    public GalleryActivity_ViewBinding(GalleryActivity target, View source)
    {
        this.target = target;

        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        target.textViewGalleryIsEmpty = Utils.findRequiredViewAsType(source, R.id.textViewGalleryIsEmpty, "field 'textViewGalleryIsEmpty'", TextView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.bannerContainer, "field 'bannerContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        GalleryActivity target = this.target;
        // A second unbind finds the target already cleared and throws rather than nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainLayout = null;
        target.textViewGalleryIsEmpty = null;
        target.gridView = null;
        target.bannerContainer = null;
    }
}
