package com.qihoo.answer.sdk.export;

import java.util.Map;

/** Stand-in for the live quiz SDK's login result callback (com.qihoo.answer.sdk.export). */
public abstract class ILoginResultInterface {

    /** Result of a 360 account login. */
    public abstract void onResult(boolean success, String qid, String uniqueId, String k1st, String k2nd, String userName);

    /** Result of another account's login, as key/value pairs. */
    public abstract void onResult(boolean success, Map<String, String> data);
}
