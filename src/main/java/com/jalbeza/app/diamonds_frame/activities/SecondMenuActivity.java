/*
 * Second menu screen offering three ways forward: the gallery, a new own-image frame, or an
 * animated frame. The gallery and create buttons go through the ads manager's interstitial and
 * navigate from the ActionAdListener callback. The animated-frames button starts
 * CreateFrameActivity at once. The create intents carry only the frame type, with no gallery
 * option or JSON path, unlike the ones GalleryActivity sends for a saved frame.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.ActionAdListener;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;

public class SecondMenuActivity extends BaseActivity implements Const
{
    @BindView(R.id.buttonCreateFrame)
    Button buttonCreateFrame;
    @BindView(R.id.buttonAnimatedFrames)
    Button buttonAnimatedFrames;
    @BindView(R.id.buttonGallery)
    Button buttonGallery;
    @BindView(R.id.buttonRecomApps)
    Button buttonRecommendedApps;
    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_second_menu);
        ButterKnife.bind(this);

        setTheme(R.style.launcher_style);

        // Gets the screen resolution
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        buttonGallery.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Opening the gallery waits for startAction from the ads manager, the same pattern
                // the create button uses.
                adsManager.showInterstitial(SecondMenuActivity.this, new ActionAdListener()
                {
                    @Override
                    public void startAction()
                    {
                        Intent intent = new Intent(SecondMenuActivity.this, GalleryActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        buttonCreateFrame.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                adsManager.showInterstitial(SecondMenuActivity.this, new ActionAdListener()
                {
                    @Override
                    public void startAction()
                    {
                        Intent intent = new Intent(SecondMenuActivity.this, CreateFrameActivity.class);
                        intent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.CREATE_OWN_FRAME);
                        startActivity(intent);
                    }
                });
            }
        });

        buttonAnimatedFrames.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // No interstitial here: the animated frame editor opens immediately on click.
                Intent intent = new Intent(SecondMenuActivity.this, CreateFrameActivity.class);
                intent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.ANIMATED_FRAME);
                startActivity(intent);
            }
        });

        // Unlike MenuActivity, this screen neither loads the spacing setting nor adds the GDPR
        // icon.
        loadCrossPromo(listViewFreeApps);
    }
}
