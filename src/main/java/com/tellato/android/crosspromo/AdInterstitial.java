/*
 * Shows a full-screen image ad for a drawable id passed in the "id_image" extra. Tapping the image
 * opens "dest_url" in a viewer and closes the activity, and the close button only closes it. The
 * image is decoded at reduced size: its size is read first, a power-of-two sample size is chosen
 * so the decoded image stays near the screen size (capped at 800x1280), and then it is decoded for
 * real. The decoded bitmap is released in onDestroy.
 */
package com.tellato.android.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.tellato.android.cm_libs.R;

public class AdInterstitial extends Activity {


    Bitmap bitmap;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		int idImage = i.getIntExtra("id_image", -1);
		final String destUrl = i.getStringExtra("dest_url");
		
		// -1 is the default when the extra is absent. The activity then closes before any layout
		// is set.
		if (idImage == -1){
			finish();
			return;
		}

		setContentView(R.layout.adinterstitial);

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay().getMetrics(metrics);
		
		// The target size is the screen size, capped at 1280 high and 800 wide.
		int reqHeight = Math.min(metrics.heightPixels, 1280);
		int reqWidth = Math.min(metrics.widthPixels, 800);

		ImageView imageAdInterstital = findViewById(R.id.imageAdInterstital);
		if (bitmap != null)
			bitmap.recycle();
		bitmap = decodeSampledBitmapFromResource(getResources(),
				idImage, reqWidth, reqHeight);
		imageAdInterstital.setImageBitmap(bitmap);

		
		imageAdInterstital.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The link opens first and the interstitial then closes, so it is not left
						// behind the viewer.
						launchLink(destUrl);
						AdInterstitial.this.finish();
					}
				});

		Button imageAdClose = findViewById(R.id.imageAdClose);
		imageAdClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AdInterstitial.this.finish();
					}
				});
		
	}

	/**
	 * Releases the decoded bitmap when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (bitmap != null)
			bitmap.recycle();
	}

	protected void launchLink(String _destUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_destUrl));
		startActivity(intent);
	}

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixels
        // are allocated.
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // Decode bitmap with inSampleSize set
        options.inScaled = false;
        // inScaled is turned off so the density of the resource folder does not rescale the
        // result. Only inSampleSize shrinks it.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 (full size) when the image already fits in both dimensions.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // Example: a 2000x3000 image with a target of 800x1280 gives halves of 1000x1500.
                // Both pass at 1, so the value becomes 2. At 2, 1500/2=750 is not above 1280, so
                // the loop stops and the image decodes at 1000x1500.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
