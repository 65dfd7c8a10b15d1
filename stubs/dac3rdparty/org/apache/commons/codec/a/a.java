package dac3rdparty.org.apache.commons.codec.a;

import android.util.Base64;

/**
 * Stand-in for the Base64 codec that the PPTV log client carries as a renamed copy of Apache commons-codec
 * (dac3rdparty.org.apache.commons.codec.a.a): f encodes bytes as one line of standard Base64.
 */
public class a {

    public static String f(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
