/*
 * Callback pair reporting a channel template being added or removed, each tagged with a string
 * flag.
 */
package com.albenex.listener;

import com.albenex.dex_second.bean.template.ChannelTemplateBean;

public interface ChannelTemplateListener
{
	void onTemplateAdded(String flag, ChannelTemplateBean bean);
	void onTemplateRemoved(String flag, ChannelTemplateBean bean);
}
