/*
 * Serializable holder for an actor, media, numeric id and title, with getters and no setters.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class SearchAssociateInfo implements Serializable {

	private static final long serialVersionUID = 11L;
	private String actor;
	public String getActor() {
        return actor;
    }


    public String getMedia() {
        return media;
    }


    /**
     * Integer rather than int, so this returns null when no id was set.
     */
    public Integer getId() {
        return id;
    }


    public String getTitle() {
        return title;
    }

    private String media;
	private Integer id;
	private String title;

	/**
	 * Lists media, id and title; actor is not part of this text.
	 */
	@Override
	public String toString() {
		return "SearchAssociateInfo [media=" + media + ", id=" + id
				+ ", title=" + title + "]";
	}
	
	

}
