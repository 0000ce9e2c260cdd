/*
 * Assigns CreateFrameActivity's view fields by looking up each id under a source view with Butter
 * Knife's required-view helpers, and wires the cross-promo button's click to the activity's
 * loadCrossPromo. The one-argument constructor uses the window's decor view as the source, so the
 * content view must already be set. unbind is meant to be called once after binding: it nulls
 * every field set here and removes the click listener, and a second call throws.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.view.DrawingView;
import com.jalbeza.app.diamonds_frame.view.ScaleImageView;

/**
 * Binds the seventeen views of CreateFrameActivity by id, all required, and routes clicks on
 * buttonCrossPromo to loadCrossPromo().
 */
public class CreateFrameActivity_ViewBinding implements Unbinder
{
    /**
     * The activity being bound; null after unbind, which is how a repeated unbind is detected.
     */
    private CreateFrameActivity target;

    /**
     * Kept only so that unbind can detach the click listener from the same view.
     */
    private View viewButtonCrossPromo;

    public CreateFrameActivity_ViewBinding(CreateFrameActivity target)
    {
        // The decor view holds the whole window, so every id of the content layout is found under
        // it; before setContentView the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public CreateFrameActivity_ViewBinding(final CreateFrameActivity target, View source)
    {
        this.target = target;

        View view;
        // Each findRequiredViewAsType throws when the id is missing under source or the view is
        // not of the given class; the quoted text names the field in that error.
        target.drawingView = Utils.findRequiredViewAsType(source, R.id.drawing, "field 'drawingView'", DrawingView.class);
        target.buttonOrnament = Utils.findRequiredViewAsType(source, R.id.buttonOrnament, "field 'buttonOrnament'", Button.class);
        target.buttonShapes = Utils.findRequiredViewAsType(source, R.id.buttonShapes, "field 'buttonShapes'", Button.class);
        target.buttonColor = Utils.findRequiredViewAsType(source, R.id.buttonColor, "field 'buttonColor'", Button.class);
        target.imageViewPhoto2 = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto2, "field 'imageViewPhoto2'", ImageView.class);
        target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", Button.class);
        target.buttonOfferWall = Utils.findRequiredViewAsType(source, R.id.buttonOfferWall, "field 'buttonOfferWall'", Button.class);
        target.buttonTools = Utils.findRequiredViewAsType(source, R.id.buttonTools, "field 'buttonTools'", Button.class);
        target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", Button.class);
        target.buttonPhoto = Utils.findRequiredViewAsType(source, R.id.buttonPhoto, "field 'buttonPhoto'", Button.class);
        target.buttonPhoto2 = Utils.findRequiredViewAsType(source, R.id.buttonPhoto2, "field 'buttonPhoto2'", Button.class);
        target.imageViewPhoto2Temp = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto2Temp, "field 'imageViewPhoto2Temp'", ScaleImageView.class);
        target.imageViewPhoto = Utils.findRequiredViewAsType(source, R.id.imageViewPhoto, "field 'imageViewPhoto'", ScaleImageView.class);
        target.layoutScreenshot = Utils.findRequiredViewAsType(source, R.id.layoutScreenshot, "field 'layoutScreenshot'", RelativeLayout.class);
        target.buttonAnimatedShapes = Utils.findRequiredViewAsType(source, R.id.buttonAnimatedShapes, "field 'buttonAnimatedShapes'", Button.class);
        target.imageViewFrame = Utils.findRequiredViewAsType(source, R.id.imageViewFrame, "field 'imageViewFrame'", ImageView.class);
        // The view is both a field and the source of the @OnClick method, like butterknife
        // generates it.
        view = Utils.findRequiredView(source, R.id.buttonCrossPromo, "field 'buttonCrossPromo' and method 'loadCrossPromo'");
        // The view is looked up once untyped and then cast, so one lookup serves both the field
        // and the click listener.
        target.buttonCrossPromo = Utils.castView(view, R.id.buttonCrossPromo, "field 'buttonCrossPromo'", Button.class);
        viewButtonCrossPromo = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a quick double tap runs loadCrossPromo once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.loadCrossPromo();
            }
        });
    }

    @Override
    public void unbind()
    {
        CreateFrameActivity target = this.target;
        // Clearing target first makes a second unbind throw here instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawingView = null;
        target.buttonOrnament = null;
        target.buttonShapes = null;
        target.buttonColor = null;
        target.imageViewPhoto2 = null;
        target.buttonUndo = null;
        target.buttonOfferWall = null;
        target.buttonTools = null;
        target.buttonRedo = null;
        target.buttonPhoto = null;
        target.buttonPhoto2 = null;
        target.imageViewPhoto2Temp = null;
        target.imageViewPhoto = null;
        target.layoutScreenshot = null;
        target.buttonAnimatedShapes = null;
        target.imageViewFrame = null;
        target.buttonCrossPromo = null;

        // The anonymous listener captures target, so removing it keeps the view from holding the
        // activity after unbinding.
        viewButtonCrossPromo.setOnClickListener(null);
        viewButtonCrossPromo = null;
    }
}
