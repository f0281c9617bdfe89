/*
 * Plain stand-in for the apps-menu server (host www.apps.example), an okhttp3 Interceptor.
 * GET /ZhswWebApps/basic/data?key=s_system_project_apply&pro_id=<orgId> answers
 * {"data":[{apply_name, apply_category, package_name, apply_address, apply_icon}, ...]} with the
 * entries it holds for that pro_id (an empty list for none), the shape yunapp/NativeYunFragment reads.
 */
package com.telrolia.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class AppsMenuServer extends StandInServer {
    private final Map<String, JSONArray> apps = new HashMap<>();

    public AppsMenuServer() {
        super("www.apps.example");
    }

    /** Adds a menu entry for the project (org) proId; applyCategory 0 is a native app. */
    public synchronized void addApp(String proId, String applyName, int applyCategory, String packageName,
                                    String applyAddress, String applyIcon) throws Exception {
        if (!apps.containsKey(proId)) {
            apps.put(proId, new JSONArray());
        }
        apps.get(proId).put(new JSONObject()
                .put("apply_name", applyName)
                .put("apply_category", applyCategory)
                .put("package_name", packageName)
                .put("apply_address", applyAddress)
                .put("apply_icon", applyIcon));
    }

    @Override
    protected Response answer(Request request) throws Exception {
        if (!"GET".equals(request.method()) || !request.url().encodedPath().equals("/ZhswWebApps/basic/data")
                || !"s_system_project_apply".equals(request.url().queryParameter("key"))) {
            return null;
        }
        JSONArray data = apps.get(request.url().queryParameter("pro_id"));
        return json(request, new JSONObject().put("data", data == null ? new JSONArray() : data));
    }
}
