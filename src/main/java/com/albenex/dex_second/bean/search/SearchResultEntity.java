/*
 * Target of Gson parsing for the search-result response: status, notice and an info block with an
 * actor value, a total and a list of product items. getActor turns the untyped actor value into an
 * SRActorItem when it is present.
 */
package com.albenex.dex_second.bean.search;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 搜索的结果集
 */
public class SearchResultEntity {

    private String status;
    private String notice;
    private InfoEntity info;

    public String getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }

    public InfoEntity getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "SearchResultEntity{" +
                "info=" + info +
                ", status='" + status + '\'' +
                ", notice='" + notice + '\'' +
                '}';
    }

    public static class InfoEntity {

        /**
         * Kept as Object so Gson accepts any JSON shape here; a JSON object is stored as a
         * LinkedTreeMap.
         */
        private Object actor;
        /**
         * Left at 0 if the response has no total. It is a separate value from the size of list.
         */
        private int total;
        private List<SRProductItem> list;

        public int getTotal() {
            return total;
        }

        /**
         * Returns a new SRActorItem on every call, copying all nine keys including is_web and
         * webUrl. Anything other than a map, including null, yields null. A key holding a
         * non-String value throws ClassCastException at its cast.
         */
        public SRActorItem getActor() {
            if (this.actor instanceof LinkedTreeMap) {
                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) this.actor;
                SRActorItem actor = new SRActorItem();
                actor.setName((String) linkedTreeMap.get("name"));
                actor.setPic((String) linkedTreeMap.get("pic"));
                actor.setBlood((String) linkedTreeMap.get("blood"));
                actor.setAstrology((String) linkedTreeMap.get("astrology"));
                actor.setBirthday((String) linkedTreeMap.get("birthday"));
                actor.setId((String) linkedTreeMap.get("id"));
                actor.setRepr((String) linkedTreeMap.get("repr"));
                actor.setIs_web((String) linkedTreeMap.get("is_web"));
                actor.setWebUrl((String) linkedTreeMap.get("webUrl"));
                return actor;
            }
            return null;
        }

        public List<SRProductItem> getList() {
            return list;
        }

        /**
         * Prints actor as the raw stored value, such as the map's own text, and not as a converted
         * SRActorItem.
         */
        @Override
        public String toString() {
            return "InfoEntity{" +
                    "actor=" + actor +
                    ", total=" + total +
                    ", list=" + list +
                    '}';
        }
    }
}
