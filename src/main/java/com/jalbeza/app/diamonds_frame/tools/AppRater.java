/*
 * Counts launches in the WALLPAINTER_STATE preferences and, from the seventh launch on, shows a
 * three-button rating dialog. app_launched must run before showRateDialog, because it fills the
 * static title and package name the dialog reads. Only "No, thanks" stops the prompting, by
 * storing dontshowagain; "Remind me later" leaves the counter at or above the threshold, so the
 * dialog comes back on every later launch.
 */
package com.jalbeza.app.diamonds_frame.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;

public class AppRater implements Const{

	private final static int DAYS_UNTIL_PROMPT = 0;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Empty until app_launched sets them, so a dialog shown first would have a blank title and an
	 * incomplete store link.
	 */
	private static String APP_TITLE = "";
	private static String APP_PNAME = "";

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("WALLPAINTER_STATE",
				Context.MODE_PRIVATE);

		APP_TITLE = mContext.getString(R.string.app_name);
		APP_PNAME = mContext.getPackageName();
		// Returning before an editor is made means an opted-out user causes no further writes.
		if (prefs.getBoolean("dontshowagain", false)) return;

		SharedPreferences.Editor editor = prefs.edit();
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		Log.i("AppRater", "Lauch count: " +launch_count);
		
		// Get date of first launch
		Long DATE_FIRST_LAUNCH = prefs.getLong("date_firstlaunch", 0);
		// 0 marks a missing entry, so the first launch stores its own timestamp.
		if (DATE_FIRST_LAUNCH == 0) {
			DATE_FIRST_LAUNCH = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", DATE_FIRST_LAUNCH);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// With DAYS_UNTIL_PROMPT at 0 this always holds. The delay is int arithmetic and stays
			// exact only up to 24 days (24 × 86,400,000 = 2,073,600,000).
			if (System.currentTimeMillis() >= DATE_FIRST_LAUNCH
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
				showRateDialog(mContext, editor);
			}
		}

		// Runs once the dialog is shown but before any button is pressed, so the new count and
		// date are saved whatever the user picks.
		editor.commit();
	}

	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle("Rate " + APP_TITLE);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor the dialog can still be shown, and "No, thanks" then only
				// closes it.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.show();
	}
}
