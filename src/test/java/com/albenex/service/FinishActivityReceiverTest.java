package com.albenex.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The details page's finish broadcasts reach the handler that the receiver was built with.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishActivityReceiverTest {

    @Test
    public void bothFinishActionsPostTheMessageOthersDoNot() {
        final List<Integer> posted = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                posted.add(msg.what);
            }
        };
        FinishActivityReceiver receiver = new FinishActivityReceiver(handler, 9);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.albenex.play.finishAc"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.albenex.special.finishAc"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.albenex.other"));
        // a receiver built with message 0 sends nothing
        new FinishActivityReceiver(handler, 0).onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.albenex.play.finishAc"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, posted.size());
        assertEquals(9, (int) posted.get(0));
        assertEquals(9, (int) posted.get(1));
    }
}
