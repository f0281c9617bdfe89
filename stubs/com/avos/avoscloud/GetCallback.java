/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: callback for
 * the row of a get by objectId, called on the main thread.
 */
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
