package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's error (no registry serves the SDK; the stand-in never answers
 * with one).
 */
public class UiError {
    public String errorDetail;
}
