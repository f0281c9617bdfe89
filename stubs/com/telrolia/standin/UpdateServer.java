/*
 * Plain stand-in for the app update server (hosts update.example and updates.example), an okhttp3
 * Interceptor. GET .../update.aspx answers the newest version record it holds, as the JSON that
 * org.strongsoft.android.updateapp.ResultDataBody reads: {"STATU":"success","VERSIONCODE":..,
 * "VERSIONNAME":..,"UPDATEMSG":..,"UPDATEURL":..,"FORCEUPDATE":..}, or {"STATU":"fail",...} while it
 * holds none. The record's APK bytes are served at the UPDATEURL, /PDA/download/app-<versionCode>.apk.
 */
package com.telrolia.standin;

import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateServer extends StandInServer {
    private boolean hasVersion;
    private int versionCode;
    private String versionName;
    private String updateMsg;
    private boolean forceUpdate;
    private byte[] apk;

    public UpdateServer() {
        super("update.example", "updates.example");
    }

    /** Sets the newest version this server offers; apk may be null (then UPDATEURL is empty). */
    public synchronized void setNewestVersion(int versionCode, String versionName, String updateMsg, boolean forceUpdate, byte[] apk) {
        this.hasVersion = true;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.updateMsg = updateMsg;
        this.forceUpdate = forceUpdate;
        this.apk = apk;
    }

    @Override
    protected Response answer(Request request) throws Exception {
        if (!"GET".equals(request.method())) {
            return null;
        }
        String path = request.url().encodedPath();
        String apkPath = "/PDA/download/app-" + versionCode + ".apk";
        if (path.endsWith("/update.aspx")) {
            if (!hasVersion) {
                return json(request, new JSONObject().put("STATU", "fail").put("MSG", "暂无版本信息"));
            }
            String url = apk == null ? "" : request.url().newBuilder().encodedPath(apkPath).query(null).build().toString();
            return json(request, new JSONObject()
                    .put("STATU", "success")
                    .put("MSG", "")
                    .put("VERSIONCODE", versionCode)
                    .put("VERSIONNAME", versionName)
                    .put("UPDATEMSG", updateMsg)
                    .put("UPDATEURL", url)
                    .put("FORCEUPDATE", forceUpdate));
        }
        if (hasVersion && apk != null && path.equals(apkPath)) {
            return respond(request, 200, "application/vnd.android.package-archive", apk);
        }
        return null;
    }
}
