/*
 * Plain stand-in for the passport sign-in server (host api.example), an okhttp3 Interceptor.
 * POST /api/v1/passport/smscode (form phoneNumber): issues a random 6-digit code for that number and
 *   keeps it (getLastCode(phone) reads it); answers {"status_code":200,"status_text":...}.
 * POST /api/v1/passport/login (form phoneNumber, smscode): if the code is the one issued for the
 *   number, looks up the _User row whose username is the number in the LeanCloud stand-in store and
 *   answers {"status_code":200,"data":{"userId":<objectId>,"accesstoken":...,"username":...}}; the
 *   code is used up. A wrong code or an unknown user gets {"status_code":4xx,"status_text":...}.
 *   The app's deep link (LoginActivity.getUri) sends the fixed code 000000: it is taken as verified
 *   for a number whose _User the store holds.
 */
package com.telrolia.standin;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.Response;

public class PassportServer extends StandInServer {
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new SecureRandom();

    public PassportServer() {
        super("api.example");
    }

    /** The code last issued for this phone number and not yet used, or null. */
    public synchronized String getLastCode(String phoneNumber) {
        return codes.get(phoneNumber);
    }

    @Override
    protected Response answer(Request request) throws Exception {
        if (!"POST".equals(request.method())) {
            return null;
        }
        String path = request.url().encodedPath();
        Map<String, String> form = form(request);
        String phone = form.get("phoneNumber");
        if (path.equals("/api/v1/passport/smscode")) {
            if (phone == null || phone.isEmpty()) {
                return json(request, status(400, "手机号码不能为空"));
            }
            codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return json(request, status(200, "验证码已发送"));
        }
        if (path.equals("/api/v1/passport/login")) {
            String code = codes.get(phone);
            if (!"000000".equals(form.get("smscode")) && (code == null || !code.equals(form.get("smscode")))) {
                return json(request, status(401, "验证码错误"));
            }
            List<AVObject> users;
            try {
                users = new AVQuery<AVObject>("_User").whereEqualTo("username", phone).find();
            } catch (AVException e) {
                return json(request, status(500, e.getMessage()));
            }
            if (users.isEmpty()) {
                return json(request, status(404, "用户不存在，请拨打客服电话400-000-0000"));
            }
            codes.remove(phone);
            JSONObject data = new JSONObject();
            data.put("userId", users.get(0).getObjectId());
            data.put("accesstoken", UUID.randomUUID().toString().replace("-", ""));
            data.put("username", phone);
            return json(request, status(200, "登录成功").put("data", data));
        }
        return null;
    }

    private static JSONObject status(int code, String text) throws Exception {
        return new JSONObject().put("status_code", code).put("status_text", text);
    }
}
