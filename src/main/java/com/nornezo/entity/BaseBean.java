/*
 * Serializable base for entity beans; its helper treats a key as null when the object is null,
 * lacks the key, or holds JSON null.
 */
package com.nornezo.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class  BaseBean implements Serializable{
	private static final long serialVersionUID = -6002358996231426653L;

	protected boolean isNull( JSONObject o, String key){
		return o==null|| !o.has(key)|| o.isNull(key);
	}
}
