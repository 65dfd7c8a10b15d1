/*
 * Holds a status code plus info and floor sections in one lazily created shared instance.
 * getInstance creates it on the first call, and setInstance swaps in another object, after which
 * every getInstance caller gets that one until it is replaced again. InfoEntity finds per-floor
 * entries in its CustomchannelEntity list by comparing floor names. FloorEntity carries a plain
 * list of strings.
 */
package com.albenex.bean;

import java.util.ArrayList;
import java.util.List;

public class AdCustomListEntity {

    private int status;
    private InfoEntity info;
    private FloorEntity floor;
    private static AdCustomListEntity INSTANCE;

    /**
     * Private so outside code cannot call new; getInstance creates the shared object.
     */
    private AdCustomListEntity() {

    }

    public static AdCustomListEntity getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new AdCustomListEntity();
        }

        return INSTANCE;
    }

    /**
     * Replaces the static shared instance rather than this object's fields, and it can be called
     * on any instance.
     */
    public void setInstance(AdCustomListEntity adCustomListEntity){
        AdCustomListEntity.INSTANCE = adCustomListEntity;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public void setFloor(FloorEntity floor) {
        this.floor = floor;
    }

    public int getStatus() {
        return status;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public FloorEntity getFloor() {
        return floor;
    }

    @Override
    public String toString() {
        return "AdCustomListEntity{" +
                "status=" + status +
                ", info=" + info +
                ", floor=" + floor +
                '}';
    }

    /**
     * Top-level floor section holding only a list of strings, separate from the per-floor items
     * reached through InfoEntity.
     */
    public static class FloorEntity {
        private List<String> customchannel;

        public void setCustomchannel(List<String> customchannel) {
            this.customchannel = customchannel;
        }

        public List<String> getCustomchannel() {
            return customchannel;
        }

        @Override
        public String toString() {
            return "FloorEntity{" +
                    "customchannel=" + customchannel +
                    '}';
        }
    }

    public static class InfoEntity {

        private CustomchannelEntity customchannel;

        public void setCustomchannel(CustomchannelEntity customchannel) {
            this.customchannel = customchannel;
        }

        public CustomchannelEntity getCustomchannel() {
            return customchannel;
        }

        /**
         * Returns the first item whose getFloor equals floorName, or null when customchannel, its
         * floors list or a match is missing; floorName must be non-null because equals is called
         * on it.
         */
        public ItemEntity getCustomChannelAdType(String floorName) {
            if (customchannel != null) {
                List<ItemEntity> floors = customchannel.getFloors();
                if (floors != null) {
                    for (ItemEntity item : floors) {
                        if (floorName.equals(item.getFloor())) {
                            return item;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Same search as getCustomChannelAdType but returns the matching item's ad list, and a new
         * empty ArrayList instead of null when no item matches.
         */
        public List<ItemEntity.AdEntity> getCustomChannelByFloor(String floorName){
            if(customchannel != null){
                List<ItemEntity> floors = customchannel.getFloors();
                if(floors != null){
                    for(ItemEntity item : floors){
                        if(floorName.equals(item.getFloor())){
                            return item.getAdList();
                        }
                    }
                }
            }
            return new ArrayList<>();
        }


        @Override
        public String toString() {
            return "InfoEntity{" +
                    "customchannel=" + customchannel +
                    '}';
        }

        /**
         * Wraps the list of ItemEntity floors that InfoEntity's lookups scan in order.
         */
        public static class CustomchannelEntity {

            private List<ItemEntity> floors;

            public void setFloors(List<ItemEntity> floors) {
                this.floors = floors;
            }

            public List<ItemEntity> getFloors() {
                return floors;
            }

            @Override
            public String toString() {
                return "CustomchannelEntity{" +
                        "floors=" + floors +
                        '}';
            }
        }

    }
}
