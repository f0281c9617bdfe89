package com.telrolia.jsyIM;

import com.avos.avoscloud.LocalServer;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.standin.AppsMenuServer;
import com.telrolia.standin.PassportServer;
import com.telrolia.standin.QrLoginServer;
import com.telrolia.standin.StandInServer;
import com.telrolia.standin.UpdateServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/** The host's part for tests and the start: an empty LeanCloud store and the HTTP stand-ins installed. */
public final class StandIns {
    public static PassportServer passport;
    public static UpdateServer update;
    public static AppsMenuServer apps;
    public static QrLoginServer qr;
    /** Every URL the app asked for since install(), in order. */
    private static final List<HttpUrl> requests = new ArrayList<>();

    private StandIns() {
    }

    public static void install() {
        LocalServer.reset();
        forgetLastTap();
        passport = new PassportServer();
        update = new UpdateServer();
        apps = new AppsMenuServer();
        qr = new QrLoginServer();
        requests.clear();
        OkHttpUtils.initClient(StandInServer.client(chain -> {
            requests.add(chain.request().url());
            return chain.proceed(chain.request());
        }, passport, update, apps, qr));
    }

    /** The last URL the app asked for on this host. */
    public static HttpUrl asked(String host) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).host().equals(host)) {
                return requests.get(i);
            }
        }
        throw new AssertionError("nothing asked of " + host);
    }

    /** ButtonUtils keeps the last tap in static fields, which outlive a test: each test starts with none. */
    private static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
