/*
 * Wraps a single token string, the only field of this response.
 */
package com.albenex.player.bestv.bean;

public class beanRespToken {
	public String token;
}
