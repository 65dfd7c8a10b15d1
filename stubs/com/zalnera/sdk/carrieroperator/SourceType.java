package com.zalnera.sdk.carrieroperator;

/**
 * Part of the stand-in for the carrier free-data SDK (see CarrierSDK): what a session is for.
 */
public enum SourceType {
    play,
    download
}
