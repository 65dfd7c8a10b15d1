/*
 * Empty bean that only inherits the JSON null-check helper from its base.
 */
package com.nornezo.entity.req;

import com.nornezo.entity.BaseBean;

public class RequestBody extends BaseBean{
	
}
