/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: this device's row of class
 * "_Installation", with a fresh "installationId"; PushService keeps its "channels".
 */
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation extends AVObject {
    static AVInstallation current;

    AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            current.put("installationId", UUID.randomUUID().toString().replace("-", ""));
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
