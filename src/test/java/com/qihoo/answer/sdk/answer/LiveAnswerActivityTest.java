package com.qihoo.answer.sdk.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.lightsky.video.cloudplayer.CloudPlayer;
import com.qihoo.answer.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The live quiz page: the quiz web page over the live stream, stopped for a phone call and played again after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAnswerActivityTest {

    @Test
    public void showsTheQuizOverTheStreamAndPausesItForAPhoneCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAnswerActivity.class)
                .putExtra(LiveAnswerActivity.KEY_PLAY_URL, "rtmp://live.example/quiz")
                .putExtra(LiveAnswerActivity.KEY_LOAD_URL, "https://dati.answer.example/live");
        LiveAnswerActivity activity = Robolectric.buildActivity(LiveAnswerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AnswerViewLayout webRoot = (AnswerViewLayout) activity.findViewById(R.id.answer_webview_root);
        assertSame(activity.webView, webRoot.getChildAt(0));
        assertEquals("https://dati.answer.example/live", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(isPlaying(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.answer_player_cover).getVisibility());

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isPlaying(activity));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isPlaying(activity));
    }

    private static boolean isPlaying(LiveAnswerActivity activity) throws Exception {
        Field playerField = LiveAnswerActivity.class.getDeclaredField("player");
        playerField.setAccessible(true);
        Field playing = CloudPlayer.class.getDeclaredField("playing");
        playing.setAccessible(true);
        return playing.getBoolean(playerField.get(activity));
    }
}
