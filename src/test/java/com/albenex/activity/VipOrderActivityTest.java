package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.albenex.R;
import com.albenex.util.AccountHelper;
import com.google.gson.Gson;
import com.zendevan.UserCenterManager;
import com.zendevan.model.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The paid-films orders: for a signed-in user, the order server's current and past orders on their two tabs, an
 * order's details on their own screen; with no user, only a prompt to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOrderActivityTest {
    private ScreenServer server;
    private ActivityController<VipOrderActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void signedInUserSeesCurrentAndPastOrders() throws Exception {
        server = new ScreenServer().answer("order/getOrderList", "{'status':'200','info':{"
                + "'in':[{'title':'长河落日','coin':'30','status':'1','media_id':'101','media_type':'dy','image':''}],"
                + "'out':[{'title':'山海之间','coin':'20','status':'2','media_id':'102','media_type':'dy','image':''}]}}");
        AccountHelper.initUserCenter(RuntimeEnvironment.getApplication());
        UserCenterManager.getInstance().onLogin(true, new Gson().fromJson("{'phone':'13800000000'}", User.class),
                "I=i=77&m=300&t=1");

        controller = Robolectric.buildActivity(VipOrderActivity.class).setup();
        final VipOrderActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("长河落日"));
        assertTrue(server.asked("act", "getOrderList"));

        // an order's "more" opens its details, which the details screen shows
        android.view.View more = null;
        for (android.view.View v : allViews(activity.getWindow().getDecorView())) {
            if (v.getId() == R.id.more_layout && more == null) more = v;
        }
        more.performClick();
        android.content.Intent details = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(VipOrderDetailsActivity.class.getName().equals(details.getComponent().getClassName()));
        VipOrderDetailsActivity detailsScreen = Robolectric.buildActivity(VipOrderDetailsActivity.class, details).setup().get();
        assertTrue(texts(detailsScreen).toString(), texts(detailsScreen).containsAll(java.util.Arrays.asList("点播《长河落日》", "30影币")));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1, false);
        waitUntil(() -> texts(activity).contains("山海之间"));
    }

    @Test
    public void recreatedScreenKeepsOnePagePerTab() throws Exception {
        server = new ScreenServer().answer("order/getOrderList", "{'status':'200','info':{"
                + "'in':[{'title':'长河落日','coin':'30','status':'1','media_id':'101','media_type':'dy','image':''}],'out':[]}}");
        AccountHelper.initUserCenter(RuntimeEnvironment.getApplication());
        UserCenterManager.getInstance().onLogin(true, new Gson().fromJson("{'phone':'13800000000'}", User.class),
                "I=i=77&m=300&t=1");
        controller = Robolectric.buildActivity(VipOrderActivity.class).setup();
        waitUntil(() -> texts(controller.get()).contains("长河落日"));

        controller.recreate();
        final VipOrderActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("长河落日"));
        int current = 0;
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof com.albenex.fragment.VipBuyingFragment) current++;
        }
        org.junit.Assert.assertEquals(1, current);
    }

    private static java.util.List<android.view.View> allViews(android.view.View view) {
        java.util.List<android.view.View> all = new java.util.ArrayList<>();
        all.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.addAll(allViews(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    @Test
    public void withoutUserItOnlyAsksToSignIn() throws Exception {
        server = new ScreenServer();
        controller = Robolectric.buildActivity(VipOrderActivity.class).setup();
        ScreenServer.waitFor(500);
        assertTrue("请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.isEmpty());
    }
}
