// Stand-in for the OkGo HTTP library's string callback (not served by any registry here).
package com.lzy.okgo.b;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Told on the main thread how a request went.
 */
public abstract class e {

    /** A 2xx answer with its body. */
    public abstract void a(String body, Call call, Response response);

    /** Upload progress while a multipart body is written. */
    public void a(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** The call failed or the answer was not 2xx; response is null when there was no answer. */
    public void a(Call call, Response response, Exception error) {
    }
}
