package com.albenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application's start-up: MyApplication (the hot-fix entry) hands its lifecycle to MyApplicationLike, whose
 * onCreate sets up the process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theHotFixEntryHandsStartUpToTheDelegate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplicationLike.mContext);
        assertEquals("com.albenex", MyApplicationLike.CacheDirName);
        assertFalse(MyApplicationLike.VideoCacheDir.isEmpty());
        assertFalse("---".equals(MyApplicationLike.versionName));
        assertTrue(MyApplicationLike.isDexViliable);
        assertFalse(MyApplicationLike.isMainActive());
    }
}
