/*
 * Callback base for web view events, covering start and progress, title, responses, results,
 * navigation, errors and visibility; every method has an empty default, so a subclass overrides
 * only the events it needs.
 */
package com.albenex.widget.webview.bridge;

public abstract class WebViewListener {
    public void onStart() {}

    public void onProgress(int percent){
    };

    public void onTitle(String title) {
    }

    public void onReceive(String respId, String response) {
    }

    public void onResult(boolean success, String args){};

    public void onBack() {
    }

    public void onUrl(String scheme) {
    }

    public void onClose() {
    }

    public void onError(String error) {
    }
    
    public void onRefresh() {};
    
    public void onShow(){};
    
    public void onHide(){};
}
