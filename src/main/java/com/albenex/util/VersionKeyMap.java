/*
 * Holds a fixed lookup table from version strings to key strings, filled once by a static
 * initializer when the class loads. Lookups match the exact version text with no fallback, so an
 * unlisted version such as "5.8.2" gets null.
 */
package com.albenex.util;

import java.util.HashMap;
import java.util.Map;

public class VersionKeyMap {
    /**
     * Public, static and mutable, so any code can add or replace entries at runtime.
     */
    public static Map<String, String> VERSION_KEYS = new HashMap<>();


    static {
        // Keys are plain strings, not numbers, so "6.0" and "6" would be separate entries;
        // insertion order has no effect in a HashMap.
        VERSION_KEYS.put("1000", "{YOUR_LICENSE_KEY_01}");
        VERSION_KEYS.put("10000", "{YOUR_LICENSE_KEY_02}");
        VERSION_KEYS.put("5.2.4", "{YOUR_LICENSE_KEY_03}");
        VERSION_KEYS.put("5.2.5", "{YOUR_LICENSE_KEY_04}");

        VERSION_KEYS.put("5.3", "{YOUR_LICENSE_KEY_05}");
        VERSION_KEYS.put("5.4", "{YOUR_LICENSE_KEY_06}");
        VERSION_KEYS.put("5.5", "{YOUR_LICENSE_KEY_07}");
        VERSION_KEYS.put("5.5.1", "{YOUR_LICENSE_KEY_08}");
        VERSION_KEYS.put("5.6", "{YOUR_LICENSE_KEY_09}");
        VERSION_KEYS.put("5.4.1", "{YOUR_LICENSE_KEY_10}");
        VERSION_KEYS.put("5.4.2", "{YOUR_LICENSE_KEY_11}");
        VERSION_KEYS.put("5.5.2", "{YOUR_LICENSE_KEY_12}");
        VERSION_KEYS.put("5.5.3", "{YOUR_LICENSE_KEY_13}");
        VERSION_KEYS.put("5.5.4", "{YOUR_LICENSE_KEY_14}");
        VERSION_KEYS.put("5.7", "{YOUR_LICENSE_KEY_15}");
        VERSION_KEYS.put("5.8", "{YOUR_LICENSE_KEY_16}");
        VERSION_KEYS.put("5.8.1", "{YOUR_LICENSE_KEY_17}");
        VERSION_KEYS.put("5.8.3", "{YOUR_LICENSE_KEY_18}");
        VERSION_KEYS.put("5.8.4", "{YOUR_LICENSE_KEY_19}");
        VERSION_KEYS.put("5.9", "{YOUR_LICENSE_KEY_20}");
        VERSION_KEYS.put("5.9.1", "{YOUR_LICENSE_KEY_21}");
        VERSION_KEYS.put("6.0", "{YOUR_LICENSE_KEY_22}");
        VERSION_KEYS.put("6.0.1", "{YOUR_LICENSE_KEY_23}");
        VERSION_KEYS.put("6.0.2", "{YOUR_LICENSE_KEY_24}");
        VERSION_KEYS.put("6.0.3", "{YOUR_LICENSE_KEY_25}");
        VERSION_KEYS.put("6.1", "{YOUR_LICENSE_KEY_26}");
        VERSION_KEYS.put("6.2", "{YOUR_LICENSE_KEY_27}");
        // Several versions share one value: "6.2" and "6.3" use the same entry, as does the run
        // from "6.4" to "6.5" below.
        VERSION_KEYS.put("6.3", "{YOUR_LICENSE_KEY_27}");
        VERSION_KEYS.put("6.4", "{YOUR_LICENSE_KEY_15}");
        VERSION_KEYS.put("6.4.1", "{YOUR_LICENSE_KEY_15}");
        VERSION_KEYS.put("6.4.2", "{YOUR_LICENSE_KEY_15}");
        VERSION_KEYS.put("6.4.3", "{YOUR_LICENSE_KEY_15}");
        VERSION_KEYS.put("6.5", "{YOUR_LICENSE_KEY_15}");

        // "6.5.1" through "6.5.5" all map to the value already used for "6.0.2".
        VERSION_KEYS.put("6.5.1", "{YOUR_LICENSE_KEY_24}");
        VERSION_KEYS.put("6.5.2", "{YOUR_LICENSE_KEY_24}");
        VERSION_KEYS.put("6.5.3", "{YOUR_LICENSE_KEY_24}");
        VERSION_KEYS.put("6.5.4", "{YOUR_LICENSE_KEY_24}");
        VERSION_KEYS.put("6.5.5", "{YOUR_LICENSE_KEY_24}");

    }
}
