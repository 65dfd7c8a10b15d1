package com.pelvivia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.pelvivia.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics module's device id and its parameters (a stored value, else the manifest's meta-data).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void deviceIdIsKeptForTheAppAndItsActivities() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        String id = Statistics.getDeviceId(app);
        assertEquals(36, id.length());
        assertEquals(id, Statistics.getDeviceId(activity));
        assertEquals("UNKNOWN", Statistics.getDeviceId(null));
    }

    @Test
    public void parameterIsTheStoredValueElseTheManifestMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        String key = "com.prinomex.yingshigame.glide.KmGlideModule";
        assertEquals("GlideModule", Statistics.getAppTJParam(app, key));
        PreferenceUtil.getPreferences(app, "tj2345_common").edit().putString(key, "stored").commit();
        assertEquals("stored", Statistics.getAppTJParam(app, key));
        assertNull(Statistics.getAppTJParam(app, ""));
        assertTrue(Statistics.getAppTJParam(app, "no.such.key") == null);
    }
}
