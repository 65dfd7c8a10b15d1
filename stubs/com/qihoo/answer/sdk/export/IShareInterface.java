package com.qihoo.answer.sdk.export;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the live quiz SDK's host share hook (com.qihoo.answer.sdk.export). */
public interface IShareInterface {
    void doShare(Context context, Bundle params, IShareResultInterface callback);
}
