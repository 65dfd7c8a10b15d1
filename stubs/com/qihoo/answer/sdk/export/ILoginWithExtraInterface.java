package com.qihoo.answer.sdk.export;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the live quiz SDK's host login hook with the page's extra parameters (com.qihoo.answer.sdk.export). */
public interface ILoginWithExtraInterface {
    boolean doLogin(Context context, Bundle extra, ILoginResultInterface callback);
}
