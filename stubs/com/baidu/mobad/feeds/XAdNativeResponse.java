package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu feed ad SDK's video ad data (no registry serves the SDK; the stand-in
 * loads none).
 */
public interface XAdNativeResponse extends NativeResponse {
}
