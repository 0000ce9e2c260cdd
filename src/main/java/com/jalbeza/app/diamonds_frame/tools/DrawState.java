package com.jalbeza.app.diamonds_frame.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.helpers.StorageHelper;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DrawState implements Const {

  private DrawState() {
  }

  /**
   * Saves state of current drawing process.
   * @param context   context
   * @param draw      saved change
   * @param key       preferences key to save under
   */
  public static void saveState(Context context, SavedChange draw, String key) {
    // Same preferences file that AppRater uses, so the keys passed as key share a namespace
    // with the rater's keys.
    SharedPreferences settings = context.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    String jsonString = getJsonString(draw);
    // Nothing is written when serialisation fails, so the previously saved state stays.
    if (jsonString != null) {
      editor.putString(key, jsonString);
      editor.apply();
    }
  }

  public static String getJsonString(SavedChange draw) {
    String jsonString;
    // serializeNulls keeps unset fields as explicit JSON nulls instead of omitting them.
    Gson gson = new GsonBuilder().serializeNulls().create();
    try {
      jsonString = gson.toJson(draw);
    } catch (RuntimeException e) {
      return null;
    }
    return jsonString;
  }

  /**
   * Saves json string to a file.
   *
   * @param context context
   * @param draw    draw state
   * @param path    file path
   */
  public static void saveJsonToFile(Context context, SavedChange draw, String path) {
    final FileOutputStream out;
    try {
      out = new FileOutputStream(StorageHelper.getJsonFile(context, path));
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return;
    }
    if (out != null) {
      try {
        // A serialisation failure makes getJsonString return null, which throws here. Bytes use
        // the platform default charset.
        out.write(getJsonString(draw).getBytes());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
