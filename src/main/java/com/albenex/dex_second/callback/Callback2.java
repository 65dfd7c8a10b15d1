/*
 * Declares four hooks for start, stop, pause and resume events.
 */
package com.albenex.dex_second.callback;

public interface Callback2 {

    public void onStart();

    public void onStop();

    public void onPause();

    public void onResume();

}
