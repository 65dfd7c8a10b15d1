/*
 * Serializable profile record whose strings, a nested ActroWorksPagerEntity and a value of
 * caller-chosen type T are exposed through getters only. T lets the same class carry different
 * shapes for list_count, fixed wherever the generic type is supplied. toString concatenates every
 * field, so null values appear as the text null and nested objects contribute their own toString
 * output.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class ActroInfoEntity<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String pic;
	private String sex;
	private String birthday;
	private String nationality;
	private String professional;
	private String astrology;
	private String tall;
	private String blood;
	private String birth_place;
	private String description;
	private ActroWorksPagerEntity list;
	/**
	 * Typed by T, so getList_count returns whatever type the instance was declared with; with raw
	 * use it is plain Object.
	 */
	private T list_count;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getNationality() {
		return nationality;
	}

	public String getProfessional() {
		return professional;
	}

	public String getAstrology() {
		return astrology;
	}

	public String getTall() {
		return tall;
	}

	public String getBlood() {
		return blood;
	}

	public String getBirth_place() {
		return birth_place;
	}

	public String getDescription() {
		return description;
	}

	public ActroWorksPagerEntity getList() {
		return list;
	}

	public T getList_count() {
		return list_count;
	}

	@Override
	public String toString() {
		return "ActroInfoEntity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", pic='" + pic + '\'' +
				", sex='" + sex + '\'' +
				", birthday='" + birthday + '\'' +
				", nationality='" + nationality + '\'' +
				", professional='" + professional + '\'' +
				", astrology='" + astrology + '\'' +
				", tall='" + tall + '\'' +
				", blood='" + blood + '\'' +
				", birth_place='" + birth_place + '\'' +
				", description='" + description + '\'' +
				", list=" + list +
				", list_count=" + list_count +
				'}';
	}
}
