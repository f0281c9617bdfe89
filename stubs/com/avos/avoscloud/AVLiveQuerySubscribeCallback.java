/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: callback for
 * the end of a live-query subscription, called on the main thread.
 */
package com.avos.avoscloud;

public abstract class AVLiveQuerySubscribeCallback {
    public abstract void done(AVException e);
}
