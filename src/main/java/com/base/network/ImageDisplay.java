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

    /**
     * One request queue and one image loader serve every call: each queue starts cache and network
     * threads that run until it is stopped, and the loader's BitmapLruCache is shared.
     */
    private static RequestQueue sQueue;
    private static ImageLoader sImageLoader;

    private static synchronized RequestQueue getQueue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(NuoApplication.getAppContext());
        }
        return sQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(getQueue(), new BitmapLruCache());
        }
        return sImageLoader;
    }

    public static void loadImage(String url, final ImageCallback callback) {
        RequestQueue queue = getQueue();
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
     * Uses the shared image loader, so a bitmap cached by an earlier call is reused. The default
     * drawable shows while loading, and the error drawable shows on failure.
     */
    public static void displayImage(String url, ImageView imageView) {
        int defaultImage = R.drawable.image_default;
        int errorImage = R.drawable.pwd_error;
        ImageLoader loader = getImageLoader();
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
                defaultImage, errorImage);
        loader.get(url, listener);
    }

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception error);
    }
}
