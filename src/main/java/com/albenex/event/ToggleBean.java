/*
 * Event payload carrying one boolean flag, set through the constructor.
 */
package com.albenex.event;

public class ToggleBean
{
	public boolean flag = false;
	public ToggleBean(boolean flag)
	{
		this.flag = flag;
	}
}
