// Stand-in for the OkGo HTTP library's POST request (not served by any registry here); sends through OkHttp.
package com.lzy.okgo.e;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A POST, sent form-encoded, or multipart when asked or when files are added. The answer goes to
 * the callback on the main thread.
 */
public class h {

    private final String url;
    private Object tag;
    private boolean multipart;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public h(String url) {
        this.url = url;
    }

    public h a(Object tag) {
        this.tag = tag;
        return this;
    }

    public h a(boolean isMultipart) {
        this.multipart = isMultipart;
        return this;
    }

    /**
     * With replace false, a key already set keeps its value and the new one is dropped, where OkGo
     * keeps a list per key and adds the new value beside the old.
     */
    public h a(Map<String, String> params, boolean replace) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (replace || !this.params.containsKey(entry.getKey())) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public h a(String key, List<File> files) {
        for (File file : files) {
            a(key, file);
        }
        return this;
    }

    public h a(String key, File file) {
        fileKeys.add(key);
        files.add(file);
        return this;
    }

    public void b(final com.lzy.okgo.b.e callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        RequestBody body;
        if (multipart || !files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                // Every file part is sent as application/octet-stream, whereas OkGo guesses the
                // type from the file name.
                builder.addFormDataPart(fileKeys.get(i), file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")));
            }
            body = new ProgressBody(builder.build(), callback, handler);
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(url).tag(tag).post(body).build();
        Call call = OkGo.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException error) {
                handler.post(() -> callback.a(call, null, error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException error) {
                    handler.post(() -> callback.a(call, response, error));
                    return;
                }
                if (response.isSuccessful()) {
                    handler.post(() -> callback.a(text, call, response));
                } else {
                    final Exception error = new IOException("HTTP " + response.code() + " " + text);
                    handler.post(() -> callback.a(call, response, error));
                }
            }
        });
    }

    /** Counts the bytes of a body as it is written and tells the callback on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final com.lzy.okgo.b.e callback;
        private final Handler handler;

        ProgressBody(RequestBody delegate, com.lzy.okgo.b.e callback, Handler handler) {
            this.delegate = delegate;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.nanoTime();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    long elapsedMillis = Math.max(1, (System.nanoTime() - start) / 1000000);
                    final long speed = current * 1000 / elapsedMillis;
                    final float progress = total > 0 ? (float) current / total : 0f;
                    handler.post(() -> callback.a(current, total, progress, speed));
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
