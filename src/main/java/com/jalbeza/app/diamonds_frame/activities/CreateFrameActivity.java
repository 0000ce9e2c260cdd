/*
 * Runs a picture editor with two modes, picked by an intent extra. In mode 1, animated brushes,
 * free strokes, captions and shape frames are painted on a DrawingView. In mode 2, an animated
 * frame drawable sits over a zoomable photo, and one frame also masks a second photo into its
 * opaque region. onCreate reads the extras, initialize builds the option lists, readSavedState
 * restores the last session and the listeners open selection dialogs. Photos come back in
 * onActivityResult; getSaveChange captures the state, which is written as JSON on pause, save or
 * wallpaper setting, while permission requests return through onRequestPermissionsResult by
 * request code.
 */
package com.jalbeza.app.diamonds_frame.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.common.tools.BitmapTools;
import com.jalbeza.app.diamonds_frame.Const;
import com.jalbeza.app.diamonds_frame.R;
import com.jalbeza.app.diamonds_frame.WallpainterApplication;
import com.jalbeza.app.diamonds_frame.adapters.AdapterItem;
import com.jalbeza.app.diamonds_frame.adapters.BrushAdapter;
import com.jalbeza.app.diamonds_frame.adapters.SpinnerArrayAdapter;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.domain.EraserTool;
import com.jalbeza.app.diamonds_frame.domain.Frame;
import com.jalbeza.app.diamonds_frame.domain.FreePaintTool;
import com.jalbeza.app.diamonds_frame.domain.PaintTool;
import com.jalbeza.app.diamonds_frame.domain.RandomPaintTool;
import com.jalbeza.app.diamonds_frame.helpers.StorageHelper;
import com.jalbeza.app.diamonds_frame.tools.AppRater;
import com.jalbeza.app.diamonds_frame.tools.CaptionTool;
import com.jalbeza.app.diamonds_frame.tools.DrawState;
import com.jalbeza.app.diamonds_frame.undoredo.SavedBrush;
import com.jalbeza.app.diamonds_frame.undoredo.SavedChange;
import com.jalbeza.app.diamonds_frame.view.DrawingView;
import com.jalbeza.app.diamonds_frame.view.ScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.common.collect.FluentIterable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Provides place for drawing wallpaper
 */
public class CreateFrameActivity extends BaseActivity implements Const {

	/**
	 * Caps for decoding photos; each load passes the smaller of screen size and cap, so a
	 * 1080x2340 screen decodes at most 720x1280.
	 */
	final static public int MAX_WIDTH = 720, MAX_HEIGHT = 1280;
	/**
	 * Intent extra keys read once in onCreate; KEY_FRAME_TYPE selects the mode that initialize,
	 * readSavedState, getSaveChange, clear and onPause switch on.
	 */
	public final static String KEY_FRAME_TYPE = "key_frame_type", KEY_OPTION = "key_option",
			KEY_JSON_PATH = "key_json_path";
	// key frames
	public final static Integer CREATE_OWN_FRAME = 1, ANIMATED_FRAME = CREATE_OWN_FRAME + 1;
	/**
	 * GALLERY and WALLPAPER reuse the values 1 and 2, so KEY_OPTION is compared against the same
	 * integers as the frame types.
	 */
	public final static Integer GALLERY = CREATE_OWN_FRAME, WALLPAPER = ANIMATED_FRAME;
	/**
	 * Painting surface, used only in frame type 1; initialize hides it in type 2, where the frame
	 * drawable and photos take its place.
	 */
	@BindView(R.id.drawing)
	DrawingView drawingView;
	@BindView(R.id.buttonOrnament)
	Button buttonOrnament;
	@BindView(R.id.buttonShapes)
	Button buttonShapes;
	@BindView(R.id.buttonColor)
	Button buttonColor;

	/**
	 * Shows mutableBitmap, the masked composite of the second photo, and receives the touches that
	 * decide whether the second photo chooser opens.
	 */
	@BindView(R.id.imageViewPhoto2)
	ImageView imageViewPhoto2;
	// button to undo changes
	@BindView(R.id.buttonUndo)
	Button buttonUndo;

	@BindView(R.id.buttonOfferWall)
	Button buttonOfferWall;
	@BindView(R.id.buttonTools)
	Button buttonTools;
	// button to redo changes
	@BindView(R.id.buttonRedo)
	Button buttonRedo;
	@BindView(R.id.buttonPhoto)
	Button buttonPhoto;
	@BindView(R.id.buttonPhoto2)
	Button buttonPhoto2;
	/**
	 * Zoomable source view for the second photo; drawSecondFrame paints its drawing cache through
	 * the mask, so its pan and zoom show up in imageViewPhoto2.
	 */
	@BindView(R.id.imageViewPhoto2Temp)
	ScaleImageView imageViewPhoto2Temp;
	/**
	 * Main zoomable photo; its scale, center and orientation are what getSaveChange stores and
	 * readSavedState restores.
	 */
	@BindView(R.id.imageViewPhoto)
	ScaleImageView imageViewPhoto;
	/**
	 * Container whose drawing cache is compressed to JPEG by saveFrame and saveToFileWallpaper, so
	 * everything inside it ends up in the saved image.
	 */
	@BindView(R.id.layoutScreenshot)
	RelativeLayout layoutScreenshot;
	@BindView(R.id.buttonAnimatedShapes)
	Button buttonAnimatedShapes;
	/**
	 * Holds the animated frame drawable as its background in type 2, and its measured size is
	 * stored as the saved width and height.
	 */
	@BindView(R.id.imageViewFrame)
	ImageView imageViewFrame;
	@BindView(R.id.buttonCrossPromo)
	Button buttonCrossPromo;
	/**
	 * Set when opened with KEY_OPTION equal to GALLERY; readSavedState then reads the state JSON
	 * from pathJSON instead of from preferences.
	 */
	private Boolean isFromGallery = false;
	/**
	 * Routes both reading and writing of state to the CURRENT_LIVE_WALLPAPER preference, and makes
	 * onPause also re-render the wallpaper image file.
	 */
	private Boolean isFromWallpaper = false;
	/**
	 * address of JSON file
	 */
	private String pathJSON = null;
	/**
	 * frames to choose from
	 */
	AdapterItem frames[];
	/**
	 * Picture background
	 */
	AdapterItem backgrounds[];
	// ToolsItems
	AdapterItem tools[];
	/**
	 * Last selected option to create frames
	 */
	private Integer frameType = 0;
	/**
	 * Absolute file paths of the first and second photo; a null mCurrentPhotoPath also tells the
	 * main photo touch handler to open the background chooser.
	 */
	private String mCurrentPhotoPath = null, mCurrentPhotoPath2 = null;
	/**
	 * Either 0 or 1, set by showPhotoSourceDialog before a chooser opens, so onActivityResult knows whether
	 * the result goes to the main photo or the second one.
	 */
	private int fromButtonPhoto;
	/**
	 * File the camera is told to write into; onActivityResult reads it back for request code
	 * 21234, and it stays null until takePhoto runs.
	 */
	private File filePhoto;
	/**
	 * Option lists for the dialogs, each filled in initialize from parallel name and icon resource
	 * arrays; an item's value is the same string as its name.
	 */
	AdapterItem sizeItems[];
	AdapterItem brushItems[];
	AdapterItem spacing[];
	/**
	 * Canvas over mutableBitmap, with the SRC_IN paint below; created only in type 2, so
	 * drawSecondFrame needs that mode to have been initialized.
	 */
	private Canvas canvas;
	/**
	 * The mask image decoded unchanged; mutableBitmap is its editable copy, because a Canvas can
	 * draw only into a mutable bitmap.
	 */
	private Bitmap alphaGray;
	private Bitmap mutableBitmap;
	/**
	 * Resource id of the current animated frame, persisted by getSaveChange; clear sets it to
	 * null.
	 */
	private Integer mCurrentFrameResourceID = null;
	private Paint mPaint;
	/**
	 * Zero-based index of the chosen animated frame, or -1 for none; 13 is the entry "Frame 14",
	 * the only one that shows a second, masked photo.
	 */
	private Integer mCurrentFrame = -1;
	/**
	 * Persisted with the state so that a landscape layout is requested again on restore.
	 */
	private Boolean mCurrentOrientationIsLandscape = false;
	/**
	 * Last known zoom state of the main photo, used as a fallback by getSaveChange while the view
	 * has no live state yet.
	 */
	private ImageViewState imageViewState;
	/**
	 * Keeps repeated touches from opening the chooser or asking for permission again; showPhotoSourceDialog
	 * clears it when the chooser is actually built.
	 */
	private boolean isDialogOpen = false;
	/**
	 * Only written into the instance state bundle.
	 */
	private boolean isNeedToShowInterstitial = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ButterKnife.bind must run before any bound view is touched below, because every listener
		// and initialize rely on those fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_frame);
		ButterKnife.bind(this);
		AppRater.app_launched(this);

		// Extras choose the mode and state source; with no extras frameType stays 0, and every
		// switch on it then falls into its default branch.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(KEY_FRAME_TYPE)) {
				frameType = extras.getInt(KEY_FRAME_TYPE);
			}
			if (extras.containsKey(KEY_OPTION)) {
				if (extras.getInt(KEY_OPTION) == GALLERY) {
					isFromGallery = true;
				} else if (extras.getInt(KEY_OPTION) == WALLPAPER) {
					isFromWallpaper = true;
				}
			}
			if (extras.containsKey(KEY_JSON_PATH)) {
				pathJSON = extras.getString(KEY_JSON_PATH);
			}
		}
		// After recreation mCurrentFrame and isFromGallery come from the bundle;
		// onSaveInstanceState always stores isFromGallery as false, so a recreated activity
		// restores from preferences.
		if (savedInstanceState != null) {
			mCurrentFrame = savedInstanceState.getInt("mCurrentFrame");
			isFromGallery = savedInstanceState.getBoolean("isFromGallery");
		}
		// initialize must come first: restored brushes are looked up in the anims table it fills,
		// and drawSecondFrame needs the canvas and paint it creates.
		initialize();
		readSavedState();

		// Recomposites the masked second photo before every frame is drawn while "Frame 14" is
		// selected, so panning or zooming the source view shows up at once.
		imageViewPhoto2Temp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// redraw second frame before every draw
				if (mCurrentFrame == 13) {
					drawSecondFrame();
				}
				return true;
			}
		});

		// Tapping the main photo area while no photo is set opens the background chooser;
		// returning true consumes the touch only when the chooser opened.
		imageViewPhoto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Both the drawing view's frame path and mCurrentPhotoPath must be empty,
					// which covers either mode having no photo yet.
					if (drawingView.getFrame().photoFilePath == null && mCurrentPhotoPath == null && !isDialogOpen) {
						isDialogOpen = true;
						// Without storage permission the request goes out with code 2134, and
						// onRequestPermissionsResult then opens the chooser for the first photo.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
								&& ContextCompat.checkSelfPermission(CreateFrameActivity.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2134);
							return false;
						}
						showPhotoSourceDialog(0);
						return true;
					}
					return false;
				}
				return false;
			}
		});

		imageViewPhoto2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touch coordinates are scaled from view size to bitmap size before sampling the
				// mask; for example, a 720-wide bitmap in a 1440-wide view maps x=1000 to 500.
				int X = (int) motionEvent.getX();
				int Y = (int) motionEvent.getY();

				int eventaction = motionEvent.getAction();
				// map touch point to bitmap coordinates
				X = (int) (X * (mutableBitmap.getWidth() / (double) imageViewPhoto2Temp.getWidth()));
				Y = (int) (Y * (mutableBitmap.getHeight() / (double) imageViewPhoto2Temp.getHeight()));
				switch (eventaction) {
					case MotionEvent.ACTION_DOWN:

						// Only the upper bounds are checked before getPixel; a point inside the
						// mask's opaque pixels marks a touch on the second photo.
						if (Y < mutableBitmap.getHeight() && X < mutableBitmap.getWidth()) {
							if (mutableBitmap.getPixel(X, Y) != Color.TRANSPARENT) {
								if (mCurrentPhotoPath2 == null && !isDialogOpen) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
												Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
											requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													2135);
										} else {
											showPhotoSourceDialog(1);
										}
									} else {
										showPhotoSourceDialog(1);
									}
								}
							}
						}
						// Every event first gives touches back to the main photo; the check after
						// the switch takes them away again when the finger is over the second
						// photo region.
						imageViewPhoto.setTouchable(true);
						break;
					case MotionEvent.ACTION_UP:
						imageViewPhoto.setTouchable(true);
						break;
					case MotionEvent.ACTION_MOVE:
						imageViewPhoto.setTouchable(true);
						break;
				}
				// Over an opaque mask pixel the main view stops responding, so pan and zoom
				// gestures reach the second photo; returning false lets the event continue.
				if (Y < mutableBitmap.getHeight() && X < mutableBitmap.getWidth()) {
					if (mutableBitmap.getPixel(X, Y) != Color.TRANSPARENT) {
						imageViewPhoto.setTouchable(false);
					}
				}
				return false;
			}
		});

		// Shape frames exist only in type 1; each choice recycles the current frame bitmap before
		// setting a new raw shape resource, and names not listed are ignored.
		buttonShapes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CreateFrameActivity.this);
				ListAdapter adapter = new BrushAdapter(CreateFrameActivity.this, frames);
				alert.setTitle(getString(R.string.dialog_select_frame));
				// An index of -1 means nothing is preselected; the tapped index is mapped back
				// through the same frames array the adapter shows.
				alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = frames[which].getVal();
						dialog.dismiss();
						switch (type) {
							case "Heart":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_heart), true);
								break;
							case "Circle":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_circle), true);
								break;
							case "Oval":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_oval), true);
								break;
							case "Rounded Rectangle":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_rounded_rectangle), true);
								break;
							case "Pentagon":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_pentagon), true);
								break;
							case "Snail":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_snail), true);
								break;
							case "Flower":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_flower), true);
								break;
							case "Star 1":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_star), true);
								break;
							case "Star 2":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_star_2), true);
								break;
							case "Star 3":
								drawingView.recycleBitmap();
								drawingView.setSelectedBackground(new Frame(R.raw.shape_star_3), true);
								break;
							default:
								break;
						}
					}
				});
				alert.create().show();
			}
		});

		// Each animated frame choice stores its zero-based index, forces portrait, starts the
		// frame animation and hides the second photo, except "Frame 14", which composites it.
		buttonAnimatedShapes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CreateFrameActivity.this);
				ListAdapter adapter = new BrushAdapter(CreateFrameActivity.this, frames);
				alert.setTitle(getString(R.string.dialog_select_frame));
				alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = frames[which].getVal();
						dialog.dismiss();
						switch (type) {
							case "Frame 1":
								mCurrentFrame = 0;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame01);
								setGoneSecondFrame();
								break;
							case "Frame 2":
								mCurrentFrame = 1;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame02);
								setGoneSecondFrame();
								break;
							case "Frame 3":
								mCurrentFrame = 2;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame03);
								setGoneSecondFrame();
								break;
							case "Frame 4":
								mCurrentFrame = 3;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame04);
								setGoneSecondFrame();
								break;
							case "Frame 5":
								mCurrentFrame = 4;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame05);
								setGoneSecondFrame();
								break;
							case "Frame 6":
								mCurrentFrame = 5;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame06);
								setGoneSecondFrame();
								break;
							case "Frame 7":
								mCurrentFrame = 6;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame07);
								setGoneSecondFrame();
								break;
							case "Frame 8":
								mCurrentFrame = 7;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame08);
								setGoneSecondFrame();
								break;
							case "Frame 9":
								mCurrentFrame = 8;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame09);
								setGoneSecondFrame();
								break;
							case "Frame 10":
								mCurrentFrame = 9;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame10);
								setGoneSecondFrame();
								break;
							case "Frame 11":
								mCurrentFrame = 10;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								mCurrentFrameResourceID = R.drawable.frame11;
								setAnimatedFrame(R.drawable.frame11);
								setGoneSecondFrame();
								break;
							case "Frame 12":
								mCurrentFrame = 11;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame12);
								setGoneSecondFrame();
								break;
							case "Frame 13":
								mCurrentFrame = 12;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame13);
								setGoneSecondFrame();
								break;
							case "Frame 14":
								// This index is what onPreDraw, readSavedState, getSaveChange and
								// clear test to handle the second photo.
								mCurrentFrame = 13;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame14);
								drawSecondFrame();
								break;
							case "Frame 15":
								mCurrentFrame = 14;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame15);
								setGoneSecondFrame();
								break;
							case "Frame 16":
								mCurrentFrame = 15;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame16);
								setGoneSecondFrame();
								break;
							case "Frame 17":
								mCurrentFrame = 16;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame17);
								setGoneSecondFrame();
								break;
							case "Frame 18":
								mCurrentFrame = 17;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame18);
								setGoneSecondFrame();
								break;
							case "Frame 19":
								mCurrentFrame = 18;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame19);
								setGoneSecondFrame();
								break;
							case "Frame 20":
								mCurrentFrame = 19;
								mCurrentOrientationIsLandscape = false;
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								setAnimatedFrame(R.drawable.frame20);
								setGoneSecondFrame();
								break;
							default:
								break;
						}
					}
				});
				alert.create().show();

			}
		});

		// Opens the color picker seeded with the current frame color or a default; every color
		// change is applied to the frame at once.
		buttonColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				int currentColor;
				if (drawingView.getFrameColor() != null) {
					currentColor = drawingView.getFrameColor();
				} else {
					currentColor = 0xFF000001;
				}
				pickColor(currentColor, new ColorPicker.OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						drawingView.setFrameColor(color, true);
					}
				});
			}
		});

		// The first photo needs storage permission on API 23 and later; code 2134 brings the flow
		// back to showPhotoSourceDialog(0) once it is granted.
		buttonPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2134);
					} else {
						showPhotoSourceDialog(0);
					}
				} else {
					showPhotoSourceDialog(0);
				}
			}
		});

		// Same flow for the second photo, with code 2135 and showPhotoSourceDialog(1).
		buttonPhoto2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2135);
					} else {
						showPhotoSourceDialog(1);
					}
				} else {
					showPhotoSourceDialog(1);
				}
			}
		});

		// Brush choice runs in two steps: the item value is mapped to a key, then the key
		// configures the drawing view's tool; unknown values fall to the animation branch.
		buttonOrnament.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CreateFrameActivity.this);
				ListAdapter adapter = new BrushAdapter(CreateFrameActivity.this, brushItems);
				alert.setTitle(getString(R.string.dialog_select_brush));
				alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String type = brushItems[which].getVal();
						int key = -1;
						switch (type) {
							case "resize":
								key = 0;
								break;
							case "random heart":
								key = 1;
								break;
							case "random stone":
								key = 2;
								break;
							case "random neon":
								key = 3;
								break;
							case "paint":
								key = 4;
								break;
							case "eraser":
								key = 5;
								break;
							default:
								key = -1;
								break;
						}
						List<String> list = null;
						switch (key) {
							// "resize" turns painting off, so touches no longer add brushes.
							case 0: // resize: drawing disabled
								drawingView.setCanDrawing(false);
								break;
							case 1:
								drawingView.setCanDrawing(true);
								// random heart
								list = new ArrayList<String>();
								// A random tool picks among these animation names, so each must be
								// a key registered in the drawing view's available anims.
								list.add("blue heart");
								list.add("orange heart");
								list.add("pink heart");
								list.add("violet heart");
								RandomPaintTool heartTool = new RandomPaintTool(list);
								drawingView.setSelectedTool(heartTool);
								chooseSize();
								break;
							case 2:
								drawingView.setCanDrawing(true);
								list = new ArrayList<String>();
								list.add("sapphire");
								list.add("ruby");
								list.add("pink diamond");
								list.add("diamond");
								list.add("blue diamond");
								RandomPaintTool stoneTool = new RandomPaintTool(list);
								drawingView.setSelectedTool(stoneTool);
								chooseSize();
								break;
							case 3:
								drawingView.setCanDrawing(true);
								list = new ArrayList<String>();
								list.add("blue neon");
								list.add("green neon");
								list.add("pink neon");
								list.add("teal neon");
								list.add("yellow neon");
								RandomPaintTool neonTool = new RandomPaintTool(list);
								drawingView.setSelectedTool(neonTool);
								chooseSize();
								break;
							case 4:
								drawingView.setCanDrawing(true);
								// Stroke and color are restored from preferences (stroke default
								// 1), then changeStroke lets the user adjust them straight away.
								FreePaintTool freeTool = new FreePaintTool();
								freeTool.stroke = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE)
										.getInt("PAINT_STROKE", 1);
								freeTool.color = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE)
										.getInt("PAINT_COLOR", 0xFF000001);
								drawingView.setSelectedTool(freeTool);
								changeStroke();
								break;
							case 5: // eraser: key of the drawing view's erasers
								drawingView.setCanDrawing(true);
								EraserTool eraserTool = new EraserTool();
								eraserTool.selectedAnim = "eraser";
								drawingView.setSelectedTool(eraserTool);
								chooseSize();
								break;
							default: // brush animation
								drawingView.setCanDrawing(true);
								// select this brush
								PaintTool anim = new PaintTool();
								// Any other item value is used directly as the animation name of a
								// PaintTool.
								anim.setSelectedAnim(type);
								drawingView.setSelectedTool(anim);
								chooseSize();
								break;
						}
						dialog.dismiss();
					}
				});
				alert.create().show();
			}
		});

		// Undo and redo are left entirely to the drawing view's own history.
		buttonUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				drawingView.undo();
			}
		});

		buttonRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				drawingView.redo();
			}
		});

		// Both modes share this dialog, but tools holds a different resource list per mode, so
		// only the values present in that list can be chosen.
		buttonTools.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CreateFrameActivity.this);
				ListAdapter adapter = new BrushAdapter(CreateFrameActivity.this, tools);
				alert.setTitle(getString(R.string.dialog_select_tools));
				alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (tools[which].getVal()) {
							// This branch starts the activity without dismissing the dialog,
							// unlike the others.
							case "Funny APPS": {
								Intent intent = new Intent(CreateFrameActivity.this, CrossPromoActivity.class);
								startActivity(intent);
								break;
							}
							case "text":
								drawingView.setCanDrawing(true);
								dialog.dismiss();
								createCaption();
								break;

							// saveFrame returns the MediaStore content URI string or null;
							// sharePhoto then shares it or does nothing.
							case "share a photo":
								dialog.dismiss();
								String path = saveFrame();
								sharePhoto(path);
								break;
							// Both save options run the same saveFrame; without permission, code
							// 1541 repeats saveFrame once it is granted.
							case "save to gallery":
								dialog.dismiss();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
										requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												1541);
										return;
									}
								}
								saveFrame();
								break;
							case "save as photo":
								dialog.dismiss();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
										requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												1541);
										return;
									}
								}
								saveFrame();
								break;
							case "clear all":
								dialog.dismiss();
								clear();
								break;
							case "spacing":
								dialog.dismiss();
								chooseSpacing();
								break;
							// Setting the wallpaper runs only in the ad listener's startAction
							// callback; code 1542 repeats this path after the permission is
							// granted.
							case "set as wallpaper":
								dialog.dismiss();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
										requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												1542);
										return;
									}
								}
								adsManager.showInterstitial(CreateFrameActivity.this, new ActionAdListener() {
									@Override
									public void startAction() {
										setAsWallpaper();
									}
								});
								break;
							default:
						}
					}
				});
				alert.create().show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * State is saved on every pause. In wallpaper mode the screen is rendered to the wallpaper
	 * file and its path stored; a null change means a photo has no complete zoom state, and
	 * nothing is saved.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// if saving wallpaper
		if (isFromWallpaper) {
			SavedChange change = getSaveChange();
			if (change != null) {
				if (saveToFileWallpaper() != null) {
					change.setWallpaperBackground(saveToFileWallpaper().getAbsolutePath());
				}
				DrawState.saveState(this, change, "CURRENT_LIVE_WALLPAPER");
			}
		} else {
			// save state for the current frame type
			switch (frameType) {
				// Type 1 state goes to its own preference key, which readSavedState reads when the
				// activity is opened with no option.
				case 1:
					DrawState.saveState(this, getSaveChange(), "CURRENT_VIEW_CREATE_OWN_FRAME");
					break;
				case 2:
					SavedChange change = getSaveChange();
					if (change != null) {
						DrawState.saveState(this, change, "CURRENT_VIEW_ANIMATED_FRAME");
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sets the button's layout weight to zero
	 *
	 * @param btn button inside a LinearLayout
	 */
	private void setViewPosition(Button btn) {
		// Assumes the button sits in a LinearLayout; zero weight makes the type 2 buttons keep
		// their own width instead of sharing the row.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn.getLayoutParams();
		params.weight = 0f;
		btn.setLayoutParams(params);
	}

	/**
	 * Builds the caption dialog. The spinner lists every brush except the first entry, and its
	 * selected position indexes the parallel name array; empty text only closes the dialog.
	 */
	private void createCaption() {
		View v = getLayoutInflater().inflate(R.layout.dialog_caption, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(v);
		final AlertDialog alertDialog = alert.create();

		AdapterItem[] origin = brushItems;
		final AdapterItem[] selectable = Arrays.copyOfRange(origin, 1, origin.length);
		final String[] brushNames = new String[selectable.length];
		for (int i = 0; i < selectable.length; i++) {
			brushNames[i] = selectable[i].getName();
		}
		SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(this, R.id.imageViewItem, brushNames, selectable);
		alert.setTitle(getString(R.string.dialog_select_brush));
		final Spinner brushSpinner = v.findViewById(R.id.spinnerBrush);
		brushSpinner.setAdapter(adapter);
		final EditText captionInput = v.findViewById(R.id.editTextCaption);
		Button done = v.findViewById(R.id.buttonFinisCaption);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (captionInput.getText().length() > 0) {
					String selectedBrush = brushNames[brushSpinner.getSelectedItemPosition()];
					// CaptionTool turns the text into a caption drawn with the chosen brush
					// animation, using the registered anims table.
					CaptionTool.Caption caption = CaptionTool.convertToBrush(CreateFrameActivity.this, selectedBrush, drawingView.getAvailableAnims(),captionInput.getText().toString());
					drawingView.setActiveCaption(caption);
				}
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Set application as live wallpaper or open chooser if fail
	 *
	 * @param wallpaperIntent intent
	 */
	private void startWallpaperIntent(Intent wallpaperIntent) {
		// Portrait is requested first. If the given intent cannot start, the generic live
		// wallpaper chooser opens with a hint toast; if that also fails, the error is only logged.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			startActivity(wallpaperIntent);
		} catch (Exception ex) {
			Log.w("diamondframes", "Failed to start activity: " + ex.getMessage());

			try {
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
				Toast.makeText(getApplicationContext(), getString(R.string.toast_choose_wallpaper), Toast.LENGTH_LONG)
						.show();
			} catch (Exception ex1) {
				Log.e("diamondframes", "Cannot start wallapper...");

			}
		}
	}

	/**
	 * Open color picker
	 *
	 * @param activeColor selected color
	 */
	private void pickColor(final int activeColor, final ColorPicker.OnColorChangedListener listener) {

		// The dialog is shown before the picker is wired. The listener gets every color change
		// live, and OK also reloads the frame bitmap, even when the paint color was changed.
		View v = getLayoutInflater().inflate(R.layout.color_picker_layout, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.title_activity_color_picker));
		alert.setView(v);
		final AlertDialog dialogDetails = alert.create();
		dialogDetails.show();
		Button ok = v.findViewById(R.id.buttonOkColor);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogDetails.dismiss();
				drawingView.reloadFrameBitmap();
			}
		});
		ColorPicker picker = v.findViewById(R.id.picker);
		picker.setOldCenterColor(activeColor);
		picker.setColor(activeColor);
		picker.setOnColorChangedListener(listener);
		SaturationBar saturationBar = v.findViewById(R.id.saturationbar);
		picker.addSaturationBar(saturationBar);
		SVBar svBar = v.findViewById(R.id.svbar);
		picker.addSVBar(svBar);
	}

	/**
	 * Enter application to share photo
	 *
	 * @param photoUri content URI of the saved photo
	 */
	private void sharePhoto(String photoUri) {
		// Nothing happens when saving produced no URI; the photo goes as EXTRA_STREAM next to a
		// subject and text, through a system chooser.
		if (photoUri != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subjet));
			share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_text));
			share.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(photoUri));
			share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(share, getString(R.string.share_title)));
		}
	}

	/**
	 * Read old settings for layers
	 */
	private void readSavedState() {
		// The state source depends on how the activity was opened: the gallery JSON file, the live
		// wallpaper key or the mode's own key. Unparseable JSON leaves change null, so nothing is
		// restored.
		SavedChange change = null;

		Gson gson = new GsonBuilder().create();
		String json = null;
		switch (frameType) {
			case 1:
				if (isFromGallery) {
					json = StorageHelper.readFileToString(CreateFrameActivity.this, pathJSON);
				} else if (isFromWallpaper) {
					json = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getString("CURRENT_LIVE_WALLPAPER",
							null);
				} else {
					SharedPreferences settings = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
					if (settings.contains("CURRENT_VIEW_CREATE_OWN_FRAME")) {
						json = settings.getString("CURRENT_VIEW_CREATE_OWN_FRAME", null);
					}
				}
				if (json != null) {
					try {
						change = gson.fromJson(json, SavedChange.class);
					} catch (JsonSyntaxException e) {
						// invalid saved state is ignored
					}
				}
				if (change != null) {
					if (change.getFrameResourceID() != null) {
						// Type 1 restore order: frame resource, photo with zoom, frame color,
						// brushes, then strokes, each applied only if present.
						drawingView.setFrameResourceID(change.getFrameResourceID());
					}
					if (change.getPhotoFilePath() != null) {
						drawingView.getFrame().photoFilePath = change.getPhotoFilePath();
						// The photo is shown only when the bitmap decoded and scale, center and
						// orientation were all stored; otherwise only its path is remembered.
						Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, change.getPhotoFilePath(), Math.min(getResolution().x, MAX_WIDTH), Math.min(getResolution().y, MAX_HEIGHT));
						if (bitmap != null && change.getZoomScale() != null && change.getZoomPoint() != null && change.getOrientation() != null) {
							imageViewState = new ImageViewState(change.getZoomScale(), change.getZoomPoint(), change.getOrientation());
							imageViewPhoto.setImageBitmap(bitmap, imageViewState);
						}
					}
					if (change.getFrameColor() != null) {
						drawingView.getFrame().frameColor = change.getFrameColor();
						drawingView.reloadFrameBitmap();
					}
					if (change.getBrushes() != null) {
						for (SavedBrush brush : change.getBrushes()) {
							// Brushes whose animation name is not registered are dropped; the
							// others are rebuilt from the registered template and given their
							// saved position, size and scale.
							if (brush.selectedAnim != null && drawingView.getAvailableAnims().get(brush.selectedAnim) != null) {
								Brush added = new Brush(drawingView.getAvailableAnims().get(brush.selectedAnim));
								added.selectedAnim = brush.selectedAnim;
								added.scale = brush.scale;
								added.x = brush.x;
								added.y = brush.y;
								added.width = brush.width;
								added.height = brush.height;
								// Restoring the current frame and elapsed time makes each
								// animation resume where it stopped rather than from its first
								// frame.
								added.setCurrentFrame(brush.currentFrame);
								added.setElapsedTime(brush.elapsedTime);
								added.init();
								drawingView.getBrushes().add(added);
							}
						}
					}
					if (change.getPaints() != null) {
						// Saved strokes are appended to the drawing view's list, so they are added
						// to, not replacing, what it already holds.
						drawingView.getSavedPaints().addAll(change.getPaints());
					}
				}

				break;
			case 2:
				if (isFromGallery) {
					json = StorageHelper.readFileToString(CreateFrameActivity.this, pathJSON);
				} else if (isFromWallpaper) {
					json = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE)
							.getString("CURRENT_LIVE_WALLPAPER", null);
				} else {
					SharedPreferences settings = getSharedPreferences("WALLPAINTER_STATE",
							Context.MODE_PRIVATE);
					if (settings.contains("CURRENT_VIEW_ANIMATED_FRAME")) {
						json = settings.getString("CURRENT_VIEW_ANIMATED_FRAME", null);
					}
				}
				if (json != null) {
					try {
						change = gson.fromJson(json, SavedChange.class);
					} catch (JsonSyntaxException e) {
						// invalid saved state is ignored
					}
				}
				if (change != null) {
					// Type 2 restore: the photo goes to the main view with its zoom state, then
					// the frame drawable, the frame index, the second photo and the orientation.
					if (change.getPhotoFilePath() != null) {
						mCurrentPhotoPath = change.getPhotoFilePath();
						Bitmap loadedPhoto = BitmapTools.getBitmapFromExternalFile(this, mCurrentPhotoPath, Math.min(getResolution().x, MAX_WIDTH), Math.min(getResolution().y, MAX_HEIGHT));
						if (loadedPhoto != null && change.getZoomScale() != null && change.getZoomPoint() != null && change.getOrientation() != null) {
							imageViewState = new ImageViewState(change.getZoomScale(), change.getZoomPoint(), change.getOrientation());
							imageViewPhoto.setImageBitmap(loadedPhoto, imageViewState);
						}
					}
					if (change.getFrameResourceID() != null) {
						mCurrentFrameResourceID = change.getFrameResourceID();
						imageViewFrame.setBackgroundResource(change.getFrameResourceID());
						// A RuntimeException is caught, so a background that is not an
						// AnimationDrawable only leaves the frame still.
						try {
							((AnimationDrawable) imageViewFrame.getBackground()).start();
						} catch (RuntimeException e) {
							// background may not be a startable animation
						}
					}
					if (change.getFrame() != null) {
						mCurrentFrame = change.getFrame();
					}
					// For "Frame 14" the composite is drawn now and again on the first pre-draw,
					// because the second photo's drawing cache exists only once the view is laid
					// out.
					if (mCurrentFrame == 13) {
						drawSecondFrame();

						final SavedChange savedChange = change;

						imageViewPhoto2Temp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								if (savedChange.getPhotoFilePath2() != null) {
									mCurrentPhotoPath2 = savedChange.getPhotoFilePath2();

									Bitmap photo = BitmapTools.getBitmapFromExternalFile(CreateFrameActivity.this, mCurrentPhotoPath2, Math.min(getResolution().x, MAX_WIDTH), Math.min(getResolution().y, MAX_HEIGHT));
									if (photo != null) {
										imageViewPhoto2Temp.setImageBitmap(photo);
										drawSecondFrame();
									}

									// When a zoom state was stored, the image is set again with
									// that state, replacing the centered version set just above.
									if (photo != null && savedChange.getZoomScale2() != null && savedChange.getZoomPoint2() != null && savedChange.getOrientation2() != null) {
										ImageViewState imageViewState2 = new ImageViewState(savedChange.getZoomScale2(), savedChange.getZoomPoint2(), savedChange.getOrientation2());
										imageViewPhoto2Temp.setImageBitmap(photo,
												imageViewState2);
										drawSecondFrame();
									}
								}

								// The listener removes itself, so the second photo loads only once
								// and not on every frame.
								if (imageViewPhoto2Temp.getViewTreeObserver().isAlive()) {
									imageViewPhoto2Temp.getViewTreeObserver().removeOnPreDrawListener(this);
								}
								return true;
							}
						});
					}
					// A stored landscape flag brings back landscape orientation; otherwise the
					// current orientation request is kept.
					if (change.getFrameOrientation()) { // landscape
						mCurrentOrientationIsLandscape = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Change size of free paint brush
	 */
	public void changeStroke() {
		// Assumes the selected tool is a FreePaintTool, which holds because this is called only
		// right after the paint branch installs one.
		final FreePaintTool freeTool = (FreePaintTool) drawingView.getSelectedTool();
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.dialog_select_brush_size));
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_stroke,
				findViewById(R.id.dialog_root_element));
		final SeekBar seekBar = layout.findViewById(R.id.dialog_seekbar);
		// The seek bar runs at twice the stroke, and OK halves it with integer division; stroke 5
		// shows as 10, and progress 7 saves as stroke 3.
		seekBar.setProgress(freeTool.stroke * 2);
		ImageButton paintColorButton = layout.findViewById(R.id.imageButtonPaintColor);
		CheckBox glow = layout.findViewById(R.id.checkBoxGlow);
		glow.setChecked(drawingView.isGlow());
		paintColorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The color is read from the selected tool at click time, and each change is
				// stored right away with commit, so it survives without OK being pressed.
				int color = ((FreePaintTool) drawingView.getSelectedTool()).color;
				pickColor(color, new ColorPicker.OnColorChangedListener() {
					@Override
					public void onColorChanged(int color) {
						freeTool.color = color;
						CreateFrameActivity.this.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
								.putInt("PAINT_COLOR", freeTool.color).commit();
					}
				});
			}
		});
		// The glow checkbox changes the drawing view right away, not when OK is pressed.
		glow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				drawingView.setGlow(isChecked);
			}
		});

		// OK writes the halved progress into the current tool and saves it as PAINT_STROKE, which
		// later paint tools read as their starting stroke.
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((FreePaintTool) drawingView.getSelectedTool()).stroke = seekBar.getProgress() / 2;
				CreateFrameActivity.this.getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).edit()
						.putInt("PAINT_STROKE",
								((FreePaintTool) drawingView.getSelectedTool()).stroke)
						.commit();
				dialog.dismiss();
			}
		});
		alert.setView(layout);
		alert.create().show();
	}

	/**
	 * Open dialog to select size
	 */
	private void chooseSize() {
		// The chosen size value string is stored on whatever tool is currently selected, so it
		// applies to the tool just installed by the brush dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		ListAdapter adapter = new BrushAdapter(this, sizeItems);
		alert.setTitle(getString(R.string.dialog_select_brush_size));
		alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String type = sizeItems[which].getVal();
				drawingView.getSelectedTool().selectSize = type;
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	/**
	 * Change distance among brushes
	 */
	private void chooseSpacing() {
		// Spacing values map to integer resources, with "rare" as the default for any other value.
		// The integer is stored as a string in preferences and passed to the application object.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		ListAdapter adapter = new BrushAdapter(this, spacing);
		alert.setTitle(getString(R.string.dialog_select_spacing));
		alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String type = spacing[which].getVal();
				int toSave = getResources().getInteger(R.integer.rare);
				switch (type) {
					case "dense":
						toSave = getResources().getInteger(R.integer.dense);
						break;
					case "middle":
						toSave = getResources().getInteger(R.integer.middle);
						break;
					case "rare":
						toSave = getResources().getInteger(R.integer.rare);
						break;
				}
				SharedPreferences settings = CreateFrameActivity.this.getSharedPreferences("WALLPAINTER_STATE",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("SETTINGS_SPACING", String.valueOf(toSave));
				editor.commit();
				((WallpainterApplication) getApplication()).setSpacing(toSave);
				dialog.dismiss();
			}
		});
		alert.create().show();
	}

	/**
	 * Load available backgrounds and brushes
	 */
	private void initialize() {
		// ALL
		imageViewPhoto.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_OUTSIDE);
		// Settings shared by both modes for the main photo view; the switch then builds each
		// mode's option lists, and frameType 0 builds none.
		imageViewPhoto.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
		imageViewPhoto.setMinScale(0.5f);
		imageViewPhoto.setMaxScale(3.5f);

		imageViewPhoto.setAllowRotate(true);
		imageViewPhoto2Temp.setAllowRotate(true);
		switch (frameType) {
			case 1:

				String[] framesName = getResources().getStringArray(R.array.frames);
				TypedArray framesIcons = getResources().obtainTypedArray(R.array.framesIcons);
				frames = new AdapterItem[framesName.length];
				for (int i = 0; i < framesName.length; i++) {
					// Each list pairs a name array with a typed icon array by index, so the two
					// resources must have the same length and order; each TypedArray is recycled
					// once read.
					frames[i] = new AdapterItem(framesName[i], framesIcons.getDrawable(i), framesName[i], null);
				}
				framesIcons.recycle();

				String[] backsNames = getResources().getStringArray(R.array.backgrounds);
				TypedArray backsIcons = getResources().obtainTypedArray(R.array.backgroundsIcons);
				backgrounds = new AdapterItem[backsNames.length];
				for (int i = 0; i < backsNames.length; i++) {
					backgrounds[i] = new AdapterItem(backsNames[i], backsIcons.getDrawable(i), backsNames[i], null);
				}
				backsIcons.recycle();
				String[] toolsNames = getResources().getStringArray(R.array.toolsCreateOwnFrame);
				TypedArray toolsIcons = getResources().obtainTypedArray(R.array.toolsIconsCreateOwnFrame);
				tools = new AdapterItem[toolsNames.length];
				for (int i = 0; i < tools.length; i++) {
					tools[i] = new AdapterItem(toolsNames[i], toolsIcons.getDrawable(i), toolsNames[i], null);
				}
				toolsIcons.recycle();

				// make sure to recyle old brushes
				for (Brush old : drawingView.getAvailableAnims().values()) {
					// Templates from an earlier initialize are recycled before the map is cleared,
					// so their bitmaps are released rather than left to the garbage collector.
					old.recycle();
				}
				drawingView.getAvailableAnims().clear();
				String[] brushesName = getResources().getStringArray(R.array.brusheNames);
				TypedArray brushes = getResources().obtainTypedArray(R.array.brusheDefinition);
				TypedArray brushesIcons = getResources().obtainTypedArray(R.array.brusheAnimations);
				brushItems = new AdapterItem[brushesName.length];
				for (int i = 0; i < brushesName.length; i++) {
					brushItems[i] = new AdapterItem(brushesName[i], brushesIcons.getDrawable(i), brushesName[i], null);
					// Anims are keyed by display name, the same string the dialogs pass back as a
					// value, so duplicate names would let the later entry replace the earlier.
					drawingView.getAvailableAnims().put(brushesName[i],
							addBrush(brushes.getResourceId(i, 0), brushesName[i]));
				}

				brushes.recycle();
				brushesIcons.recycle();
				String[] brushSizeName = getResources().getStringArray(R.array.brusheSizes);
				TypedArray brushSizeIcons = getResources().obtainTypedArray(R.array.brushSizeIcons);
				sizeItems = new AdapterItem[brushSizeName.length];
				for (int i = 0; i < brushSizeName.length; i++) {
					sizeItems[i] = new AdapterItem(brushSizeName[i], brushSizeIcons.getDrawable(i), brushSizeName[i], null);
				}
				brushSizeIcons.recycle();

				// The default tool is free paint, seeded from the stored stroke and color, so
				// drawing works before any brush is chosen.
				FreePaintTool freeTool = new FreePaintTool();
				freeTool.stroke = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE).getInt("PAINT_STROKE",
						1);
				freeTool.color = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE)
						.getInt("PAINT_COLOR", 0xFF000001);
				drawingView.setSelectedTool(freeTool);

				// load distances
				String[] spacingName = getResources().getStringArray(R.array.spacing);
				// Spacing items come from their own name and icon arrays and feed chooseSpacing.
				TypedArray spacingIcons = getResources().obtainTypedArray(R.array.spacingIcons);
				spacing = new AdapterItem[spacingName.length];
				for (int i = 0; i < brushSizeName.length; i++) {
					spacing[i] = new AdapterItem(spacingName[i], spacingIcons.getDrawable(i), spacingName[i], null);
				}
				spacingIcons.recycle();

				// eraser brush
				drawingView.getAvailableErasers().put("eraser", addBrush(R.array.eraser, "eraser"));
				// get window resolution
				Point resolution = getResolution();
				// The drawing destination covers the full screen size from getResolution.
				drawingView.setDst(new Rect(0, 0, resolution.x, resolution.y));
				break;
			case 2:
				// Type 2 shows the frame image and its buttons and hides the painting surface and
				// the controls that only apply to it.
				imageViewFrame.setVisibility(View.VISIBLE);
				buttonAnimatedShapes.setVisibility(View.VISIBLE);
				buttonCrossPromo.setVisibility(View.VISIBLE);
				drawingView.setVisibility(View.GONE);
				buttonShapes.setVisibility(View.GONE);
				buttonColor.setVisibility(View.GONE);
				buttonOrnament.setVisibility(View.GONE);
				buttonRedo.setVisibility(View.GONE);
				buttonUndo.setVisibility(View.GONE);

				setViewPosition(buttonAnimatedShapes);
				setViewPosition(buttonPhoto);
				setViewPosition(buttonTools);
				setViewPosition(buttonOfferWall);
				setViewPosition(buttonCrossPromo);

				// The second photo view gets the same scale limits as the main one, with quick
				// scale turned off.
				imageViewPhoto2Temp.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_CENTER);
				imageViewPhoto2Temp.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
				imageViewPhoto2Temp.setMinScale(0.5f);
				imageViewPhoto2Temp.setMaxScale(3.5f);
				imageViewPhoto2Temp.setQuickScaleEnabled(false);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The mask is decoded as ARGB_8888 so its alpha channel is kept; the copy is
				// mutable because the canvas paints into it.
				alphaGray = BitmapFactory.decodeResource(getResources(), R.drawable.ramka_alfa3, options);
				mutableBitmap = alphaGray.copy(Bitmap.Config.ARGB_8888, true);

				canvas = new Canvas(mutableBitmap);
				mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				mPaint.reset(); // clears all paint settings
				mPaint.setFilterBitmap(false);
				// With SRC_IN, drawn pixels keep only the mask's alpha, so the second photo
				// appears only inside the mask's opaque region.
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

				String[] animFrameName = getResources().getStringArray(R.array.animated_frames);
				TypedArray animFrameIcons = getResources().obtainTypedArray(R.array.animated_framesIcons);
				frames = new AdapterItem[animFrameName.length];
				for (int i = 0; i < animFrameName.length; i++) {
					frames[i] = new AdapterItem(animFrameName[i], animFrameIcons.getDrawable(i), animFrameName[i], null);
				}
				animFrameIcons.recycle();
				String[] backsFrameNames = getResources().getStringArray(R.array.backgrounds);
				TypedArray backsFrameIcons = getResources().obtainTypedArray(R.array.backgroundsIcons);
				backgrounds = new AdapterItem[backsFrameNames.length];
				for (int i = 0; i < backsFrameNames.length; i++) {
					backgrounds[i] = new AdapterItem(backsFrameNames[i], backsFrameIcons.getDrawable(i), backsFrameNames[i], null);
				}
				backsFrameIcons.recycle();
				String[] toolsFrameNames = getResources().getStringArray(R.array.toolsAnimatedFrame);
				TypedArray toolsFrameIcons = getResources().obtainTypedArray(R.array.toolsIconsAnimatedFrames);
				tools = new AdapterItem[toolsFrameNames.length];
				for (int i = 0; i < tools.length; i++) {
					tools[i] = new AdapterItem(toolsFrameNames[i], toolsFrameIcons.getDrawable(i), toolsFrameNames[i], null);
				}
				toolsFrameIcons.recycle();
				break;
		}
	}

	/**
	 * Load brush frames from a typed array resource
	 *
	 * @param arrayResId array id with definition
	 * @param animation name
	 * @return brush
	 */
	private Brush addBrush(int arrayResId, String animation) {

		// Builds a brush template from a typed array of drawables. Each entry must be a
		// BitmapDrawable, and every frame gets the same value 200.
		Brush brush = new Brush();
		brush.selectedAnim = animation;
		final TypedArray imgs = getResources().obtainTypedArray(arrayResId);

		for (int i = 0; i < imgs.length(); i++) {
			Frame singleFrame = new Frame(((BitmapDrawable) imgs.getDrawable(i)).getBitmap(), 200);
			brush.frames.add(singleFrame);
		}
		imgs.recycle();
		return brush;
	}

	/**
	 * Only RESULT_OK is handled. Painting is switched off first so that taps during photo
	 * placement add no brushes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// inhibit brushes from drawing during process photo
			drawingView.setCanDrawing(false);
			// Camera result: the photo is read back from filePhoto at capped size and goes to the
			// view chosen by fromButtonPhoto.
			if (requestCode == 21234) { // take photo
				if (filePhoto != null) {
					try {
						Bitmap loadedPhoto = BitmapTools.getBitmapFromExternalFile(this, filePhoto.getAbsolutePath(), Math.min(getResolution().x, MAX_WIDTH), Math.min(getResolution().y, MAX_HEIGHT));
						switch (fromButtonPhoto) {
							case 0:
								mCurrentPhotoPath = filePhoto.getAbsolutePath();
								drawingView.getFrame().photoFilePath = filePhoto.getAbsolutePath();
								// A new photo starts at scale 2, centered on the view, with no
								// rotation.
								ImageViewState state = new ImageViewState(2, new PointF(imageViewPhoto.getWidth() / 2, imageViewPhoto.getHeight() / 2), SubsamplingScaleImageView.ORIENTATION_0);
								imageViewPhoto.setImageBitmap(loadedPhoto, state);
								break;
							case 1:
								mCurrentPhotoPath2 = filePhoto.getAbsolutePath();
								ImageViewState state2 = new ImageViewState(2, new PointF(imageViewPhoto2Temp.getWidth() / 2, imageViewPhoto2Temp.getHeight() / 2), SubsamplingScaleImageView.ORIENTATION_0);
								imageViewPhoto2Temp.setImageBitmap(loadedPhoto, state2);
								drawSecondFrame();
								break;
						}
					} catch (OutOfMemoryError ex) {
						// photo too large, keep the current one
					}
				}
			} else if (requestCode == 12233) { // select from gallery
				// Gallery result: the image is loaded through MediaStore, and a read error or
				// OutOfMemoryError leaves the bitmap null, so nothing changes.
				if (data != null) {
					Uri selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						Bitmap bitmap = null;
						try {
							bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError e) {
							bitmap = null;
						}
						if (bitmap != null) {
							bitmap = resizeBitmap(bitmap, MAX_WIDTH, MAX_HEIGHT);
						}

						if (bitmap != null) {
							//savePhotoToFile from bitmap
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// The resized image is re-encoded as a JPEG at quality 100 into an app
							// photo file, so the stored path points to a file this activity wrote;
							// a failed write is only logged.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
							//create file name
							File filePhotoFromGallery = StorageHelper.getPhotoFile(CreateFrameActivity.this);
							try {
								FileOutputStream fos = new FileOutputStream(filePhotoFromGallery);
								fos.write(bos.toByteArray());
								fos.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

							switch (fromButtonPhoto) {
								case 0:
									if (imageViewPhoto != null) {
										ImageViewState state = new ImageViewState(2, new PointF(imageViewPhoto.getWidth() / 2, imageViewPhoto.getHeight() / 2), SubsamplingScaleImageView.ORIENTATION_0);
										imageViewPhoto.setImageBitmap(bitmap, state);

										// Both the drawing view's frame and mCurrentPhotoPath get
										// the path, so either mode saves it.
										drawingView.getFrame().photoFilePath = filePhotoFromGallery.getAbsolutePath();
										mCurrentPhotoPath = filePhotoFromGallery.getAbsolutePath();
									}
									break;
								case 1:
									mCurrentPhotoPath2 = filePhotoFromGallery.getAbsolutePath();
									ImageViewState state2 = new ImageViewState(2, new PointF(imageViewPhoto2Temp.getWidth() / 2, imageViewPhoto2Temp.getHeight() / 2), SubsamplingScaleImageView.ORIENTATION_0);
									imageViewPhoto2Temp.setImageBitmap(bitmap, state2);
									drawSecondFrame();
									break;
							}
						}
					} else {
						Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Scales to the caps while keeping the aspect ratio. With 720x1280, ratioMax is 0.5625: a
	 * 3000x4000 photo becomes 720x960, a 4000x3000 photo 720x540 and a 1000x4000 photo 320x1280.
	 */
	private Bitmap resizeBitmap(Bitmap inputBitmap, int maxWidth, int maxHeight) {
		if (maxHeight > 0 && maxWidth > 0) {
			int width = inputBitmap.getWidth();
			int height = inputBitmap.getHeight();
			float ratioBitmap = (float) width / (float) height;
			float ratioMax = (float) maxWidth / (float) maxHeight;

			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			// A photo relatively taller than the cap keeps the height and derives the width; else the
			// width is kept and the height derived, so neither exceeds its cap.
			if (ratioMax > ratioBitmap) {
				finalWidth = (int) (maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) (maxWidth / ratioBitmap);
			}
			return Bitmap.createScaledBitmap(inputBitmap, finalWidth, finalHeight, true);
		} else {
			return inputBitmap;
		}
	}

	/**
	 * Resolves a content URI to a file path through the DATA column; any failure is logged and
	 * null is returned.
	 */
	public String getPath(Uri uri, Activity activity) {
		String selectedImagePath = null;
		try {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			selectedImagePath = cursor.getString(column_index);
		} catch (Exception ex) {
			Log.e("diamondframes", "Failed to find path.", ex);

		}
		return selectedImagePath;

	}

	/**
	 * Saves screenshot
	 */
	@SuppressWarnings("ResultOfMethodCallIgnored")
	public String saveFrame() {
		// The timestamp names both the JPEG and the state JSON, which links each saved image to
		// its editable state.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String path = null;
		OutputStream outputStream = null;

		File imageFile = StorageHelper.getFrameFile(this, timeStamp);
		layoutScreenshot.setDrawingCacheEnabled(true);
		layoutScreenshot.invalidate();

		try {
			outputStream = new FileOutputStream(imageFile);
		} catch (Exception e) {
			Log.e("diamondframes", e.toString());
		}
		// A null drawing cache shows a failure toast; the stream is still closed and the image
		// inserted below.
		if (layoutScreenshot.getDrawingCache() == null) {
			Toast.makeText(this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
		} else {
			if (outputStream != null) {
				layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			}
		}
		if (outputStream != null) {
			try {
				outputStream.flush();
				outputStream.close();
				// The file is inserted into the MediaStore, and the returned content URI string is
				// the result sharePhoto uses.
				path = MediaStore.Images.Media.insertImage(this.getContentResolver(), imageFile.getAbsolutePath(),
						timeStamp, getString(R.string.gallery_description));
				Toast.makeText(this, getString(R.string.saved_photo), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Log.e("diamondframes", e.toString());
				Toast.makeText(this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
			}
		}
		// The state JSON is written even when the image failed; this is the file gallery mode
		// later reads through KEY_JSON_PATH.
		DrawState.saveJsonToFile(this, getSaveChange(), timeStamp);
		return path;
	}


	/**
	 * Renders the screen into the fixed wallpaper file and returns it even when writing failed, so
	 * callers always get a path.
	 */
	public File saveToFileWallpaper() {
		File imageFile = StorageHelper.getWallpaperFile(this);

		try {
			OutputStream outputStream = new FileOutputStream(imageFile);
			switch (frameType) {
				case 1:
					layoutScreenshot.setDrawingCacheEnabled(true);
					layoutScreenshot.invalidate();
					// Brushes are hidden during the capture, so animated brushes are left out of
					// the still image, then shown again.
					drawingView.drawBrushes(false);
					if (layoutScreenshot.getDrawingCache() != null) {
						layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
					}
					drawingView.drawBrushes(true);
					break;
				case 2:
					layoutScreenshot.setDrawingCacheEnabled(true);
					layoutScreenshot.invalidate();
					if (layoutScreenshot.getDrawingCache() != null) {
						layoutScreenshot.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
					}
					break;
				default:
					break;
			}
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			Log.e("diamondframes", e.toString());
		}
		return imageFile;
	}

	/**
	 * This method is used to get a copy of saved state
	 *
	 * @return current state, or null if a photo is set but its zoom state is incomplete
	 */
	private SavedChange getSaveChange() {
		// Captures the current mode's state into a fresh SavedChange. Shared zoom handling follows
		// the switch, and null is returned when a photo is set without a complete zoom state.
		SavedChange change = new SavedChange();

		switch (frameType) {
			case 1:
				change.setFrameType(SavedChange.TYPE_CREATE_OWN_FRAME);
				for (Brush brush : drawingView.getBrushes()) {
					change.getBrushes().add(new SavedBrush(brush.x, brush.y, brush.scale, brush.selectedAnim,
							brush.width, brush.height, brush.getElapsedTime(), brush.getCurrentFrame()));
				}

				// keep only the last 4000 paints
				final int last = drawingView.getSavedPaints().size() - 4000 < 0
						? 0
						: drawingView.getSavedPaints().size() - 4000;
				// Only the most recent 4000 strokes are kept; with 4500 strokes, the first 500 are
				// skipped.
				change.getPaints().addAll(FluentIterable.from(drawingView.getSavedPaints())
						.skip(last)
						.toList());
				if (drawingView.getFrame() != null && drawingView.getFrame().photoFilePath != null) {
					change.setPhotoFilePath(drawingView.getFrame().photoFilePath);
				}
				if (drawingView.getFrame() != null && drawingView.getFrame().frameColor != null) {
					change.setFrameColor(drawingView.getFrameColor());
				}

				if (drawingView.getFrameResourceID() != null) {
					change.setFrameResourceID(drawingView.getFrameResourceID());
				}
				break;
			case 2:
				change.setFrameType(SavedChange.TYPE_ANIMATED_FRAME);
				change.setPhotoFilePath(mCurrentPhotoPath);
				change.setFrameResourceID(mCurrentFrameResourceID);
				change.setFrameOrientation(mCurrentOrientationIsLandscape);
				change.setFrame(mCurrentFrame);
				// Second photo data is stored only for "Frame 14" and only once its view has a
				// state.
				if (mCurrentFrame == 13 && imageViewPhoto2Temp.getState() != null) {
					change.setPhotoFilePath2(mCurrentPhotoPath2);
					change.setZoomPoint2(imageViewPhoto2Temp.getCenter());
					change.setZoomScale2(imageViewPhoto2Temp.getScale());
					change.setOrientation2(imageViewPhoto2Temp.getState().getOrientation());
				}
				break;
			default:
				break;
		}
		// The live view state is preferred when the view has a center and a nonzero scale;
		// otherwise the cached imageViewState is used, and a live state refreshes that cache.
		if (imageViewPhoto != null) {
			if (imageViewPhoto.getCenter() != null && imageViewPhoto.getScale() != 0) {
				change.setZoomScale(imageViewPhoto.getScale());
				change.setZoomPoint(imageViewPhoto.getCenter());
			} else {
				if (imageViewState != null) {
					change.setZoomScale(imageViewState.getScale());
					change.setZoomPoint(imageViewState.getCenter());
				}
			}
			if (imageViewPhoto.getState() != null) {
				change.setOrientation(imageViewPhoto.getState().getOrientation());
				imageViewState = imageViewPhoto.getState();
			} else {
				if (imageViewState != null) {
					change.setOrientation(imageViewState.getOrientation());
				}
			}
		} else {
			if (imageViewState != null) {
				change.setZoomScale(imageViewState.getScale());
				change.setZoomPoint(imageViewState.getCenter());
				change.setOrientation(imageViewState.getOrientation());
			}
		}
		// save resolution
		change.setWidth(imageViewFrame.getWidth());
		// Stores the frame view's measured size, which is 0 before layout.
		change.setHeight(imageViewFrame.getHeight());
		if ((change.getZoomPoint() == null || change.getOrientation() == null || change.getZoomScale() == null)
				&& change.getPhotoFilePath() != null) {
			return null;
		} else {
			return change;
		}
	}

	/**
	 * The resource must be an animation drawable, because the background is cast to
	 * AnimationDrawable and started right away.
	 */
	private void setAnimatedFrame(int frameResourceId) {
		mCurrentFrameResourceID = frameResourceId;
		imageViewFrame.setBackgroundResource(frameResourceId);
		final AnimationDrawable frameAnimation = (AnimationDrawable) imageViewFrame.getBackground();
		frameAnimation.start();
	}

	/**
	 * This method remove layers and refresh screen
	 */
	private void clear() {
		// Type 1 clears the drawing view. Type 2 resets orientation and frame, replaces the second
		// photo with a white bitmap and sets the index to -1; both then drop the main photo.
		switch (frameType) {
			case 1:
				drawingView.clearAll();
				break;
			case 2:

				mCurrentOrientationIsLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				mCurrentFrameResourceID = null;
				imageViewFrame.setBackgroundResource(0);

				if (mCurrentFrame == 13) {
					mCurrentPhotoPath2 = null;

					Bitmap b = Bitmap.createBitmap(Math.min(getResolution().x, MAX_WIDTH),
							Math.min(getResolution().y, MAX_HEIGHT), Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(b);
					c.drawColor(Color.WHITE);
					imageViewPhoto2Temp.setImageBitmap(b);
					setGoneSecondFrame();
				}
				mCurrentFrame = -1;
				break;
			default:
				break;
		}
		mCurrentPhotoPath = null;
		imageViewPhoto.setImageResource(0);
	}

	/**
	 * Sets wallpaper
	 */
	private void setAsWallpaper() {
		// Saves the state with the rendered wallpaper path under the live wallpaper key, then asks
		// the system to set this package's wallpaper service by class name.
		SavedChange saveChange = getSaveChange();
		// Like onPause, nothing is saved or asked while the photo has no complete zoom state.
		if (saveChange == null) return;
		saveChange.setWallpaperBackground(saveToFileWallpaper().getAbsolutePath());

		DrawState.saveState(this, saveChange, "CURRENT_LIVE_WALLPAPER");
		ComponentName component = new ComponentName(this.getPackageName(),
				"com.jalbeza.app.diamonds_frame.wallpaper.PainterWallpaperService");
		Intent chWallpaperIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		chWallpaperIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);

		startWallpaperIntent(chWallpaperIntent);
	}


	/**
	 * Redraw second frame
	 */
	private void drawSecondFrame() {
		// Shows the second photo controls and paints the source view's drawing cache through the
		// mask onto mutableBitmap; the cache is null before layout, and then only the last
		// composite is shown.
		imageViewPhoto2.setVisibility(View.VISIBLE);
		buttonPhoto2.setVisibility(View.VISIBLE);
		imageViewPhoto2Temp.setDrawingCacheEnabled(true);
		imageViewPhoto2Temp.invalidate();
		Bitmap bmap2 = imageViewPhoto2Temp.getDrawingCache();
		if (bmap2 != null) {
			canvas.drawBitmap(bmap2, 0, 0, mPaint);
		}
		imageViewPhoto2.setImageBitmap(mutableBitmap);
	}

	/**
	 * Hide second frame
	 */
	private void setGoneSecondFrame() {
		// Hides the second photo controls and gives all touches back to the main photo.
		imageViewPhoto2.setVisibility(View.GONE);
		buttonPhoto2.setVisibility(View.GONE);
		imageViewPhoto.setTouchable(true);
	}

	/**
	 * Records which photo the chooser serves and clears the dialog guard, then offers gallery or
	 * camera, each behind its own permission request code.
	 */
	private void showPhotoSourceDialog(final int from) {
		isDialogOpen = false;
		fromButtonPhoto = from;
		// show dialog to choose background for frame
		AlertDialog.Builder alert = new AlertDialog.Builder(CreateFrameActivity.this);
		ListAdapter adapter = new BrushAdapter(CreateFrameActivity.this, backgrounds);
		alert.setTitle(getString(R.string.dialog_select_background));
		alert.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selected = backgrounds[which].getVal();
				dialog.dismiss();
				switch (selected) {

					case "gallery":
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
									Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1773);
							} else {
								selectPictureFromGallery();
							}
						} else {
							selectPictureFromGallery();
						}
						break;
					case "photo":
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							if (ContextCompat.checkSelfPermission(CreateFrameActivity.this,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(new String[]{Manifest.permission.CAMERA}, 1492);
							} else {
								takePhoto();
							}
						} else {
							takePhoto();
						}
						break;
					default:
						break;

				}

			}
		});
		alert.create().show();
	}

	/**
	 * Asks for any openable image through a system chooser; the result comes back under code
	 * 12233.
	 */
	private void selectPictureFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(Intent.createChooser(intent, "Select a Picture"), 12233);
	}

	/**
	 * The camera writes into a new app photo file given as a file URI; onActivityResult reads
	 * filePhoto back under code 21234.
	 */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		filePhoto = StorageHelper.getPhotoFile(this);
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(filePhoto));

		startActivityForResult(takePictureIntent, 21234);
	}

	/**
	 * Each request code resumes the action that asked for it once permission is granted, or shows
	 * a toast when it is denied; unknown codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1492: { // camera for taking a photo
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					takePhoto();
				} else {
					Toast.makeText(this, "Cannot take a photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 1773: { // read storage for gallery
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					selectPictureFromGallery();
				} else {
					Toast.makeText(this, "Cannot select photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 1541: { // write storage for saving photo
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					saveFrame();
				} else {
					Toast.makeText(this, "Cannot save photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 1542: { // write storage for setting wallpaper
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					adsManager.showInterstitial(this, new ActionAdListener() {
						@Override
						public void startAction() {
							setAsWallpaper();
						}
					});
				} else {
					Toast.makeText(this, "Cannot save photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2134: { // write storage for first photo
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showPhotoSourceDialog(0);
				} else {
					isDialogOpen = false;
					Toast.makeText(this, "Cannot take a photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2135: { // write storage for second photo
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showPhotoSourceDialog(1);
				} else {
					Toast.makeText(this, "Cannot take a photo without permission.", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Bound through ButterKnife; opens the same activity as the tools dialog entry "Funny APPS".
	 */
	@OnClick(R.id.buttonCrossPromo)
	void loadCrossPromo() {
		Intent intent = new Intent(CreateFrameActivity.this, CrossPromoActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns the display size in pixels, with the older width and height getters used below
	 * HONEYCOMB_MR2.
	 */
	private Point getResolution() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears the drawing view's manager to free memory.
		drawingView.getManager().clear();
	}

	/**
	 * Writes several keys, but onCreate reads back only mCurrentFrame and isFromGallery;
	 * isFromGallery is always false, so recreation restores from the preferences onPause wrote.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("mCurrentFrame", mCurrentFrame);

		if (imageViewPhoto != null) {
			savedInstanceState.putSerializable("scaleImageViewState", imageViewState);
		}

		savedInstanceState.putString("mCurrentPhotoPath", mCurrentPhotoPath);

		savedInstanceState.putBoolean("isNeedToShowInterstitial", isNeedToShowInterstitial);

		savedInstanceState.putBoolean("isFromGallery", false);
	}
}
