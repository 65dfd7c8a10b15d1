/*
 * Empty type with no fields or methods that directly implements Serializable.
 */
package com.nornezo.entity.resp;

import java.io.Serializable;

public class ResponseBody implements Serializable{
	
}
