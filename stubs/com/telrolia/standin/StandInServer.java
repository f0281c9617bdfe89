/*
 * Plain stand-in for the app's HTTP servers (no network, no fixed address): the base of the
 * okhttp3 Interceptors PassportServer, UpdateServer, AppsMenuServer and QrLoginServer. Each answers
 * the requests for its own hosts from the request and the data it holds (404 for any other path)
 * and passes every other host on down the chain.
 * client(...) builds the OkHttpClient that a start or a test hands to OkHttpUtils.initClient: the
 * given servers, then a last interceptor that fails any request no server took with
 * UnknownHostException (so nothing reaches a real host), and a dispatcher that runs each call on the
 * thread that enqueues it (callbacks still come later on the main looper), so a test only idles the
 * main looper.
 */
package com.telrolia.standin;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class StandInServer implements Interceptor {
    private final Set<String> hosts;

    protected StandInServer(String... hosts) {
        this.hosts = new HashSet<>(Arrays.asList(hosts));
    }

    /** The answer to a request for one of this server's hosts, or null for "not found". */
    protected abstract Response answer(Request request) throws Exception;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!hosts.contains(request.url().host())) {
            return chain.proceed(request);
        }
        Response response;
        try {
            synchronized (this) {
                response = answer(request);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        return response != null ? response : respond(request, 404, "text/plain; charset=utf-8", "Not Found".getBytes("UTF-8"));
    }

    protected static Response respond(Request request, int code, String contentType, byte[] body) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(code == 200 ? "OK" : "Not Found")
                .body(ResponseBody.create(MediaType.parse(contentType), body))
                .build();
    }

    protected static Response json(Request request, Object json) throws IOException {
        return respond(request, 200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }

    /** The fields of a url-encoded form body. */
    protected static Map<String, String> form(Request request) {
        Map<String, String> fields = new HashMap<>();
        if (request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            for (int i = 0; i < body.size(); i++) {
                fields.put(body.name(i), body.value(i));
            }
        }
        return fields;
    }

    /** An OkHttpClient with these servers and no network behind them. */
    public static OkHttpClient client(Interceptor... servers) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().dispatcher(new Dispatcher(new SameThread()));
        for (Interceptor server : servers) {
            builder.addInterceptor(server);
        }
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                throw new UnknownHostException("no server stands in for " + chain.request().url().host());
            }
        });
        return builder.build();
    }

    private static final class SameThread extends AbstractExecutorService {
        private volatile boolean shutdown;

        @Override
        public void execute(Runnable command) {
            command.run();
        }

        @Override
        public void shutdown() {
            shutdown = true;
        }

        @Override
        public List<Runnable> shutdownNow() {
            shutdown = true;
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }

        @Override
        public boolean isTerminated() {
            return shutdown;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }
}
