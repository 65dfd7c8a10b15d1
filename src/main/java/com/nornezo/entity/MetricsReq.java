/*
 * Serializable holder for a metric's value, type and name as strings.
 */
package com.nornezo.entity;

import java.io.Serializable;

public class MetricsReq implements Serializable{
	public String value;
	public String type;
	public String name;
}
