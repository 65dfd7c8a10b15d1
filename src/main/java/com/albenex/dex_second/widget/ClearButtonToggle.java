package com.albenex.dex_second.widget;

/**
 * An input row whose clear button can be shown and hidden.
 */
public interface ClearButtonToggle {

    void showClearButton();

    void hideClearButton();
}
