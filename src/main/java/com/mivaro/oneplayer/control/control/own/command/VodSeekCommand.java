/*
 * Seeks on-demand playback to a fixed position. It refuses for live content and records a VOD seek
 * (type 1) in the flow manager. It then does nothing more while any pre, end or mid ad control
 * reports itself available. Otherwise it flags the mid-ad control that the user sought and asks
 * the player manager to seek.
 */
package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.utils.log.LogUtils;

public class VodSeekCommand extends Command {

    private final long mNewPosition;

    public VodSeekCommand(ControlCore controlCore, int newPosition) {
        super(controlCore);

        this.mNewPosition = newPosition;
    }

    @Override
    public void execute() {
        if (mControlCore == null) {
            return;
        }

        if (mControlCore.isLive()) {
            LogUtils.error("control直播无法执行点播seek");

            return;
        }

        // The flow enters seek type 1 even when an available ad then stops the actual seek, and
        // traceVodSeekComplete only returns to main video from a type-1 seek.
        mControlCore.getFlowManage().setAndGoSeek(1);

        if (mControlCore.getPreAdControl() != null && mControlCore.getPreAdControl().isAvailable()) {
            return;
        }
        if (mControlCore.getEndAdControl() != null && mControlCore.getEndAdControl().isAvailable()) {
            return;
        }
        if (mControlCore.getMidAdControl() != null && mControlCore.getMidAdControl().isAvailable()) {
            return;
        }

        // This runs only once no ad control is available, so the flag marks a seek made during
        // main video.
        if (mControlCore.getMidAdControl() != null) {
            mControlCore.getMidAdControl().setSeekByUser(true);
        }

        if (mControlCore.getPlayerManager() != null) {
            mControlCore.getPlayerManager().seekTo(mNewPosition);
        }

    }

}
