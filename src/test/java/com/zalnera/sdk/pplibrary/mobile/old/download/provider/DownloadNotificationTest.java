package com.zalnera.sdk.pplibrary.mobile.old.download.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalnera.sdk.base.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {

    @Test
    public void tappingADownloadNotificationOpensTheDownloadList() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadInfo info = new DownloadInfo();
        info.mId = 7;
        info.mMimeType = "video/mp4";

        new DownloadNotification(context).updateNotification(info);

        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertNotNull(n);
        assertNotNull(n.contentIntent);
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("android.intent.action.DOWNLOAD_LIST_PPTV", tap.getAction());
        assertEquals(7, tap.getIntExtra("_id", -1));
    }
}
