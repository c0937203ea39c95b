package com.base.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.velmetor.safes.R;
import com.velmetor.safes.monitor.NuoApplication;

public class ImageDisplay {

    public static void loadImage(String url, final ImageCallback callback) {
        RequestQueue queue = Volley.newRequestQueue(NuoApplication.getAppContext());
        // A width and height of 0 mean no downscaling, so the bitmap decodes at full size with
        // four bytes per pixel. A null callback ignores the result.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        queue.add(request);
    }

    /**
     * Each call builds a new request queue and a new BitmapLruCache, so no cached bitmap is shared
     * between calls. The default drawable shows while loading, and the error drawable shows on
     * failure.
     */
    public static void displayImage(String url, ImageView imageView) {
        RequestQueue queue = Volley.newRequestQueue(NuoApplication.getAppContext());
        int defaultImage = R.drawable.image_default;
        int errorImage = R.drawable.pwd_error;
        ImageLoader loader = new ImageLoader(queue, new BitmapLruCache());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                defaultImage, errorImage);
        loader.get(url, listener);
    }

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception error);
    }
}
