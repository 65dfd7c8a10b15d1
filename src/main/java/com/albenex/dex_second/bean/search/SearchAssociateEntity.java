/*
 * Target of Gson parsing for the suggestion response: status, notice and an info block holding an
 * actor value and a list of suggestion items.
 */
package com.albenex.dex_second.bean.search;

import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 搜索的联想结果集
 */
public class SearchAssociateEntity {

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

    public static class InfoEntity {

        /**
         * Declared as Object, so Gson stores whatever JSON value arrives here; a JSON object
         * becomes a LinkedTreeMap.
         */
        private Object actor;
        private List<SAssociateItem> list;

        public void setList(List<SAssociateItem> list) {
            this.list = list;
        }

        /**
         * Builds a new SRActorItem on every call by copying seven keys from the map. is_web and
         * webUrl are not copied and stay null. Any non-map value gives null. A key whose value is
         * not a String makes its cast throw ClassCastException.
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
                return actor;
            }
            return null;
        }

        public List<SAssociateItem> getList() {
            return list;
        }

    }
}
