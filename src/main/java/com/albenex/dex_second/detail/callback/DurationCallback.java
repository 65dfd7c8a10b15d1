/*
 * Callbacks reporting a chosen duration entry, a refresh request and the picker's dismissal.
 */
package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.bean.details.DurationListEntity;

public interface DurationCallback {
    void onDurationSelected(DurationListEntity vid);

    void onDurationRefresh();

    void onDurationDismiss();
}
