package com.telrolia.jsyIM.config;

/**
 * 应用配置
 */
public class APPConfig {
    /**
     * 应用 key（openimappkey 的默认值）
     */
    public static final String APP_KEY = "YOUR_APP_KEY";
}
