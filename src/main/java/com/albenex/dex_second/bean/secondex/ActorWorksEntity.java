/*
 * Holds one actor work row as serializable fields with getters only. Apart from flag, which the
 * one-argument constructor sets, no code here writes any field, so the values must be filled in
 * some other way. toString lists every field except height.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class ActorWorksEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int media_id;
	private String title;
	private String actor;
	private String score;
	private String type;
	private String media;
	private String pic;
	private String role_name;

	
	private String latest;
	
	private int height;
	
	/**
	 * This is the only field the class itself assigns; the no-argument constructor leaves it at 0.
	 */
	private int flag;
	
	public int getHeight() {
		return height;
	}

	public int getFlag() {
		return flag;
	}

	public int getMedia_id() {
		return media_id;
	}

	public String getTitle() {
		return title;
	}

	public String getActor() {
		return actor;
	}

	public String getScore() {
		return score;
	}

	public String getType() {
		return type;
	}

	public String getMedia() {
		return media;
	}

	public String getPic() {
		return pic;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getTall() {
		return tall;
	}

	public String getLatest() {
		return latest;
	}

	private String tall;

	public ActorWorksEntity() {

	}
	

	@Override
	public String toString() {
		return "ActorWorksEntity [media_id=" + media_id + ", title=" + title
				+ ", actor=" + actor + ", score=" + score + ", type=" + type
				+ ", media=" + media + ", pic=" + pic + ", role_name="
				+ role_name + ", tall=" + tall + ", latest=" + latest
				+ ", flag=" + flag + "]";
	}

	/**
	 * Builds an instance whose only non-default value is flag; every other field stays null or 0.
	 */
	public ActorWorksEntity(int flag) {
		
		this.flag = flag;
	}

}
