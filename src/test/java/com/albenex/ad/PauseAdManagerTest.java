package com.albenex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's pause ad manager (Baidu's interstitial) after the player let it go.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseAdManagerTest {

    private final List<String> events = new ArrayList<>();

    private final PauseAdManager.PauseAdListener listener = new PauseAdManager.PauseAdListener() {
        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdFailed() {
            events.add("failed");
        }

        @Override
        public void onAdClick() {
            events.add("click");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }
    };

    @Test
    public void releasedManagerAsksNothingUntilInitAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PauseAdManager manager = PauseAdManager.getInstance();
        manager.init(activity);
        manager.release();
        manager.setListener(listener);
        manager.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
        assertNotSame(manager, PauseAdManager.getInstance());
    }
}
