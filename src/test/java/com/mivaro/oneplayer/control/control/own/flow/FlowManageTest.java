package com.mivaro.oneplayer.control.control.own.flow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowManageTest {

    @Test
    public void transitionsFollowTheFlowRules() {
        FlowManage flow = new FlowManage();
        assertTrue(flow.isCurrentInitialize());

        flow.setAndGoPlayMainVideo();
        flow.setAndGoPause();
        flow.setAndGoPause();
        assertTrue(flow.isCurrentPause());
        flow.recoverPreFlow();
        assertTrue(flow.isCurrentPlayMainVideo());

        flow.setAndGoStop(1);
        flow.setAndGoStop(4);
        assertTrue(flow.isCurrentCarrierStop());
        assertTrue(flow.isPreStop());
        assertFalse(flow.isPreCarrierStop());

        flow.setAndGoPreStart(false);
        flow.setNextPlayPreAd();
        flow.setAndGoPreStart(false);
        assertTrue(flow.isPlayingPreAd());
        assertTrue(flow.isPrePreStart());
    }
}
