package com.albenex.dex_second.bean.secondex;

import com.albenex.activity.sohu.bean.ValsaRo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 序列化map类
 */

public class SerializableMap implements Serializable {
    
    /**
     * Wrapping the maps lets them travel as one Serializable value. This works only if the map
     * implementations, ChPopItemBeam and ValsaRo are serializable. Unset maps stay null.
     */
    private Map<Integer,List<ChPopItemBeam>> map;
    
    private Map<String,String> detailsDataMap;

    private Map<String, ValsaRo> soHuMaps;
    
    public Map<String, ValsaRo> getSoHuMaps() {
        return soHuMaps;
    }

    public void setSoHuMaps(Map<String, ValsaRo> soHuMaps) {
        this.soHuMaps = soHuMaps;
    }

    public Map<String, String> getDetailsDataMap() {
        return detailsDataMap;
    }

    public void setDetailsDataMap(Map<String, String> detailsDataMap) {
        this.detailsDataMap = detailsDataMap;
    }

    public Map<Integer, List<ChPopItemBeam>> getMap() {
        return map;
    }

    public void setMap(Map<Integer, List<ChPopItemBeam>> map) {
        this.map = map;
    }
}
