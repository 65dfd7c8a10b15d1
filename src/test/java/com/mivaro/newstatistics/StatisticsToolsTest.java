package com.mivaro.newstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.mivaro.newstatistics.core.StatisticsDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StatisticsToolsTest {

    @Test
    public void eventsQueueWhileTheAppIsShownAndAreReportedWhenItLeaves() {
        Application application = RuntimeEnvironment.getApplication();
        StatisticsTools.getBuilder().setDebug(false).setAppKey("key").setReportPolicy(1).start(application);
        StatisticsDispatcher dispatcher = StatisticsDispatcher.getInstance(application);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        int queued = dispatcher.pending();

        StatisticsTools.trackPage("home", "", "p1");
        StatisticsTools.trackCustomEvent("click", "home", "button", "k", "v");

        assertEquals(queued + 2, dispatcher.pending());
        assertTrue(StatisticsTools.checkEvent("click", "home"));
        assertFalse(StatisticsTools.checkEvent("click", "detail"));

        activity.pause().stop();

        assertEquals(0, dispatcher.pending());
    }
}
