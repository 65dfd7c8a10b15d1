package com.vbyte.p2p;

/** Stand-in for the vbyte P2P SDK's signed source url (com.vbyte.p2p.SecurityUrl). */
public class SecurityUrl {

    private final String url;

    public SecurityUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
