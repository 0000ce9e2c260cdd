package com.jalbeza.app.diamonds_frame.svgandroid;

import android.graphics.Picture;

/**
 * A parsed SVG image, recorded as a Picture.
 */
public class SVG {

	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}

}
