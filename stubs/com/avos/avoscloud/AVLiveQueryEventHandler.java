/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: receives a live query's
 * events on the main thread.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class AVLiveQueryEventHandler {
    public abstract void done(AVLiveQuery.EventType eventType, AVObject object, List<String> updateKeyList);
}
