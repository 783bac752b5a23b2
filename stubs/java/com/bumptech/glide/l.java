// Stand-in for the Glide image library's request manager and request (not served by any registry here);
// loads through OkHttp and decodes with the platform's BitmapFactory.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.g.b.c;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One object serves as request manager and request: a(url) picks the image, b(target) loads it.
 */
public class l {

    private static final OkHttpClient client = new OkHttpClient();

    private String url;
    private int placeholderResId;
    private boolean centerCrop;

    /**
     * The fragment is ignored, so loads are not cancelled with it as in Glide.
     */
    public static l a(Fragment fragment) {
        return new l();
    }

    public l a(String url) {
        this.url = url;
        return this;
    }

    /** As a bitmap (the only kind loaded here). */
    public l j() {
        return this;
    }

    public l d(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public l f() {
        centerCrop = true;
        return this;
    }

    /**
     * Shows the placeholder at once, then loads the URL off the main thread and hands the bitmap
     * to the target on the main thread. On failure the placeholder stays.
     */
    public void b(final c target) {
        ImageView view = target.getView();
        if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        if (centerCrop) {
            // Sets the view's scale type instead of cropping the bitmap as Glide does.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        return;
                    }
                    byte[] bytes = answer.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        handler.post(() -> target.deliver(bitmap));
                    }
                }
            }
        });
    }
}
