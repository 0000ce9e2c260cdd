/*
 * Sends a click event for one linked ad to the cross-promotion API as soon as the object is built.
 * The request runs on RxJava's IO scheduler. Results are only logged, and nothing is returned to
 * the caller.
 */
package com.tellato.android.crosspromo;

import android.content.Context;

import com.tellato.android.ads.CrossPromoAPI;
import com.tellato.android.common.tools.CMLog;
import com.tellato.gallery_library.service.ServiceGenerator;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ClickAdsRx {

    String TAG = "CrossPromo";

    Context context;
    CrossPromoAPI crossPromoAPI;
    LinkedAd linkedAd;

    public ClickAdsRx(Context c, LinkedAd linkedAd) {
        this.context = c;
        this.linkedAd = linkedAd;
        // Building the object is enough to send the click; there is no separate send call.
        init();
    }

    private void init(){
        try {
            crossPromoAPI = ServiceGenerator.createService(CrossPromoAPI.class, "https://crosspromo.example");
            // There is no observeOn, so the callbacks run on an IO thread. The Disposable is not
            // kept, so the request cannot be cancelled.
            crossPromoAPI.saveClickEvent(linkedAd.getAppClickRequest())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onError(Throwable e) {
                    CMLog.e(TAG, "error sending click", e);
                }

                @Override
                public void onComplete() {
                    CMLog.d(TAG, "click send completed");
                }
            });
        } catch (Exception ex){
            // This catch only sees synchronous failures, such as creating the service or building
            // the request. Network errors arrive in onError.
            FirebaseCrashlytics.getInstance().recordException(ex);
            CMLog.w(TAG, "Error initializing cross promo api: " + ex.getLocalizedMessage());
        }
    }
}
