// Stand-in for the Glide image library's ImageView target (not served by any registry here).
package com.bumptech.glide.g.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class c {

    private final ImageView view;

    public c(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** Called on the main thread with the loaded bitmap. */
    protected void a(Bitmap resource) {
        view.setImageBitmap(resource);
    }

    /** Hands a loaded bitmap to a(), which subclasses override. */
    public void deliver(Bitmap resource) {
        a(resource);
    }
}
