package com.tencent.bugly.beta;

/**
 * Stand-in for the Tencent Bugly upgrade SDK's Beta (the served package fetches patches from
 * Bugly's servers): no patch service, so installing its Tinker hook does nothing.
 */
public class Beta {

    public static void installTinker(Object applicationLike) {
    }
}
