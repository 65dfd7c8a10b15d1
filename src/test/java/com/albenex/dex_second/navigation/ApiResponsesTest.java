package com.albenex.dex_second.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the follow, like and short-video answers of the server are read. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponsesTest {

    @Test
    public void onlyStatus200Succeeds() {
        assertTrue(ApiResponses.isSuccess("{\"status\":200,\"info\":{}}"));
        assertFalse(ApiResponses.isSuccess("{\"status\":500,\"notice\":\"busy\"}"));
        assertFalse(ApiResponses.isSuccess("not json"));
    }

    @Test
    public void infoAndNoticeAreTakenOutOfTheBody() {
        assertEquals("{\"list\":[\"a\",\"b\"]}", ApiResponses.getInfoJson("{\"status\":200,\"info\":{\"list\":[\"a\",\"b\"]}}"));
        assertEquals("busy", ApiResponses.getNotice("{\"status\":500,\"notice\":\"busy\"}"));
        assertEquals("", ApiResponses.getNotice("{\"status\":500}"));
    }
}
