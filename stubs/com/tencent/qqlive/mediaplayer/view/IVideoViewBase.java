package com.tencent.qqlive.mediaplayer.view;

/** Stand-in for the Tencent player SDK's render view type (com.tencent.qqlive.mediaplayer.view.IVideoViewBase); its views are Views. */
public interface IVideoViewBase {
}
