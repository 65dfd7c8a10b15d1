package com.albenex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * An API ad's page comes entity-encoded; the ad views show it after EscapeUtils.unescape.
 */
public class EscapeUtilsTest {

    @Test
    public void apiAdPageIsDecodedBeforeItIsShown() {
        assertEquals("<a href=\"http://127.0.0.1/\">广告 &</a>",
                EscapeUtils.unescape("&lt;a href=&quot;http://127.0.0.1/&quot;&gt;广告 &amp;&lt;/a&gt;"));
        assertNull(EscapeUtils.unescape(null));
    }
}
