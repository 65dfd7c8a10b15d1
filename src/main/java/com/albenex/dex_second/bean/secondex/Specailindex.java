/*
 * Serializable holder for a title, description, media_id and total, all kept as strings and
 * exposed through getters only.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class Specailindex implements Serializable{
    private String title;
    private String description;
    private String media_id;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic.
     */
    private String total;
    public String getTitle() {
        return title;
    }
    public String getDescription() {
        return description;
    }
    public String getMedia_id() {
        return media_id;
    }
    public String getTotal() {
        return total;
    }
    
    
}
