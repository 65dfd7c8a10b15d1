/*
 * Callback that tells a listener which filter type changed and at which position.
 */
package com.albenex.dex_second.listener;

import com.albenex.dex_second.widget.FilterItemView;

public interface FilterChangeListener {

    void onFilterChanged(FilterItemView.FilterType type, int position);

}
