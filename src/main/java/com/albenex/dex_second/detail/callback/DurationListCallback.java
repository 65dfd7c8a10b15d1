/*
 * Callbacks that follow a duration list through reset, show, hide, position changes, item
 * selection and the loading of its entries.
 */
package com.albenex.dex_second.detail.callback;

import com.albenex.dex_second.bean.details.DurationListEntity;

import java.util.ArrayList;

public interface DurationListCallback {
    void onListReset();

    void onListShow();

    void onListHide();

    void onListPositionChanged(int position);

    void onListItemSelected(DurationListEntity vid);

    void onListLoaded(ArrayList<DurationListEntity> arrayList);
}
