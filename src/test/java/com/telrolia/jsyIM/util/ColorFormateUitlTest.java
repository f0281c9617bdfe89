/*
 * Checks formateColor on sample config colours: six hex digits gain a leading '#', an eight-digit
 * value ending in FF comes back with FF moved to the front, and malformed lengths give an empty
 * string.
 */
package com.telrolia.jsyIM.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorFormateUitlTest {
    @Test
    public void formatsConfigColoursByLength() {
        assertEquals("#387AC9", ColorFormateUitl.formateColor("387AC9"));
        assertEquals("#FF387AC9", ColorFormateUitl.formateColor("#FF387AC9"));
        assertEquals("#FF387AC9", ColorFormateUitl.formateColor("387AC9FF"));
        assertEquals("", ColorFormateUitl.formateColor("X387AC9"));
        assertEquals("", ColorFormateUitl.formateColor("123"));
    }
}
