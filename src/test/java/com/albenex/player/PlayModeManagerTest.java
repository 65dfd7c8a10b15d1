package com.albenex.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albenex.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The network check every player view runs before it plays: no network, Wi-Fi, and mobile data with and
 * without the user's permission each lead to their own callback, with the mode last set.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayModeManagerTest {

    private Context context;
    private final List<String> calls = new ArrayList<String>();

    private final PlayModeManager.PlayModeCallback callback = new PlayModeManager.PlayModeCallback() {
        @Override
        public void onNoNetwork() {
            calls.add("none");
        }

        @Override
        public void onAuthorizedPlay(int mode) {
            calls.add("mobile-allowed " + mode);
        }

        @Override
        public void onUnauthorized() {
            calls.add("mobile-refused");
        }

        @Override
        public void onMobileData(int mode) {
            calls.add("wifi " + mode);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void eachNetworkStateLeadsToItsCallback() {
        network(null);
        PlayModeManager.getInstance().setMode(2).dispatchPlay(context, callback);

        network(ConnectivityManager.TYPE_WIFI);
        PlayModeManager.getInstance().dispatchPlay(context, callback);

        network(ConnectivityManager.TYPE_MOBILE);
        SharedPrefsUtil.setOpenMobileDownload(context, false);
        PlayModeManager.getInstance().dispatchPlay(context, callback);

        SharedPrefsUtil.setOpenMobileDownload(context, true);
        PlayModeManager.getInstance().setMode(3).dispatchPlay(context, callback);

        assertEquals("[none, wifi 2, mobile-refused, mobile-allowed 3]", calls.toString());
    }
}
