/*
 * Keeps one process-wide AudioManager in a static field, created lazily from a Context and torn
 * down by release. release first nulls the manager's internal context by reflection, then abandons
 * audio focus, then drops the static reference, so the next getAudioManager call builds a fresh
 * instance.
 */
package com.albenex.dex_second.detail.helper;

import android.content.Context;
import android.media.AudioManager;

import com.albenex.util.LogUtil;

import java.lang.reflect.Field;

public class AudioManagerHolder {
    public static volatile AudioManager audioManager;

    public static void initAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first call, or the first after release, uses the passed Context; later calls return
     * the held instance.
     */
    public static AudioManager getAudioManager(Context context) {
        if (audioManager == null) {
            initAudioManager(context);
        }
        return audioManager;
    }

    public static void release() {
        if (audioManager == null) {
            return;
        }
        clearContextField();//必须在下面的代码之前，不然找不到field

        audioManager.abandonAudioFocus(null);

        audioManager = null;
    }

    private static void clearContextField(){
        Field[]  filed = audioManager.getClass().getDeclaredFields();
        String[] names = new String[filed.length];
        Object[] values = new Object[filed.length];
        try {
            // Makes every declared field readable so the loop can read each value; if mContext is
            // absent, the catch prints the error and nothing is logged.
            Field.setAccessible(filed, true);
            //处理audioManager的变量
            Field audioContext = audioManager.getClass().getDeclaredField("mContext");
            audioContext.setAccessible(true);
            audioContext.set(audioManager,null);
            for (int i = 0; i < names.length; i++) {
                names[i] = filed[i].getName();
                values[i] = filed[i].get(audioManager);
                LogUtil.debug("", "name : " + names[i] + " value: " + values[i]);
                System.out.println(values[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
