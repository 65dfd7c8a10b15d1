/*
 * Loads a native library on first use of the class and exposes one native method returning a
 * string.
 */
package cn.tellavan;

import android.content.Context;

public class JniClientPPTV {

    public static int version = 1;

    static {
        System.loadLibrary("PPTVMMANDKSignature");
    }

    public static native String MDString(String deviceId, Context context , String salt);

}
