/* Stand-in for the strongsoft Android library (org.strongsoft.android.util, not obtainable): Base64 encoding. */
package org.strongsoft.android.util;

import android.util.Base64;

public class BASE64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
