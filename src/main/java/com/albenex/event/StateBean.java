/*
 * Event payload carrying one boolean flag, set through the constructor.
 */
package com.albenex.event;

public class StateBean
{
	public boolean flag = false;
	public StateBean(boolean flag)
	{
		this.flag = flag;
	}
}
