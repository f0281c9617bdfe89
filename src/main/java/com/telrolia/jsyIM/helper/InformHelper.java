/*
 * Holds one shared InformHelper, built in a static block and returned by getInstance.
 */
package com.telrolia.jsyIM.helper;

public class InformHelper {
    private static InformHelper sInstance;


    static {
        sInstance = new InformHelper();
    }


    public static InformHelper getInstance() {
        return sInstance == null ? new InformHelper() : sInstance;
    }

}
