package com.mivaro.oneplayer.commonutils.adconstants;

import java.util.ArrayList;

/**
 * 中插广告策略：在哪些播放时间点(秒)插播
 */
public class VastMidRollAdPolicy {

    private final ArrayList<PlayTime> playTimes = new ArrayList<>();

    public ArrayList<PlayTime> getPlayTimes() {
        return playTimes;
    }

    public int getCount() {
        return playTimes.size();
    }

    public static class PlayTime {
        private int index;
        private int time;
        private boolean hasPlayed;
        private boolean replay;
        private boolean countDownFlag;

        public PlayTime(int index, int time, boolean replay, boolean countDownFlag) {
            this.index = index;
            this.time = time;
            this.replay = replay;
            this.countDownFlag = countDownFlag;
        }

        public int getIndex() {
            return index;
        }

        public int getTime() {
            return time;
        }

        public boolean isHasPlayed() {
            return hasPlayed;
        }

        public void setHasPlayed(boolean hasPlayed) {
            this.hasPlayed = hasPlayed;
        }

        public boolean isReplay() {
            return replay;
        }

        public boolean isCountDownFlag() {
            return countDownFlag;
        }
    }
}
