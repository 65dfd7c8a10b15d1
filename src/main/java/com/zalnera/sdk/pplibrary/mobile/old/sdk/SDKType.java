/*
 * Bit flags for the sdk type; PPTVSdk.init tests each against BipHelper.s_sdkType with a bitwise
 * AND.
 */
package com.zalnera.sdk.pplibrary.mobile.old.sdk;

public enum SDKType {
    /**
     * Values are distinct powers of two from 1 to 64, so flags combine by OR: DLNA_DMC | DLNA_DMR
     * gives 5.
     */
    DLNA_DMC(1),
    DLNA_DMP(1<<1),
    DLNA_DMR(1<<2),
    DLNA_DMS(1<<3),
    DLNA_DMT(1<<4),
    NO_PPMEDIA_PLAYER(1<<5),
    DOWNLOAD(1<<6),
    ;
    private int value;
    private SDKType(int value){  
        this.value = value;  
    }  
    public int getValue() {
        return value;
    }
 }
