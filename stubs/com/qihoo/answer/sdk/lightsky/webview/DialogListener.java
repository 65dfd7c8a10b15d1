package com.qihoo.answer.sdk.lightsky.webview;

import android.content.DialogInterface;

/** Stand-in for the live quiz SDK's dialog listener of a web page (com.qihoo.answer.sdk.lightsky.webview). */
public interface DialogListener {
    void onDialogPositive(DialogInterface dialog);

    void onDialogNegative(DialogInterface dialog);
}
