/*
 * Reports a click on a view together with the clicked item's index.
 */
package com.albenex.player.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View v,int item);
}
