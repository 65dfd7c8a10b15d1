package com.pelvivia.service;

/**
 * Handler the host app may hand to Statistics.init for crashes; Statistics keeps none.
 */
public interface ICrashHandler {
}
