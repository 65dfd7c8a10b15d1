package com.albenex.activity;

import android.app.Application;

/**
 * Temporary: Robolectric takes this class (Test + the manifest's application name) for the application while
 * com.albenex.activity.MyApplication and its delegate MyApplicationLike (in the core ring) are not in the build.
 * Delete this file when the ring enters the build, so that tests run through the app's own start-up.
 */
public class TestMyApplication extends Application {
}
