/*
 * Plain stand-in for the QR-code login server (host app.example), an okhttp3 Interceptor.
 * newCode() opens a login session and gives the URL a QR code would hold,
 * https://app.example/qrlogin/<id>. PUT to that URL with the JSON body {"status":..,"orgId":..}
 * (qrcode/QrCode) and the header "Authorization: basic base64(user:password)":
 * "waitLogin" on a new session marks it scanned by that user and org; "login" on a session the same
 * user scanned logs it in. Both answer {"status_code":200,...}; anything else gets a status_code 4xx
 * with a status_text. getState/getUsername/getOrgId read a session back.
 */
package com.telrolia.standin;

import android.util.Base64;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class QrLoginServer extends StandInServer {
    private static final String PATH = "/qrlogin/";

    private static final class Session {
        String state = "new";
        String username;
        String orgId;
    }

    private final Map<String, Session> sessions = new HashMap<>();

    public QrLoginServer() {
        super("app.example");
    }

    /** Opens a session and returns the URL its QR code holds. */
    public synchronized String newCode() {
        String id = UUID.randomUUID().toString();
        sessions.put(id, new Session());
        return "https://app.example" + PATH + id;
    }

    /** "new", "waitLogin" or "login"; null for an unknown code. */
    public synchronized String getState(String codeUrl) {
        Session session = sessions.get(id(codeUrl));
        return session == null ? null : session.state;
    }

    public synchronized String getUsername(String codeUrl) {
        Session session = sessions.get(id(codeUrl));
        return session == null ? null : session.username;
    }

    public synchronized String getOrgId(String codeUrl) {
        Session session = sessions.get(id(codeUrl));
        return session == null ? null : session.orgId;
    }

    private static String id(String codeUrl) {
        int at = codeUrl.indexOf(PATH);
        return at < 0 ? "" : codeUrl.substring(at + PATH.length());
    }

    @Override
    protected Response answer(Request request) throws Exception {
        String path = request.url().encodedPath();
        if (!"PUT".equals(request.method()) || !path.startsWith(PATH) || request.body() == null) {
            return null;
        }
        Session session = sessions.get(path.substring(PATH.length()));
        if (session == null) {
            return json(request, status(404, "二维码已失效"));
        }
        String username = basicUser(request.header("Authorization"));
        if (username == null) {
            return json(request, status(401, "未授权"));
        }
        Buffer buffer = new Buffer();
        request.body().writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());
        String status = body.optString("status");
        if ("waitLogin".equals(status) && "new".equals(session.state)) {
            session.state = "waitLogin";
            session.username = username;
            session.orgId = body.optString("orgId");
            return json(request, status(200, "已扫码"));
        }
        if ("login".equals(status) && "waitLogin".equals(session.state) && username.equals(session.username)) {
            session.state = "login";
            return json(request, status(200, "登录成功"));
        }
        return json(request, status(403, "二维码状态不符，请重新扫描"));
    }

    /** The user name of a "basic base64(user:password)" header, or null. */
    private static String basicUser(String authorization) {
        if (authorization == null || !authorization.toLowerCase().startsWith("basic ")) {
            return null;
        }
        String pair = new String(Base64.decode(authorization.substring(6).trim(), Base64.DEFAULT));
        int colon = pair.indexOf(':');
        return colon < 0 ? null : pair.substring(0, colon);
    }

    private static JSONObject status(int code, String text) throws Exception {
        return new JSONObject().put("status_code", code).put("status_text", text);
    }
}
