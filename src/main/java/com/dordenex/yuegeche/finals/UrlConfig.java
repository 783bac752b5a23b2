package com.dordenex.yuegeche.finals;

/**
 * 服务器地址配置
 */
public class UrlConfig {

    /**
     * The base address, ending in "/", set by the system property "yuegeche.baseUrl".
     */
    public static String getBaseUrl(int index) {
        // Read on every call, so a property set later takes effect at once.
        return System.getProperty("yuegeche.baseUrl", "https://api.service.example/app-rest/");
    }
}
