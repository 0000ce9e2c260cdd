/*
 * Loads cross-promotion ads for one ad location and delivers them to a ListView, to a
 * PreferenceCategory, or to an ads-loaded listener. Each constructor stores its targets and then
 * runs init, which fetches metadata on an IO thread only when the last check for this location is
 * more than two hours old, and compares its modification date with the state saved in
 * SharedPreferences. Depending on that comparison it reuses the cached ads or downloads the full
 * list, with results handled on the main thread. Errors and recent checks fall back to
 * loadLocalAds, which reads the saved JSON or builds defaults from bundled resource arrays. Both
 * the saved state and the check time are keyed by the location's value.
 */
package com.tellato.android.crosspromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellato.android.ads.CrossPromoAPI;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.gallery_library.helpers.Preferences;
import com.tellato.gallery_library.service.ServiceGenerator;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.jalbeza.crosspromo.dto.LinkedAdMeta;
import com.google.common.primitives.Ints;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the display targets and listeners that postDownloadActions reads when results arrive, so
 * every field must be set before init runs.
 */
public class DownloadAdsRx implements CrossPromoConst {

	Context context;

	/**
	 * At most one of these two targets is used: postDownloadActions checks the list view first and
	 * only falls back to the preference category when the list view is null.
	 */
	ListView listViewFreeApps = null;
	PreferenceCategory preferenceCategory = null;
	OnCrossClickListener onCrossClickListener = null;
	OnCrossViewListener onCrossViewListener = null;

	/**
	 * Applied only to the ListView adapter; preferences built from ads do not receive it.
	 */
	Typeface typeFace = null;
	Integer adLayout = null;

	AdsLoadedListener adsLoadedListener = null;
	/**
	 * Its value is the SharedPreferences key for saved state and check time, and the location
	 * parameter sent to both API calls.
	 */
	AdLocations adLocations = AdLocations.launcher;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private final static long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
	private final static long MILLISECS_PER_MINUTE = 1000 * 60;

	/**
	 * Positions in the ad list to leave out when building preferences; null means every ad is
	 * added.
	 */
	private int[] skipped = null;
	String TAG = "CrossPromo";
	CrossPromoAPI crossPromoAPI;
	/**
	 * Runs once from each constructor. A saved state read here is captured by the metadata
	 * callback for the comparison in onNext; the surrounding catch only covers setup and
	 * subscription, not the asynchronous callbacks.
	 */
	@SuppressLint("CheckResult")
	private void init() {
		try {
			final SavedState savedState = deserialiseAds();
			if (checkLastDownloadTime(adLocations)) {
                crossPromoAPI = ServiceGenerator.createService(CrossPromoAPI.class, "https://cross-promo-v2.example");
				// Runs on the IO scheduler, and its callbacks are moved to the main thread so
				// postDownloadActions can touch views.
				crossPromoAPI.crossmeta(context.getPackageName(), adLocations.getValue())
				.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<LinkedAdMeta>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(LinkedAdMeta linkedAdMeta) {
								// Cached ads are reused when a saved state with a download date
								// exists and its modification date is not before the server's. For
								// example, saved 10:00 against server 09:00 reuses the cache,
								// while saved 10:00 against server 11:00 triggers a download.
								if (savedState != null && savedState.getLastDownloadDate() != null
										&& !savedState.getLastModificationDate().before(new Date(linkedAdMeta.getLastModificationDate().getTime()))) {
									CMLog.i(TAG, "Cross remains the same");
									if (savedState.getAds().size()>0 && adsLoadedListener != null) {
										adsLoadedListener.onAdLoaded(savedState.getAds());
									}
									//No further processing if remains the same
									postDownloadActions(savedState.getAds());
								} else {
									//Download and store new ones
									downloadNewAds(linkedAdMeta);
								}
							}

							@Override
							public void onError(Throwable e) {
								CMLog.e(TAG, "Error getting meta data", e);
								// On a failed metadata call, the saved or default ads are shown
								// instead, and the check time is not stored, so the next
								// construction tries the network again.
								postDownloadActions(loadLocalAds());
							}

							@Override
							public void onComplete() {
								CMLog.d(TAG, "Meta data completed");
							}
						});



            } else {
            	CMLog.d(TAG, "No need to update cross-promo (2h)");
				// This path makes no network call and runs synchronously inside the constructor,
				// so listeners set after construction are not yet applied to the views built here.
				postDownloadActions(loadLocalAds());
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
			CMLog.e(TAG, "Error initializing cross promo api: " + ex.getLocalizedMessage(), ex);
        }

    }

	/**
	 * True when more than 2 × 60 × 60 × 1000 = 7,200,000 ms have passed since the stored check
	 * time. If the read yields 0, as for a location never stored, the difference is always far
	 * above the limit.
	 */
	private boolean checkLastDownloadTime(AdLocations adLocations) {
		long lastDownloadCheckTime = Preferences.getLong(context, adLocations.getValue(), 0L, "cross-promo-check-time");
		long now = System.currentTimeMillis();
		return now - lastDownloadCheckTime > 2 * 60 * 60 * 1000;
	}

	/**
	 * Only the download path's onComplete calls this. When metadata shows no change, the time is
	 * not updated and the next init fetches metadata again.
	 */
	private void storeLastDownloadTime(AdLocations adLocations) {
        Preferences.putLong(context, adLocations.getValue(), System.currentTimeMillis(), "cross-promo-check-time");
    }

	/**
	 * Builds the UI from the given ads and does nothing when the list is null or neither target is
	 * set. The listener values are copied into the adapter or preferences at this moment.
	 */
	private void postDownloadActions(List<LinkedAd> linkedAds) {
		if (listViewFreeApps != null && linkedAds != null) {
			AdAdapter adAdapter = new AdAdapter(context, linkedAds);
			adAdapter.setOnCrossClickListener(onCrossClickListener);
			adAdapter.setOnCrossViewListener(onCrossViewListener);
			adAdapter.setTypeFace(typeFace);
            adAdapter.setAdLayout(adLayout);
			listViewFreeApps.setAdapter(adAdapter);
			listViewFreeApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// The click listener is notified first, then the ad's link is opened with
				// ACTION_VIEW, and then a ClickAdsRx is created for the ad. Any exception, such as
				// no activity handling the link, is caught and logged, so the following steps are
				// skipped.
				@Override
				public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) { // Open the ad's link
					final LinkedAd clickedAd = (LinkedAd) listViewFreeApps.getItemAtPosition(i);
					if (clickedAd != null) {
						CMLog.i(TAG, "Linkedad: " + clickedAd);

						try {
							if (onCrossClickListener != null) {
								onCrossClickListener.onItemClick(clickedAd);
							}
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedAd.getLink()));
                            context.startActivity(marketIntent);
                            new ClickAdsRx(context, clickedAd);
						} catch (Exception e) {
							CMLog.e(TAG, "Failed to launch cross promo", e);
						}
					}
				}
			});
			// Filtering is by position in the list. For example, skipped {1} with three ads adds
			// preferences for positions 0 and 2 only.
			adAdapter.notifyDataSetChanged();
		} else if (preferenceCategory != null && linkedAds != null) {
			if (skipped != null) {
				for (int i = 0; i < linkedAds.size(); i++) {
					if (!Ints.contains(skipped, i)) {
						CrossLinkPreference crossLinkPreference = new CrossLinkPreference(context, linkedAds.get(i));
						crossLinkPreference.setOnCrossClickListener(onCrossClickListener);
						crossLinkPreference.setOnCrossViewListener(onCrossViewListener);
                        crossLinkPreference.setAdLayout(adLayout);
						preferenceCategory.addPreference(crossLinkPreference);
					}
				}
			} else {
				for (LinkedAd linkedAd : linkedAds) {
					CrossLinkPreference crossLinkPreference = new CrossLinkPreference(context, linkedAd);
					crossLinkPreference.setOnCrossClickListener(onCrossClickListener);
					crossLinkPreference.setOnCrossViewListener(onCrossViewListener);
                    crossLinkPreference.setAdLayout(adLayout);
					preferenceCategory.addPreference(crossLinkPreference);
				}
			}
		}
	}

	/**
	 * Called only from the metadata callback after init has assigned crossPromoAPI, which this
	 * call reuses.
	 */
	@SuppressLint("CheckResult")
	private void downloadNewAds(final LinkedAdMeta linkedAdMeta) {
		crossPromoAPI.cross(context.getPackageName(), adLocations.getValue())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<LinkedAd>>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(List<LinkedAd> linkedAds) {
						// The directory step below runs once per ad in the response. Each ad is
						// then added unchanged, so newAds mirrors the downloaded list in order.
						final List<LinkedAd> newAds = new ArrayList<>();
						for (final LinkedAd linkedAd : linkedAds) {
							// Make sure the cross-promo directory exists and is emptied
							String sdCardPath = Environment.getExternalStorageDirectory().getPath();
							try {
								File dir = new File(sdCardPath + "/crosspromo");
								if (!dir.exists()) {
									dir.mkdirs();
								} else {
									File[] listFiles = dir.listFiles();
									for (File f : listFiles)
										f.delete();
								}
							} catch (Exception ex) {
								CMLog.e(TAG, "Failed to list files", ex);
							}
							newAds.add(linkedAd);
						}
						// Saving happens before the resource fallback below. Because serialiseAds
						// ignores an empty list, an empty download never overwrites the saved
						// state, and the fallback ads are never stored.
						serialiseAds(newAds, new Date(), new Date(linkedAdMeta.getLastModificationDate().getTime()));
						// An empty server list is replaced by the bundled defaults. Unlike
						// loadLocalAds, these default ads carry a null image string and rely on
						// the resource id alone.
						if (newAds.size() == 0) {
							//Load from local cache
							final TypedArray ta_adsLinks = context.getResources().obtainTypedArray(R.array.adsLinks);
							final TypedArray ta_adsTitles = context.getResources().obtainTypedArray(R.array.adsTitles);
							final TypedArray ta_adsImages = context.getResources().obtainTypedArray(R.array.adsImages);
							final TypedArray ta_adsNames = context.getResources().obtainTypedArray(R.array.adsNames);
							final TypedArray ta_adsGAActions = context.getResources().obtainTypedArray(R.array.adsGA);
							for (int i = 0; i < ta_adsImages.length(); i++) {
								int imageResourceId = ta_adsImages.getResourceId(i, -1);
								String link = ta_adsLinks.getString(i);
								String adsTitle = ta_adsTitles.getString(i);
								String adsname = ta_adsNames.getString(i);
								String gaactions = ta_adsGAActions.getString(i);
								// The placeholder "action_to_make" in each analytics string is
								// replaced twice, once to form the view event name and once to
								// form the click event name.
								final LinkedAd linkedAd = new LinkedAd(i, null, link, adsTitle, imageResourceId, adsname,
										gaactions.replaceAll("action_to_make", LinkedAd.VIEW_EVENT_NAME_COMPONENT),
										gaactions.replaceAll("action_to_make", LinkedAd.CLICK_EVENT_NAME_COMPONENT), null, context.getPackageName());
								newAds.add(linkedAd);
							}
							// TypedArrays are shared resources and must be recycled once read.
							ta_adsImages.recycle();
							ta_adsTitles.recycle();
							ta_adsLinks.recycle();
							ta_adsNames.recycle();
							ta_adsGAActions.recycle();
							CMLog.i(TAG, "Total ads from local cache: " + newAds.size());
						}
						// The listener is not called for an empty result; it is only reached here
						// if the fallback arrays are also empty.
						if (newAds.size() > 0 && adsLoadedListener != null) {
							adsLoadedListener.onAdLoaded(newAds);
						}
						postDownloadActions(newAds);
					}

					@Override
					public void onError(Throwable e) {
						CMLog.e(TAG, "Error downloading new ads", e);
						// A failed download shows the saved or default ads and leaves the check
						// time unchanged, so the next init retries.
						postDownloadActions(loadLocalAds());
					}

					@Override
					public void onComplete() {
						CMLog.d(TAG, "Download new ads completed");
						storeLastDownloadTime(adLocations);

					}
				});

	}

	/**
	 * Writes the ads and both dates as one JSON string under the location key. An empty list
	 * writes nothing and keeps any previous state; nulls are serialised explicitly.
	 */
	protected void serialiseAds(List<LinkedAd> downloadedAds, Date downloadDate, Date lastModificationDate) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		if (downloadedAds.size() > 0) {
			SavedState savedState = new SavedState(downloadedAds, downloadDate);
			savedState.setLastModificationDate(lastModificationDate);
			CMLog.i(TAG, "Last modificaiton date: " + downloadDate);
			CMLog.i(TAG, "Storing: " + downloadedAds.size() + " local CM ads");
			SharedPreferences.Editor editor = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE).edit();
			String state = gson.toJson(savedState);
			editor.putString(adLocations.getValue(), state);
			editor.apply();
		}
	}

	/**
	 * Returns the saved ads when a state exists. Otherwise it builds defaults from five parallel
	 * resource arrays, indexed by the length of the images array.
	 */
	public List<LinkedAd> loadLocalAds() {
		SavedState saved = deserialiseAds();
		if (saved != null) {
			return saved.getAds();
		} else {
			List<LinkedAd> linkedAds = new ArrayList<>();
			final TypedArray ta_adsLinks = context.getResources().obtainTypedArray(R.array.adsLinks);
			final TypedArray ta_adsTitles = context.getResources().obtainTypedArray(R.array.adsTitles);
			final TypedArray ta_adsImages = context.getResources().obtainTypedArray(R.array.adsImages);
			final TypedArray ta_adsNames = context.getResources().obtainTypedArray(R.array.adsNames);
			final TypedArray ta_adsGAActions = context.getResources().obtainTypedArray(R.array.adsGA);
			for (int i = 0; i < ta_adsImages.length(); i++) {
				int imageResourceId = ta_adsImages.getResourceId(i, -1);
				String link = ta_adsLinks.getString(i);
				String adsTitle = ta_adsTitles.getString(i);
				String adsname = ta_adsNames.getString(i);
				String gaactions = ta_adsGAActions.getString(i);
				String image = "android.resource://" + context.getPackageName() + "/drawable/" + context.getResources().getResourceEntryName(imageResourceId);
				final LinkedAd linkedAd = new LinkedAd(i, image, link, adsTitle, imageResourceId, adsname, gaactions.replaceAll("action_to_make", LinkedAd.VIEW_EVENT_NAME_COMPONENT),
						gaactions.replaceAll("action_to_make", LinkedAd.CLICK_EVENT_NAME_COMPONENT), null, context.getPackageName());
				linkedAds.add(linkedAd);
			}
			ta_adsImages.recycle();
			ta_adsTitles.recycle();
			ta_adsLinks.recycle();
			ta_adsNames.recycle();
			ta_adsGAActions.recycle();
			CMLog.i(TAG, "No saved local ads. Returning default ads.");

			return linkedAds;
		}
	}

	/**
	 * Returns null when nothing is stored, because Gson returns null for a null string. If parsing
	 * throws, the entry is removed so later calls start fresh and return null.
	 */
	protected SavedState deserialiseAds() {
		Gson gson = new GsonBuilder().create();
		String state = null;
		SavedState savedState = null;
		try {
			state = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE).getString(adLocations.getValue(), null);

			savedState = gson.fromJson(state, SavedState.class);
		} catch (Exception ex) {
			// clear the shared pref entry as it's probably corrupted
			SharedPreferences.Editor editor = context.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE).edit();
			editor.remove(adLocations.getValue());
			editor.apply();
			CMLog.e(TAG, "Failed to deserialise ads.", ex);
        }
		return savedState;
	}

	/**
	 * Drops the time of day by building a UTC midnight from the date's fields, so only calendar
	 * days count in the difference.
	 */
	private static long getDateToLong(Date d) {
		return Date.UTC(d.getYear(), d.getMonth(), d.getDate(), 0, 0, 0);
	}

	/**
	 * Days from first to second using midnights only. For example, first at 23:00 on one day and
	 * second at 01:00 the next day gives 1. The result is negative when second is earlier, and
	 * division truncates toward zero.
	 */
	public static int getSignedDiffInDays(Date first, Date second) {
		return (int) ((getDateToLong(second) - getDateToLong(first)) / (MILLISECS_PER_DAY));
	}

	/**
	 * The argument order is the reverse of the day version: first minus second. For example,
	 * 150,000 ms gives 150,000 / 60,000 = 2 after truncation.
	 */
	public static int getSignedDiffInMinutes(Date first, Date second) {
		return (int) ((first.getTime() - second.getTime()) / MILLISECS_PER_MINUTE);
	}

	/**
	 * Absolute value of the signed day difference, so argument order does not matter.
	 */
	public static int getUnsignedDiffInDays(Date first, Date second) {
		return Math.abs(getSignedDiffInDays(first, second));
	}

	/**
	 * True when either the Wi-Fi or the mobile network reports connected. Any exception, including
	 * a missing network type, is logged and yields false.
	 */
	private boolean isNetAvailable(Context cntx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// TODO
																						// :
																						// getActiveNetworkInfo()
			NetworkInfo netInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (netInfoWifi.isConnected() || netInfoMobile.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			CMLog.e(TAG, "Error checking connection", e);
		}
		return false;
	}

	public OnCrossClickListener getOnCrossClickListener() {
		return onCrossClickListener;
	}

	/**
	 * A listener set after construction reaches adapters or preferences only if they are built
	 * later, on the asynchronous path. The list's item-click handler reads this field at click
	 * time, so it always sees the current value.
	 */
	public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
		this.onCrossClickListener = onCrossClickListener;
	}

	public OnCrossViewListener getOnCrossViewListener() {
		return onCrossViewListener;
	}

	public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
		this.onCrossViewListener = onCrossViewListener;
	}

	/**
	 * The JSON shape stored per location. Gson fills its fields directly and builds it through the
	 * private no-arg constructor.
	 */
	protected static class SavedState {
		List<LinkedAd> ads;
		Date lastDownloadDate;
		Date lastModificationDate;

		private SavedState() {
		}

		private SavedState(List<LinkedAd> ads, Date lastDownloadDate) {
			this.ads = ads;
			this.lastDownloadDate = lastDownloadDate;
		}

		public List<LinkedAd> getAds() {
			return ads;
		}

		public void setAds(List<LinkedAd> ads) {
			this.ads = ads;
		}

		public Date getLastDownloadDate() {
			return lastDownloadDate;
		}

		public void setLastDownloadDate(Date lastDownloadDate) {
			this.lastDownloadDate = lastDownloadDate;
		}

		public Date getLastModificationDate() {
			return lastModificationDate;
		}

		public void setLastModificationDate(Date lastModificationDate) {
			this.lastModificationDate = lastModificationDate;
		}

	}

    /**
     * Every constructor assigns its fields before calling init, because init may call
     * postDownloadActions synchronously and read them immediately.
     */
    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations, int[] skipped) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations, Typeface typeFace, int[] skipped) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations, Typeface typeFace, Integer adLayout, int[] skipped) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        this.skipped = skipped;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    /**
     * With no ListView or PreferenceCategory, results reach the caller only through the listener,
     * and only when the list is non-empty.
     */
    public DownloadAdsRx(Context ctx, AdLocations adLocations, AdsLoadedListener adsLoadedListener) {
        this.context = ctx;
        this.adLocations = adLocations;
        this.adsLoadedListener = adsLoadedListener;
        init();
    }

    public DownloadAdsRx(PreferenceCategory preferenceCategory, Context ctx, AdLocations adLocations, Typeface typeFace) {
        this.context = ctx;
        this.preferenceCategory = preferenceCategory;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context ctx, AdLocations adLocations) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = ctx;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context ctx, AdLocations adLocations, Typeface typeFace) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = ctx;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsRx(ListView listViewFreeApps, Context ctx, AdLocations adLocations, Typeface typeFace, Integer adLayout) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = ctx;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    /**
     * With no target or listener, construction still checks, downloads and saves state, but
     * displays nothing.
     */
    public DownloadAdsRx(Context ctx, AdLocations adLocations) {
        this.context = ctx;
        this.adLocations = adLocations;
        init();
    }
}
