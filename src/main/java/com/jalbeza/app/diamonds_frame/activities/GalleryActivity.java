/*
 * Lists saved frames in a grid and reopens the one the user taps for editing. onCreate loads the
 * items from ImageHelper. When there are any, it binds them to a GridViewAdapter and a click
 * listener; otherwise it hides the grid and shows the empty-gallery text. On a tap, getFrameType
 * reads the item's JSON file and parses it with Gson into a SavedChange to learn the frame type.
 * The listener then starts CreateFrameActivity with that type, the gallery option and the JSON
 * path.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.adapters.GridViewAdapter;
import com.jalbeza.app.diamonds_frame.adapters.ImageItem;
import com.jalbeza.app.diamonds_frame.helpers.ImageHelper;
import com.jalbeza.app.diamonds_frame.helpers.StorageHelper;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class GalleryActivity extends BaseActivity
{
    private GridViewAdapter customGridAdapter;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.textViewGalleryIsEmpty)
    TextView textViewGalleryIsEmpty;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    /**
     * Same list the adapter was built with; the click listener indexes it by the tapped position,
     * so the two must stay in step.
     */
    private List<ImageItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        // Read only here in onCreate; nothing in this class reloads the list afterwards.
        imageItems = ImageHelper.getData(this);

        if (!imageItems.isEmpty()) {
            customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
            gridView.setAdapter(customGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // Frame type 1 = own image frame (default), 2 = animated frame
                    Integer frameType = getFrameType(imageItems.get(position).getPathJSON()) != null ?
                            getFrameType(imageItems.get(position).getPathJSON()) : SavedChange.TYPE_CREATE_OWN_FRAME;
                    // When getFrameType returns null (unreadable or unparsable file), frameType
                    // falls back to the own-frame type. A successful lookup reads and parses the
                    // file twice. Any value other than 1 or 2 matches no case, so the tap does
                    // nothing.
                    switch (frameType) {
                        case 1:
                            Intent intent = new Intent(getApplicationContext(), CreateFrameActivity.class);
                            intent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.CREATE_OWN_FRAME);
                            intent.putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.GALLERY);
                            intent.putExtra(CreateFrameActivity.KEY_JSON_PATH, imageItems.get(position).getPathJSON());
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intentAnim = new Intent(getApplicationContext(), CreateFrameActivity.class);
                            intentAnim.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.ANIMATED_FRAME);
                            intentAnim.putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.GALLERY);
                            intentAnim.putExtra(CreateFrameActivity.KEY_JSON_PATH, imageItems.get(position).getPathJSON());
                            startActivity(intentAnim);
                            break;
                    }
                }
            });
        } else {
            textViewGalleryIsEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        // Runs in both branches, so the banner is set up even for an empty gallery.
        enableAdmob(bannerContainer);
    }

    /**
     * Returns the saved frame type. It returns null when reading or parsing throws a
     * RuntimeException, or when Gson yields no object; the click listener treats null as the
     * own-frame default.
     */
    private Integer getFrameType(String pathToJSON)
    {
        try {
            String jsonStr = StorageHelper.readFileToString(this, pathToJSON);
            Gson gson = new GsonBuilder().create();
            SavedChange savedChange = gson.fromJson(jsonStr, SavedChange.class);
            if (savedChange != null) return savedChange.getFrameType();
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
