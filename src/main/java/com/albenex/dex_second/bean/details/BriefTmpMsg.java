/*
 * Plain data holder with two public string fields and no behavior.
 */
package com.albenex.dex_second.bean.details;

public class BriefTmpMsg
{
	/**签名**/
	public String	nick;
	/**个人简介**/
	public String	nickDes;

	public BriefTmpMsg()
	{
		super();
	}

}
