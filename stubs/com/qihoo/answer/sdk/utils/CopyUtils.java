package com.qihoo.answer.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/** Stand-in for the live quiz SDK's clipboard helper (com.qihoo.answer.sdk.utils). */
public class CopyUtils {

    /** copies text to the clipboard; shows tip when one is given */
    public static void doCopy(Context context, String text, String tip) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.showShort(context, tip);
        }
    }
}
