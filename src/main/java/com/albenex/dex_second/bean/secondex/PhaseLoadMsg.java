/*
 * Holds a parsed paged download response for a series: its metadata, the available definitions and
 * the current page of PhaseLoadBean items, and travels between components through Java
 * serialization. Only list and definition have setters; every other field is read through its
 * getter and otherwise keeps its declared default.
 */
package com.albenex.dex_second.bean.secondex;

import com.albenex.dex_second.bean.common.PhaseLoadBean;
import com.albenex.dex_second.bean.details.DefinitionEntity;
import com.albenex.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhaseLoadMsg<T> implements Serializable{

    /**
     * 分期下载接口解析类
     */
    private static final long serialVersionUID = 1L;

    private String title;//剧集名
    private String source;
    private String qulity;

    /**
     * Has no initializer, unlike the other Integer fields, so getTotal can return null.
     */
    private Integer total ;//剧集总数
    private Integer is_over = 0 ;//是否已完结
    private Integer is_sohu_download = 0;//是否可以搜狐视频下载
    private Integer aid = 0;
    private String file_type = "";//本资源片源类型
    private String source_all = "";//本集下载片源列表
    private Integer page_total = 0;//page_total 当页显示个数
    private List<String> year_list = new ArrayList<>();
    private ArrayList<DefinitionEntity> definition = new ArrayList<>();
    private ArrayList<PhaseLoadBean> list = new ArrayList<>();

    public ArrayList<PhaseLoadBean> getList() {
        return list;
    }

    public void setList(ArrayList<PhaseLoadBean> list) {
        this.list = list;
    }

    public ArrayList<DefinitionEntity> getDefinition() {
        return definition;
    }

    public void setDefinition(ArrayList<DefinitionEntity> definition) {
        this.definition = definition;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getSource_all() {
        return source_all;
    }



    public String getTitle() {
        return title;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getIs_sohu_download() {
        return is_sohu_download;
    }

    public Integer getPage_total() {
        return page_total;
    }

    public List<String> getYear_list() {
        return year_list;
    }

    /**
     * Replaces a null or empty qulity with "" and stores it back, so this call and every later
     * one, and any copy serialized afterwards, see "" rather than null.
     */
    public String getQuality() {
        if (StringUtils.isNullOrEmpty((CharSequence) qulity)) {
            qulity = "";
        }
        return qulity;
    }

    public Integer getAid() {
        return aid;
    }

    public Integer getIs_over() {
        return is_over;
    }

    public String getSource() {
        return source;
    }
}
