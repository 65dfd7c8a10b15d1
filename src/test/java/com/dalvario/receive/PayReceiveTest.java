package com.dalvario.receive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalvario.net.HttpClient;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

/**
 * The pay receiver keeps each order notice and sends it to the pay server until the server says ok.
 */
@RunWith(RobolectricTestRunner.class)
public class PayReceiveTest {
    private final List<String> posted = new CopyOnWriteArrayList<>();
    private volatile String answer = "ok";
    private volatile Thread sender;
    /** when set, the server answers only after the test releases it */
    private volatile Semaphore gate;

    private void useServer() throws Exception {
        Field instance = HttpClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new HttpClient() {
            @Override
            public String post(String url, List<? extends NameValuePair> params) {
                sender = Thread.currentThread();
                posted.add(url + " " + params);
                if (gate != null) {
                    gate.acquireUninterruptibly();
                }
                return answer;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Field instance = HttpClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private String orders(Context context) throws InterruptedException {
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // the sender handles the server's answer after the post returns, then pauses before the next notice
        for (int i = 0; i < 100 && sender.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return PreferenceManager.getDefaultSharedPreferences(context).getString("orders", null);
    }

    @Test
    public void anOrderNoticeIsSentAndDroppedOnceTheServerSaysOk() throws Exception {
        useServer();
        Context context = RuntimeEnvironment.getApplication();
        new PayReceive().onReceive(context, new Intent("com.dalvario.NOTIFY_SERVER").putExtra("notify_param", "{\"order\":\"o1\"}"));

        assertEquals("", orders(context));
        assertEquals("[https://pay.example/ecopay/notify_url.php [order=o1]]", posted.toString());
    }

    @Test
    public void anUnacceptedNoticeStaysForTheNextTry() throws Exception {
        answer = "fail";
        useServer();
        Context context = RuntimeEnvironment.getApplication();
        new PayReceive().onReceive(context, new Intent("com.dalvario.NOTIFY_SERVER").putExtra("notify_param", "{\"order\":\"o2\"}"));

        assertEquals("{\"order\":\"o2\"}###", orders(context));
    }

    @Test
    public void anOrderArrivingWhileTheCacheIsSentStaysForTheNextTry() throws Exception {
        gate = new Semaphore(0);
        useServer();
        Context context = RuntimeEnvironment.getApplication();
        PayReceive receiver = new PayReceive();
        receiver.onReceive(context, new Intent("com.dalvario.NOTIFY_SERVER").putExtra("notify_param", "{\"order\":\"o1\"}"));
        for (int i = 0; i < 100 && posted.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // o2 comes while the server has o1 and not yet answered
        receiver.onReceive(context, new Intent("com.dalvario.NOTIFY_SERVER").putExtra("notify_param", "{\"order\":\"o2\"}"));
        gate.release();

        assertEquals("{\"order\":\"o2\"}###", orders(context));
    }
}
