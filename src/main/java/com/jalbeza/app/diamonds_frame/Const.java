package com.jalbeza.app.diamonds_frame;

import android.os.Environment;

/**
 * Constants shared by the classes of the app.
 */
public interface Const {

    /**
     * Absolute folder of the saved frames: the "DiamondFrame/frames" folder on external storage
     * that StorageHelper.getFrameFile saves into and the gallery lists.
     */
    String SAVED_FRAMES_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DiamondFrame/frames";
}
