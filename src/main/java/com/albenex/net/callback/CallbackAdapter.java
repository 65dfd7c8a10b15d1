package com.albenex.net.callback;

import com.albenex.http.callback.OkCallback;
import com.albenex.network.convert.ResponseParser;

/**
 * OkCallback with a hook that runs on the calling thread just before the request is sent.
 */
public abstract class CallbackAdapter extends OkCallback {

    public CallbackAdapter(ResponseParser parser) {
        super(parser);
    }

    public void onBefore() {
    }
}
