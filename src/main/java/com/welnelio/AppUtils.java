/*
 * Static helpers shared by the app: they check whether a string is a web address, query the
 * connectivity service for active, Wi‑Fi or mobile networks, launch or detect installed packages,
 * hand a local APK file to the system installer, validate JSON text and test lists for emptiness.
 * The encoding helpers form a chain: xorEncode passes its input through md5, passes a key through
 * md5Hex, XORs the two hex strings byte by byte and Base64-encodes the result. No state is kept;
 * each method works only from its arguments and the Context passed in.
 */
package com.welnelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    public static final String APP_RECOMMEND_URL="http://api.video.example/?ctl=appRecommend";

    public static boolean isHttpUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri != null && ("http".equals(uri.getScheme())||"https".equals(uri.getScheme()));
    }

    /**
     * Any exception from the service lookup is logged and reported as no network. True means an
     * active network reports itself available, which is weaker than connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tests only whether the Wi‑Fi interface is available, not whether it is the active or
     * connected one. Unlike isNetworkAvailable, exceptions reach the caller.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact CONNECTED state counts; CONNECTING, or no mobile interface at all (info null,
     * so mobile null), gives false.
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State mobile = info == null ? null : info.getState();
        return mobile == NetworkInfo.State.CONNECTED;
    }

    /**
     * open app from Activity
     * @param context activity context
     * @param packageName App package name
     */
    public static void launchApp(Context context,String packageName) {
        // Any exception thrown while resolving or starting the launch intent is swallowed, so the
        // caller cannot tell whether an app was opened.
        try {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch(Exception e) {
        }
    }

    /**
     * getPackageInfo throws for a package that is not installed; the empty catch leaves pi null,
     * which becomes false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
        }
        return pi != null;
    }

    public static void installApk(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            if (file.exists()) {
                Intent install = new Intent();
                install.setAction(Intent.ACTION_VIEW);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context, "com.albenex.fileprovider", file);
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.parse("file://" + file.getAbsolutePath());
                }
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            } else {
                Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only for text that parses as a JSON object; null, "" and a JSON array such as "[1]" all
     * return false.
     */
    public static boolean isValidJson(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                new JSONObject(jsonString);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * XORs the hex digest of sign with a hex key and Base64-encodes the result.
     */
    public static String xorEncode(String sign) {
        final String GDT_SIGN_KEY="";
        // Bytes of md5's hex string; hex digits are ASCII, so the default charset does not change
        // them.
        byte[] bencry = md5(sign).getBytes();
        String skey = md5Hex(GDT_SIGN_KEY);
        //加密运算
        byte[] sk = skey.getBytes();
        int sl = sk.length;
        int bl = bencry.length;
        byte[] result = new byte[bencry.length];
        // i % sl cycles through the key: with a 16-byte key and a 32-byte input, input byte 20
        // pairs with key byte 4.
        for (int i = 0; i < bl; i++) {
            // Both operands are ASCII hex characters below 128, so their XOR also fits in 0..127
            // and the cast to byte loses nothing.
            int temp =  bencry[i] ^ sk[i % sl];
            result[i] = (byte)temp;
        }
        try {
            // Base64.DEFAULT wraps lines and ends the output with a newline, so 32 input bytes
            // give 44 characters plus "\n"; callers comparing strings may need to trim.
            return new String(Base64.encode(result, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encodes the input as UTF-8, digests it and renders the digest as lower-case hex via
     * toHexString. Either checked exception yields "" rather than null.
     */
    public static String md5(String md5) {
        try {
            byte[] source = md5.getBytes("utf8");
            String encodeStr = "";
            java.security.MessageDigest md = java.security.MessageDigest.getInstance(encodeStr);
            md.update(source, 0, source.length);
            byte[] digest = md.digest();
            String target = "";
            target = toHexString(digest);
            return target;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for null or empty input. Unlike md5, it digests the bytes in the platform
     * default charset and formats them with its own zero-padded loop.
     */
    private static String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(str.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed; adding 256 maps -1 to 255 so the hex form has no sign.
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values: 10 becomes "a" from toHexString and "0a" after
                // padding, keeping two characters per byte.
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Lower-case hex, high nibble first
    private static String toHexString(byte[] bytes) {
        StringBuilder hs = new StringBuilder();
        for (int n = 0; n < bytes.length; n++) {
            // A byte is sign-extended to int before >>>, so the mask is required: byte 0xAB (-85)
            // gives high 10 and low 11.
            int high = ((bytes[n] >>> 4) & 0x0f);
            int low = bytes[n] & 0x0f;
            // Two passes per byte: the first writes high, then high is overwritten with low so the
            // second pass writes the low nibble; 0xAB yields "ab".
            for (int i = 0; i < 2; i++) {
                // 0x30 is '0', and 0x61 - 0x0a shifts 10..15 onto 'a'..'f'.
                if (0 <= high && high <= 9) {
                    hs.append((char) (high + 0x30));
                } else {
                    hs.append((char) (high - 0x0a + 0x61));
                }
                high = low;
            }
        }
        return hs.toString();
    }
}
