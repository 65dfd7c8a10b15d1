/*
 * Serializable holder of four string values with getters only; nothing here assigns them, so a
 * plain new instance returns null from each and toString prints them as "null".
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;

public class ActroCountEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dy;
	private String all;
	private String tv;
	private String zy;
	public String getDy() {
		return dy;
	}
	public String getAll() {
		return all;
	}
	public String getTv() {
		return tv;
	}
	public String getZy() {
		return zy;
	}
	@Override
	public String toString() {
		return "ActroCountEntity [dy=" + dy + ", all=" + all + ", tv=" + tv
				+ ", zy=" + zy + "]";
	}

	

}
