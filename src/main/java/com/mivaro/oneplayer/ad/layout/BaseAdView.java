/*
 * Base class for the ad views that runs each ad's lifecycle as a state machine over AdStatusEnums,
 * guarded by one ReentrantLock. The expected path is setAdData from IDLE to INITED, loadAd to
 * REQUESTING, prepareFirstMaterial to REQUESTED, prepareAd to PREPAREING, then showAd from
 * PREPARED to PLAYING. From there pause and resume switch between PLAYING and PAUSE, stopAd moves
 * to STOP, and reset returns STOP or ERROR to IDLE. Each transition method takes the lock, checks
 * the current status, updates it and unlocks in a finally block, and it logs and returns false
 * when the status is wrong. The class also records touch points and leaves view preparation,
 * screen changes and click forwarding to subclasses.
 */
package com.mivaro.oneplayer.ad.layout;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mivaro.oneplayer.ad.IOutAdPlayerListener;
import com.mivaro.oneplayer.ad.IOutInfoProvider;
import com.mivaro.oneplayer.ad.IOutPlayerController;
import com.mivaro.oneplayer.ad.common.AdParam;
import com.mivaro.oneplayer.ad.common.vast.model.AdStatusEnums;
import com.mivaro.oneplayer.ad.common.vast.model.VastAdInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Description:
 * 主要是为了封装一些通用方法
 */
public abstract class BaseAdView extends RelativeLayout {
    /**
     * Current lifecycle state; every change made in this class happens while statusLock is held.
     */
    protected AdStatusEnums adStatus = AdStatusEnums.IDLE;
    /**
     * State the caller wants to reach. pause and resume set it even when they cannot change
     * adStatus yet, so a pause requested before playback is kept; reset puts it back to PLAYING.
     */
    protected AdStatusEnums targetAdStatus = AdStatusEnums.PLAYING;

    protected AdParam adParam;

    protected IOutPlayerController outerPlayerController;//外部播放器控制类

    protected IOutInfoProvider outInfoProvider;

    protected IOutAdPlayerListener outAdPlayerListener;
    /**
     * Handler handed in by setAdData and dropped again by reset.
     */
    protected Handler adviewHandler;

    protected Context mContext;

    /**
     * Single lock shared by all status transitions, so each check-then-set step is atomic across
     * threads.
     */
    protected Lock statusLock = new ReentrantLock();

    //触摸按下和抬起的位置
    protected PointF touchDownPoint;
    /**
     * Both points stay null until the first matching event, then the same objects are reused for
     * later events.
     */
    protected PointF touchUpPoint;
    /**
     * Raised by one on each successful loadAd, so the first load gives 1; reset does not clear it,
     * so numbering continues when the view is reused.
     */
    protected int adImpId = 0;

    protected boolean isPreLoad = false;//是否是连播广告

    public BaseAdView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Succeeds only from IDLE: it stores the ad parameters, handler and outer interfaces and moves
     * to INITED. adParam must be non-null because its isPreLoad flag is read. A second call
     * without reset returns false and keeps the first data.
     */
    public boolean setAdData(AdParam adParam, Handler handler, IOutPlayerController outerPlayerController, IOutInfoProvider outInfoProvider) {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.IDLE) {
                adStatus = AdStatusEnums.INITED;
                this.adParam = adParam;
                this.adviewHandler = handler;
                this.outerPlayerController = outerPlayerController;
                this.outInfoProvider = outInfoProvider;
                //是否是预加载广告
                isPreLoad = adParam.isPreLoad;
                return true;
            } else {
                LogUtils.error("adlog: can not init ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }


    public AdStatusEnums getAdStatus() {
        return adStatus;
    }

    /**
     * INITED becomes REQUESTING, and the impression number is taken at the same time.
     */
    protected boolean loadAd() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.INITED) {
                // 01.更新广告状态
                adStatus = AdStatusEnums.REQUESTING;
                // 02.更新广告序号
                adImpId++;
                return true;
            } else {
                LogUtils.error("adlog: can not load ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }

    /**
     * Moves REQUESTING to REQUESTED. A preload ad gets false on that first call, and a later call
     * while still REQUESTED returns true without changing state. Example: for a preload ad the
     * first call gives false and the second gives true; a normal ad gets true first and false on
     * any repeat.
     */
    protected boolean prepareFirstMaterial() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.REQUESTING) {
                LogUtils.error("adlog: prepare first material adStatus: " + adStatus);
                adStatus = AdStatusEnums.REQUESTED;
                if (isPreLoad) {
                    LogUtils.error("adlog: prepare first material return false " + " isPreLoad " + isPreLoad + " adStatus: " + adStatus);
                    return false;
                }
                return true;
            } else if (adStatus == AdStatusEnums.REQUESTED && isPreLoad) {
                LogUtils.error("adlog: prepare first material return true" + " isPreLoad: " + isPreLoad + " adStatus: " + adStatus);
                return true;
            } else {
                LogUtils.error("adlog: can not prepare ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }
        return false;
    }

    /**
     * ADFINISH and ADERROR are accepted as well as REQUESTED, so the next material can be prepared
     * after one finishes or fails; all three move to PREPAREING.
     */
    protected boolean prepareAd() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.REQUESTED
                    || adStatus == AdStatusEnums.ADFINISH
                    || adStatus == AdStatusEnums.ADERROR) {
                adStatus = AdStatusEnums.PREPAREING;
                return true;
            } else {
                LogUtils.error("adlog: can not prepare ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }

    /**
     * Only reports whether the ad is PLAYING; no state changes.
     */
    protected boolean advanceLoadAd() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.PLAYING) {
                return true;
            } else {
                LogUtils.error("adlog: can not prepare ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }

    /**
     * This class reaches PREPARED only through setStatus or compareAndSet.
     */
    protected boolean showAd() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.PREPARED) {
                adStatus = AdStatusEnums.PLAYING;
                return true;
            } else {
                LogUtils.error("adlog: can not show ad module for wrong status stage - " + adStatus.name());
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }

    public String getPositionId() {
        if (adParam != null) {
            return adParam.getAdId();
        }
        return null;
    }

    /**
     * PLAYING becomes PAUSE at once, and IDLE, STOP, ERROR or PAUSE make the call fail. In any
     * other state, such as REQUESTED, only targetAdStatus records the pause and true is returned.
     */
    protected boolean pause() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.PLAYING) {
                adStatus = AdStatusEnums.PAUSE;
                targetAdStatus = AdStatusEnums.PAUSE;
                return true;
            } else {
                if (adStatus == AdStatusEnums.IDLE
                        || adStatus == AdStatusEnums.STOP
                        || adStatus == AdStatusEnums.ERROR
                        || adStatus == AdStatusEnums.PAUSE) {
                    LogUtils.error("adlog: can not pause ad module for wrong status stage - " + adStatus.name());
                    return false;
                }

                targetAdStatus = AdStatusEnums.PAUSE;
                return true;
            }
        } finally {
            statusLock.unlock();
        }

    }

    /**
     * Mirror of pause: PAUSE becomes PLAYING, IDLE, STOP, ERROR or PLAYING fail, and any other
     * state only records PLAYING as the target.
     */
    protected boolean resume(boolean noAutoChangeState) {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.PAUSE) {
                adStatus = AdStatusEnums.PLAYING;
                targetAdStatus = AdStatusEnums.PLAYING;
                return true;
            } else {
                if (adStatus == AdStatusEnums.IDLE
                        || adStatus == AdStatusEnums.STOP
                        || adStatus == AdStatusEnums.ERROR
                        || adStatus == AdStatusEnums.PLAYING) {
                    LogUtils.error("adlog: can not start ad module for wrong status stage - " + adStatus.name());
                    return false;
                }

                targetAdStatus = AdStatusEnums.PLAYING;
                return true;
            }
        } finally {
            statusLock.unlock();
        }

    }

    /**
     * Every state except STOP or ERROR moves to STOP, so a second stop returns false.
     */
    protected boolean stopAd(int errorType) {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.STOP
                    || adStatus == AdStatusEnums.ERROR) {
                LogUtils.error("adlog: can not stop ad module for wrong status stage - " + adStatus.name());
            } else {
                adStatus = AdStatusEnums.STOP;
                return true;
            }
        } finally {
            statusLock.unlock();
        }

        return false;
    }

    /**
     * Unconditional write, with no transition check.
     */
    protected void setStatus(AdStatusEnums newStatus) {
        statusLock.lock();
        try {
            adStatus = newStatus;
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Changes the status only while it still equals expectedValue, so a caller does not overwrite
     * a state another thread set after it was read.
     */
    protected boolean compareAndSet(AdStatusEnums expectedValue, AdStatusEnums newStatus) {
        statusLock.lock();
        try {
            if (adStatus == expectedValue) {
                adStatus = newStatus;
            } else {
                return false;
            }
        } finally {
            statusLock.unlock();
        }

        return true;
    }

    /**
     * Works only from STOP or ERROR. It returns the view to IDLE and drops the ad parameters,
     * handler, controller and listener so that setAdData can run again.
     */
    protected boolean reset() {
        statusLock.lock();

        try {
            if (adStatus == AdStatusEnums.STOP || adStatus == AdStatusEnums.ERROR) {
                adStatus = AdStatusEnums.IDLE;
                targetAdStatus = AdStatusEnums.PLAYING;
                adParam = null;
                adviewHandler = null;
                outerPlayerController= null;
                outAdPlayerListener = null;
            } else {
                LogUtils.error("adlog: can not reset ad module for wrong status stage - " + adStatus.name());
                return false;
            }
        } finally {
            statusLock.unlock();
        }

        return true;
    }

    //记录按下和抬起的坐标，事件照常分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN and ACTION_UP are recorded, and other actions pass straight through;
        // the coordinates are relative to this view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchDownPoint == null) {
                touchDownPoint = new PointF();
            }
            touchDownPoint.set(ev.getX(), ev.getY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (touchUpPoint == null) {
                touchUpPoint = new PointF();
            }
            touchUpPoint.set(ev.getX(), ev.getY());
        }
        // Returning the superclass result keeps normal dispatch to child views.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 用于通知View类，分发下一zOrder的事件
     * 由子类去重载实现
     */
    abstract boolean needDispatchNextClickEvent(boolean isAdEventPrepared, int screenType);

    /**
     * These hooks are package-private and abstract, so only subclasses in this package can
     * implement them.
     */
    abstract void prepareImage(VastAdInfo vastAdInfo);

    abstract void prepareVideo(VastAdInfo vastAdInfo);

    /**
     * CommonAdWrapper.changeScreenType calls this with its screen type value unchanged.
     */
    abstract void changeScreenType(int screenType);
}
