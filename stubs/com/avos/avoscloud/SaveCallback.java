/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: callback for
 * the end of a save (e null on success), called on the main thread.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
