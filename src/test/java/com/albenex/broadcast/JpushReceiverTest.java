package com.albenex.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.albenex.activity.DetailsFragmentActivity;
import com.albenex.activity.MainActivity;
import com.albenex.activity.MyApplication;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A custom push message becomes a notification that opens the pushed video's details over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    @After
    public void tearDown() {
        MyApplication.pushEnabled = true;
    }

    private static Intent message(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "New episodes");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        return intent;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void videoPushOpensItsDetailsAboveTheMainScreen() {
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                message("{\"Title\":\"Show\",\"MesType\":\"1\",\"Type\":\"tv\",\"Id\":\"5\"}"));

        Notification notification = shadowOf(notifications()).getNotification(30005);
        assertNotNull(notification);
        assertEquals("New episodes", notification.tickerText);
        assertNotNull(notification.contentView);
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, opened.length);
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(DetailsFragmentActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(5, opened[1].getIntExtra("TvId", -1));
        assertEquals("tv", opened[1].getStringExtra("TvType"));
        assertEquals("m1", opened[1].getStringExtra("pushid"));
    }

    @Test
    public void noNotificationWhenPushIsOffOrTheMessageLacksATitle() {
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                message("{\"MesType\":\"1\",\"Type\":\"tv\",\"Id\":\"5\"}"));
        assertNull(shadowOf(notifications()).getNotification(30005));

        MyApplication.pushEnabled = false;
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                message("{\"Title\":\"Show\",\"MesType\":\"1\",\"Type\":\"tv\",\"Id\":\"5\"}"));
        assertNull(shadowOf(notifications()).getNotification(30005));
    }
}
