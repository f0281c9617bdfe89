/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud) and its server: a file keeps its bytes; saving
 * writes them under java.io.tmpdir (the app's cache dir on Android) and the URL is a file: URL of
 * that copy, so image loaders can open it. There is no thumbnail service: the thumbnail URL is the
 * file's own URL.
 */
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AVFile {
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
        File dir = new File(System.getProperty("java.io.tmpdir"), "avfiles");
        File file = new File(dir, LocalServer.newId() + "_" + name);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            url = Uri.fromFile(file).toString();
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
}
