package com.jalbeza.app.diamonds_frame.helpers;

import android.content.Context;
import android.os.Environment;

import com.jalbeza.app.diamonds_frame.Const;
import com.sromku.simple.storage.SimpleStorage;
import com.sromku.simple.storage.Storage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for files under DiamondFrame folders on the chosen storage.
 */
public class StorageHelper implements Const {

    private StorageHelper() {

    }

    public static Storage getStorage(Context context) {
        Storage storage;
        // External storage is preferred; internal app storage is the fallback when it is not
        // writable.
        if(SimpleStorage.isExternalStorageWritable()){
            storage = SimpleStorage.getExternalStorage();
        }else{
            storage = SimpleStorage.getInternalStorage(context);
        }
        return storage;
    }


    /**
     * Returns a new timestamped photo file, or null when external storage is not mounted. Two
     * calls within one second yield the same name.
     */
    public static File getPhotoFile(Context context) {

        String state = Environment.getExternalStorageState();
        // This mount check runs before getStorage, so null is returned even though internal
        // storage could otherwise serve as fallback.
        if ( !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Get storage
        Storage storage = getStorage(context);

        // Create a new folder if there no such folder yet
        if(storage.isDirectoryExists("DiamondFrame/photos") == false) {
            storage.createDirectory("DiamondFrame/photos");
        }

        // Create a file inside the folder
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = "IMG_"+ timeStampFormat.format(new Date())+ ".jpg";

        return storage.getFile("DiamondFrame/photos", fileName);
    }

    /**
     * Frame images are named FRAME_ followed by the id, matching the JSON_ id naming used for
     * their data.
     */
    public static File getFrameFile(Context context, String id) {

        String state = Environment.getExternalStorageState();
        if ( !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Get storage
        Storage storage = getStorage(context);

        // Create a new folder if there no such folder yet
        if(storage.isDirectoryExists("DiamondFrame/frames") == false) {
            storage.createDirectory("DiamondFrame/frames");
        }

        // Create a file inside the folder
        String fileName = "FRAME_"+ id + ".jpg";

        return storage.getFile("DiamondFrame/frames", fileName);
    }

    public static File getJsonFile(Context context, String id) {

        String state = Environment.getExternalStorageState();
        if ( !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Get storage
        Storage storage = getStorage(context);

        // Create a new folder if there no such folder yet
        if(storage.isDirectoryExists("DiamondFrame/json") == false) {
            storage.createDirectory("DiamondFrame/json");
        }

        // Create a file inside the folder

        String fileName = "JSON_"+ id + ".json";

        return storage.getFile("DiamondFrame/json", fileName);
    }

    /**
     * Reads a JSON file by name from the json folder; returns null when external storage is not
     * mounted.
     */
    public static String readFileToString(Context context, String fileName) {
        String state = Environment.getExternalStorageState();
        if ( !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Get storage
        Storage storage = getStorage(context);

        // Create a new folder if there no such folder yet
        if(storage.isDirectoryExists("DiamondFrame/json") == false) {
            storage.createDirectory("DiamondFrame/json");
        }

        return storage.readTextFile("DiamondFrame/json", fileName);
    }

    public static File getWallpaperFile(Context context) {

        String state = Environment.getExternalStorageState();
        if ( !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // Get storage
        Storage storage = getStorage(context);

        // Create a new folder if there no such folder yet
        if(storage.isDirectoryExists("DiamondFrame/wall") == false) {
            storage.createDirectory("DiamondFrame/wall");
        }

        // Create a file inside the folder
        String fileName = "WALL_" + "1"+ ".jpg";

        return storage.getFile("DiamondFrame/wall", fileName);
    }
}
