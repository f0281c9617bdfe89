/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: the error a call reports,
 * with the server'"'"'s error code.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
