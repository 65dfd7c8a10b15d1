package com.mivaro.oneplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器的共享配置
 */
public class PreferencesUtils {

    public static final String PREFERENCES_NAME = "oneplayer_preferences";

    public static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取到的 editor 写完后自动提交
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return new AutoCommitEditor(getPreferences(context).edit());
    }

    public static void setPreferences(Context context, String fileName, String key, String value) {
        context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    private static class AutoCommitEditor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor editor;

        AutoCommitEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            editor.putString(key, value).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, java.util.Set<String> values) {
            editor.putStringSet(key, values).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            editor.putInt(key, value).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            editor.putLong(key, value).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            editor.putFloat(key, value).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            editor.remove(key).apply();
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            editor.clear().apply();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
