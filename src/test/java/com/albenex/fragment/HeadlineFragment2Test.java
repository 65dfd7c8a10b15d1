package com.albenex.fragment;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.albenex.activity.ScreenServer;
import com.albenex.dex_second.activity.HeadlinePersonalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A headline account's page shows the account and lists its headlines, asked of the headline server by the account's
 * id.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineFragment2Test {
    private ScreenServer server;
    private ActivityController<HeadlinePersonalActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void accountsHeadlinesAskedByItsId() throws Exception {
        server = new ScreenServer().answer("toutiao", "{'status':'200','info':{'page':1,'pagesize':20,"
                + "'hl_personal':{'hl_name':'科技号','hl_share':''},'recommend':[{'name':'最新','floor':'1','py':'dy','list':["
                + "{'id':'101','title':'长河落日','media':'dy','pic_type':'2'}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadlinePersonalActivity.class)
                .putExtra("headline_id", "301");
        controller = Robolectric.buildActivity(HeadlinePersonalActivity.class, intent).setup();
        final HeadlinePersonalActivity activity = controller.get();
        waitUntil(() -> texts(activity).contains("长河落日"));
        assertTrue(server.asked("id", "301"));
        assertTrue(texts(activity).toString(), texts(activity).contains("科技号"));
    }
}
