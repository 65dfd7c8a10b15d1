package com.albenex.callback;

import com.albenex.dex_second.bean.template.ChannelTemplateBean;

/**
 * Headline template events: onTemplateExpose opens the item, onTemplateClick removes it.
 */
public interface FilterStateListener {
    void onTemplateClick(String type, ChannelTemplateBean bean);

    void onTemplateExpose(String type, ChannelTemplateBean bean);
}
