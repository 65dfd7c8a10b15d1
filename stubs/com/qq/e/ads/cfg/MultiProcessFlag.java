package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT SDK's multi-process switch (no registry serves the SDK).
 */
public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean flag) {
        multiProcess = flag;
    }
}
