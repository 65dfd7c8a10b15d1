package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/** Stand-in for the Sohu player SDK's display callback (com.sohu.player.IDisplayCallback): the player view's surface events. */
public interface IDisplayCallback {
    void viewCreated(SurfaceHolder holder);

    void viewChanged(SurfaceHolder holder, int format, int width, int height);

    void viewDestroy(SurfaceHolder holder);

    void textureCreated(SurfaceTexture surface);

    void textureChanged(SurfaceTexture surface, int width, int height);

    void textureDestroy(SurfaceTexture surface);
}
