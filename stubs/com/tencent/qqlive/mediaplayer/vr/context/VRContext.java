package com.tencent.qqlive.mediaplayer.vr.context;

/** Stand-in for the Tencent player SDK's VR context (com.tencent.qqlive.mediaplayer.vr.context.VRContext): the display configuration of the VR view. */
public class VRContext {

    /** how the VR view is split into eyes; one view unless set otherwise */
    public static class DisplayConfig {
        private int splitCount = 1;
        private boolean changed;

        public int getSplitCount() {
            return splitCount;
        }

        /** true once after the configuration changed */
        public boolean needUpdate() {
            boolean result = changed;
            changed = false;
            return result;
        }
    }

    private final DisplayConfig displayConfig = new DisplayConfig();

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }
}
