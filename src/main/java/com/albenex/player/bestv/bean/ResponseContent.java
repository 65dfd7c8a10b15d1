/*
 * Holds a response's body text, redirect location and integer status.
 */
package com.albenex.player.bestv.bean;

public class ResponseContent {
	public String content;
	public String redirectLocation;
	public int status;
}
