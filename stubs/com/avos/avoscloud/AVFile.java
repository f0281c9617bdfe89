/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: a file keeps its bytes; saving
 * writes them under java.io.tmpdir (the app's cache dir on Android) and the URL is an http URL of
 * that copy, as on the real service, served by a loopback HTTP server from the JDK on a port it
 * picks, so image loaders can open it. There is no thumbnail service: the thumbnail URL is the
 * file's own URL.
 */
package com.avos.avoscloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AVFile {
    private static final File DIR = new File(System.getProperty("java.io.tmpdir"), "avfiles");
    private static HttpServer server;
    private final String name;
    private final byte[] data;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl(boolean scaleToFit, int width, int height) {
        return url;
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        File file = new File(DIR, LocalServer.newId() + "_" + name);
        DIR.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            url = serve() + file.getName();
        } catch (IOException e) {
            error = new AVException(-1, e.getMessage());
        }
        final AVException result = error;
        LocalServer.post(new Runnable() {
            @Override
            public void run() {
                callback.done(result);
            }
        });
    }

    /** The files' base URL, on first use starting the server that answers them. */
    private static synchronized String serve() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/avfiles/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
                    byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                    exchange.sendResponseHeaders(file.isFile() ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            });
            server.start();
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/avfiles/";
    }
}
