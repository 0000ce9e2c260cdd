/*
 * Main menu screen. It binds its buttons, wires the start and more-apps buttons, restores the
 * spacing setting into the application object, and adds cross-promotion and GDPR UI. The start
 * button goes through the ads manager's interstitial, and the second menu opens from the
 * ActionAdListener callback rather than directly from the click.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.tellato.android.ads.gdpr.GdprHelper;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.WallpainterApplication;

public class MenuActivity extends BaseActivity implements Const
{
    @BindView(R.id.buttonStart)
    Button buttonStart;
    @BindView(R.id.buttonFunnyApps)
    Button buttonFunnyApps;                // "More apps" button
    @BindView(R.id.buttonRecomApps)
    Button buttonRecommendedApps;
    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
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

        buttonFunnyApps.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                launchLink("https://play.google.com/store/apps/developer?id=Sample+Studio");
            }
        });

        buttonStart.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Navigation lives in startAction, so the second menu opens only when the ads
                // manager calls that method back.
                adsManager.showInterstitial(MenuActivity.this, new ActionAdListener()
                {
                    @Override
                    public void startAction()
                    {
                        Intent intent = new Intent(MenuActivity.this, SecondMenuActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        loadSpacingSetting();
        loadCrossPromo(listViewFreeApps);
        GdprHelper.addGdprIcon(this);
    }

    /**
     * Copies the stored spacing into WallpainterApplication. The preference is kept as a string,
     * so it is parsed with Integer.valueOf; with no stored value it becomes 75. A stored string
     * that is not a decimal integer makes Integer.valueOf throw NumberFormatException during
     * onCreate.
     */
    private void loadSpacingSetting()
    {
        SharedPreferences settings = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
        ((WallpainterApplication) getApplication()).setSpacing(Integer.valueOf
                (settings.getString("SETTINGS_SPACING", "75")));
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
