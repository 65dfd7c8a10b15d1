package com.bestv.tracker;

import android.content.Context;

/** Stand-in for the BesTV tracker (com.bestv.tracker.Entry): statistics are neither kept nor sent. */
public class Entry {

    public static void init(Context context) {
    }
}
