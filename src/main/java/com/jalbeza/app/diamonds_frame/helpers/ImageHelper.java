/*
 * Lists saved frame images from SAVED_FRAMES_DIRECTORY as ImageItems, newest first, each paired
 * with the name of its JSON file. Only non-directory files whose names end in .jpg, in any letter
 * case, are kept. A missing or unreadable directory makes File.list return null, which yields an
 * empty list.
 */
package com.jalbeza.app.diamonds_frame.helpers;

import android.content.Context;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.adapters.ImageItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageHelper implements Const {

    private ImageHelper() {

    }

    public static ArrayList<ImageItem> getData(Context context) {

        ArrayList<ImageItem> result = new ArrayList<ImageItem>();

        File dir = new File(SAVED_FRAMES_DIRECTORY);
        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                File sel = new File(dir, name);

                // Accepts only .jpg files, skipping directories
                return sel.isDirectory() ? false : name.toLowerCase().endsWith(".jpg");

            }
        };


        String[] children = dir.list(filter);
        if (children != null) {
            // dir.list gives no order; the names hold the save time (FRAME_yyyyMMdd_HHmmss), so
            // sorted and iterated backwards the newest frame comes first.
            Arrays.sort(children);
            for (int i = children.length - 1; i >= 0; i--) {
                // substring(6, 21) takes the 15 characters after the six-character FRAME_ prefix,
                // so FRAME_yyyyMMdd_HHmmss.jpg maps to JSON_yyyyMMdd_HHmmss.json. A name shorter
                // than 21 characters throws StringIndexOutOfBoundsException.
                String jsonFileName = "JSON_" + children[i].substring(6, 21) + ".json";
                // The same file URI is passed as both of the first two ImageItem arguments.
                result.add(new ImageItem("file:///" + SAVED_FRAMES_DIRECTORY + "/" + children[i], "file:///" + SAVED_FRAMES_DIRECTORY + "/" + children[i], jsonFileName));
            }
        }

        return result;
    }
}
