package com.zendevan.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zendevan.activity.AccountProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared account store (AccountProvider) and the SMS code reader (SmsCodeReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreAndSmsTest {

    @Test
    public void accountsInsertedThroughTheProviderAreReadBack() {
        Robolectric.setupContentProvider(AccountProvider.class, AccountProvider.authority);
        Uri uri = Uri.parse("content://" + AccountProvider.authority + "/" + AccountProvider.ACCOUNT_PATH);
        ContentValues values = new ContentValues();
        values.put("appName", "video");
        values.put("cookie", "I=abc");
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
        assertTrue(row.toString(), row.toString().startsWith(uri.toString() + "/"));

        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, "appName=?", new String[]{"video"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("I=abc", cursor.getString(cursor.getColumnIndex("cookie")));
        }
    }

    /** An SMS-DELIVER PDU from +13812345678 whose text is sent as UCS-2. */
    private static byte[] pdu(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = text.getBytes("UTF-16BE");
        out.write(new byte[]{0x00, 0x04, 0x0B, (byte) 0x91, 0x31, 0x18, 0x32, 0x54, 0x76, (byte) 0xF8, 0x00, 0x08,
                0x52, 0x10, 0x01, 0x00, 0x00, 0x00, 0x00, (byte) body.length});
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void theSixDigitCodeOfAnSmsIsHandedOnAndOtherNumbersAreNot() throws Exception {
        final List<String> codes = new ArrayList<>();
        SmsCodeReceiver receiver = new SmsCodeReceiver(RuntimeEnvironment.getApplication());
        receiver.setListener(verCode -> codes.add(verCode));
        receiver.register();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("验证码123456，5分钟内有效"), pdu("订单号1234567"), pdu("您的验证码是 654321")});
        RuntimeEnvironment.getApplication().sendBroadcast(sms, "android.permission.BROADCAST_SMS");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        receiver.unregister();

        assertEquals("[123456, 654321]", codes.toString());
    }
}
