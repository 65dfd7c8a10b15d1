package com.mivaro.oneplayer.commonutils.control.model;

import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class BoxPlayInfoTest {

    @Test
    public void respTypeOneWithoutVodItemsHasNoStreams() {
        BoxPlayInfo info = new Gson().fromJson("{\"data\":{\"respType\":1}}", BoxPlayInfo.class);

        assertNull(info.getBitStreamList());
        assertNull(info.getFts());
    }
}
