/*
 * Event payload carrying one string; the constructor replaces the empty default.
 */
package com.albenex.event;

public class TextBean
{
	public String text = "";
	public TextBean(String text)
	{
		this.text = text;
	}
}
