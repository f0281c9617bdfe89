/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: a row of class "_User".
 * Logging in checks the "username" and "password" of the stored rows (the password is never
 * handed back) and keeps the current user in memory.
 */
package com.avos.avoscloud;

public class AVUser extends AVObject {
    static AVUser current;

    public AVUser() {
        super("_User");
    }

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void changeCurrentUser(AVUser user, boolean save) {
        current = user;
    }

    public static void logOut() {
        current = null;
    }

    public String getUsername() {
        return getString("username");
    }

    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = new AVException(211, "Could not find user.");
        synchronized (LocalServer.class) {
            for (AVObject row : LocalServer.table("_User")) {
                if (username != null && username.equals(row.get("username"))) {
                    if (password != null && password.equals(row.get("password"))) {
                        user = (AVUser) LocalServer.fetch(row, java.util.Collections.<String>emptySet(), null);
                        error = null;
                    } else {
                        error = new AVException(210, "The username and password mismatch.");
                    }
                }
            }
        }
        if (user != null) {
            current = user;
        }
        final AVUser result = user;
        final AVException e = error;
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result, e);
            }
        });
    }
}
