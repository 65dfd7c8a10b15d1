package com.vbyte.p2p;

/** Stand-in for the vbyte P2P SDK's source url maker (com.vbyte.p2p.UrlGenerator): signs the url of a resource. */
public interface UrlGenerator {
    SecurityUrl createSecurityUrl(String url);
}
