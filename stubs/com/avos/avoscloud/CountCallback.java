/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: callback for
 * a query's count, called on the main thread.
 */
package com.avos.avoscloud;

public abstract class CountCallback {
    public abstract void done(int count, AVException e);
}
