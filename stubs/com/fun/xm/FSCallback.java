package com.fun.xm;

import com.obrilor.video.util.FSError;

import java.util.List;

/** Stand-in for the Funshion SDK's play request callback (com.fun.xm.FSCallback): the stream url and its definitions, or the failure. */
public interface FSCallback {
    void onFailed(FSError error);

    void onDefinition(List<Definition> definitions, Definition current);

    void onReceiveUrl(String url);
}
