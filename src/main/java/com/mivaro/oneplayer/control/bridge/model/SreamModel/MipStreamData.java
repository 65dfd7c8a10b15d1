package com.mivaro.oneplayer.control.bridge.model.SreamModel;

import java.util.ArrayList;

/**
 * 点播/直播播放串数据，带码流列表
 */
public class MipStreamData extends BaseStreamData {
    private ArrayList<BaseBitStreamItem> bitList = new ArrayList<>();

    public ArrayList<BaseBitStreamItem> getBitList() {
        return bitList;
    }

    public void setBitList(ArrayList<BaseBitStreamItem> bitList) {
        this.bitList = bitList;
    }
}
