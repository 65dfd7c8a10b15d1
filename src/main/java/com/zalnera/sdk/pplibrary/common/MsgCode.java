/*
 * Maps message codes to ints. getByValue scans every constant and returns NULL for an unknown
 * value, e.g. getByValue(5) gives NULL, and so does getByValue(-1).
 */
package com.zalnera.sdk.pplibrary.common;

public enum MsgCode {
    NULL(-1),
    VIP_BUG_SUSSES(1001),
    ACTIVITY_BUYVIP_ONRESULT(10002),
    ACTIVITY_ONDESTROY(10003),
    PROHIBIT(10004);


    private MsgCode(int code) {
        this.code = code;
    }

    /**
     * The constructor overwrites this -1 initializer for every constant.
     */
    private int code = -1;

    public int getValue() {
        return code;
    }

    public static MsgCode getByValue(int value) {
        for (MsgCode c : values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return NULL;
    }
}
