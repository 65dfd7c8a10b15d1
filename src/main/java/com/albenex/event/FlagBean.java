/*
 * Event payload carrying one boolean, false unless the constructor sets it.
 */
package com.albenex.event;

public class FlagBean
{
	public boolean enabled = false;
	public FlagBean(boolean enabled)
	{
		this.enabled = enabled;
	}
}
