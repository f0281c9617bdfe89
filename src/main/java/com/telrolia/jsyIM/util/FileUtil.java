package com.telrolia.jsyIM.util;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 取 url 最后一个 "/" 之后的文件名，去掉 "?" 之后的参数，
     * 如 "http://a/b/app.apk?v=1" 得到 "app.apk"
     */
    public static String getFileNameFromUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name;
    }
}
