/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: once subscribed, the handler
 * is told (on the main thread) of every saved create or update of a row that matches the query.
 */
package com.avos.avoscloud;

import java.util.List;

public class AVLiveQuery {

    public enum EventType {
        CREATE, UPDATE
    }

    final AVQuery<? extends AVObject> query;
    private AVLiveQueryEventHandler handler;

    private AVLiveQuery(AVQuery<? extends AVObject> query) {
        this.query = query;
    }

    public static AVLiveQuery initWithQuery(AVQuery<? extends AVObject> query) {
        return new AVLiveQuery(query);
    }

    public void setEventHandler(AVLiveQueryEventHandler handler) {
        this.handler = handler;
    }

    public void subscribeInBackground(final AVLiveQuerySubscribeCallback callback) {
        LocalServer.subscribe(this);
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    public void unsubscribeInBackground(final AVLiveQuerySubscribeCallback callback) {
        LocalServer.unsubscribe(this);
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    void tell(final EventType type, final AVObject object, final List<String> updateKeyList) {
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.done(type, object, updateKeyList);
                }
            }
        });
    }
}
