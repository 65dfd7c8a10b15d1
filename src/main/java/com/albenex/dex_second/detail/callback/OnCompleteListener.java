/*
 * Single no-argument callback signalling that some work has completed.
 */
package com.albenex.dex_second.detail.callback;

public interface OnCompleteListener {
    void onComplete();
}
