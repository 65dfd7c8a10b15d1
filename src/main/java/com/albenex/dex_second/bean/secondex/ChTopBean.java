/*
 * Serializable holder for a popup's filter data: a channel string, a recommend value whose type T
 * the caller chooses, and five lists of ChPopItemBeam (category, district, station, year, state).
 * Each setter stores the reference it is given, and any field never set stays null.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

/**
 * 找电影 / 找电视剧等顶部弹窗的基类的bean
 */

public class ChTopBean<T> implements Serializable {

    private String channel;

    /**
     * T has no Serializable bound, so the bean serializes only when the T value and every list
     * element are serializable.
     */
    private T category_recommend;

    private List<ChPopItemBeam> category;

    private List<ChPopItemBeam> district;

    private List<ChPopItemBeam> station;

    private List<ChPopItemBeam> year;

    private List<ChPopItemBeam> state;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public T getCategory_recommend() {
        return category_recommend;
    }

    public void setCategory_recommend(T category_recommend) {
        this.category_recommend = category_recommend;
    }

    public List<ChPopItemBeam> getCategory() {
        return category;
    }

    public void setCategory(List<ChPopItemBeam> category) {
        this.category = category;
    }

    public List<ChPopItemBeam> getDistrict() {
        return district;
    }

    public void setDistrict(List<ChPopItemBeam> district) {
        this.district = district;
    }

    public List<ChPopItemBeam> getStation() {
        return station;
    }

    public void setStation(List<ChPopItemBeam> station) {
        this.station = station;
    }

    public List<ChPopItemBeam> getYear() {
        return year;
    }

    public void setYear(List<ChPopItemBeam> year) {
        this.year = year;
    }

    public List<ChPopItemBeam> getState() {
        return state;
    }

    public void setState(List<ChPopItemBeam> state) {
        this.state = state;
    }
}
