/*
 * Plays a Baidu pre-roll video ad through an ad context from XAdManager. The constructor inflates
 * the layout, bindViews sets up the context with the Activity, display container, size and
 * timeouts and creates the pre-roll slot, and requestAd registers event listeners before
 * submitting the request. On request completion the slot is started on the main looper and
 * notifyExposed fires. An error calls notifyClicked, and the end of the slot calls notifyPlayEnd;
 * both hide the container and move the context to the destroyed state. onResume, onPause and
 * onDestroy forward lifecycle states to the context.
 */
package com.albenex.dex_second.ad.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.albenex.R;
import com.albenex.util.ScreenLayout;
import com.prinomex.yingshigame.views.MaterialCircleView;

public class BaiduVideoNativeAd extends AbsNativeAd {
    private static final String LOG_TAG = "info";
    private static final int PREROLL_SLOT_TYPE = 1;
    IXAdProd adProd;
    RelativeLayout adContainer;
    private FrameLayout videoContainer = null;
    private MaterialCircleView progressBar = null;
    private IXAdManager adManager = null;
    private IXAdContext adContext = null;
    private com.albenex.util.CountdownHelper eventHelper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to the pre-roll slot as its duration; non-positive values fall back to 5.
     */
    private int displayDuration;

    public BaiduVideoNativeAd(Context context, String slotId, int displayDuration) {
        super(context, slotId);
        this.displayDuration = displayDuration;
        if (this.displayDuration <= 0) {
            this.displayDuration = 5;
        }
        // adView must exist before bindViews finds its children, and bindViews must create
        // adContext before requestAd registers listeners on it.
        adView = LayoutInflater.from(context).inflate(R.layout.ys_ad_native_pre_baidu_video_layout, null);
        bindViews(context);
        requestAd();
    }

    @Override

    public void bindViews(Context context) {
        videoContainer = (FrameLayout) adView.findViewById(R.id.ad_gdt_video_container);
        progressBar = (MaterialCircleView) adView.findViewById(R.id.ad_gdt_video_progressbar);
        adContainer = (RelativeLayout) adView.findViewById(R.id.ad_baidu_contain);
        // The manager is fetched with the application context, but setActivity casts the
        // constructor's context, so that context must be an Activity or a ClassCastException is
        // thrown.
        adManager = XAdManager.getInstance(this.context.getApplicationContext());
        adContext = adManager.newAdContext();
        adContext.setActivity((Activity) this.context);
        adContext.setVideoDisplayBase(adContainer);
        adContext.setVideoDisplayBaseWidth(ScreenLayout.getScreenWidth(this.context));
        adContext.setVideoDisplayBaseHeight(ScreenLayout.getBannerHeight(this.context));
        // The server request timeout and the creative loading timeout are set separately.
        adContext.setAdServerRequestingTimeout(1000);
        adContext.setAdCreativeLoadingTimeout(3000);
        adContext.newPrerollAdSlot(
                slotId,
                displayDuration,
                PREROLL_SLOT_TYPE
        );

    }

    @Override
    public void requestAd() {
        // All listeners are added before submitRequest, so none of the request's events are
        // missed. The error handler runs on whatever thread delivers the event, while the
        // completion handler posts to the main looper.
        adContext.addEventListener("EVENT_ERROR", new IOAdEventListener() {
            @Override
            public void run(IOAdEvent iOAdEvent) {
                videoContainer.setVisibility(View.GONE);
                onDestroy();
                notifyClicked();
            }
        });
        adContext.addEventListener("EVENT_REQUEST_COMPLETE", new IOAdEventListener() {
            @Override
            public void run(IOAdEvent iOAdEvent) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The slot is looked up by the same slotId used to create it in bindViews.
                        adProd = adContext.getSlotById(slotId);
                        adProd.start();
                        notifyExposed();
                    }
                });
            }
        });
        // Start and click events are registered with empty bodies, so they produce no
        // notification.
        adContext.addEventListener("EVENT_SLOT_STARTED", new IOAdEventListener() {
            @Override
            public void run(IOAdEvent iOAdEvent) {
            }
        });
        adContext.addEventListener("EVENT_SLOT_CLICKED", new IOAdEventListener() {
            @Override
            public void run(IOAdEvent iOAdEvent) {
            }
        });
        adContext.addEventListener("EVENT_SLOT_ENDED", new IOAdEventListener() {
            @Override
            public void run(IOAdEvent iOAdEvent) {
                videoContainer.setVisibility(View.GONE);
                onDestroy();
                notifyPlayEnd();
            }
        });
        adContext.submitRequest();
    }

    public void onResume() {
        if (adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.RESUME);
        }
    }

    public void onPause() {
        if (adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.PAUSE);
        }
    }

    /**
     * Called by the error and end handlers as well as by outside callers; it only moves the
     * context to the destroyed state and logs.
     */
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy");
        if (adContext != null) {
            adContext.setActivityState(IXAdConstants4PDK.ActivityState.DESTROY);
        }
    }

}
