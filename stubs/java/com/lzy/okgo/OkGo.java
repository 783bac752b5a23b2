// Stand-in for the OkGo HTTP library's entry point (not served by any registry here); sends through OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.e.h;

import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getClient() {
        return client;
    }

    /** A POST to url. */
    public static h b(String url) {
        return new h(url);
    }
}
