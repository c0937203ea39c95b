/*
 * Loads icons for ImageViews in the background and caches them by path in a static map shared by
 * every loader. load shows a cached image or a type default at once; on a miss it records one
 * pending request per view and posts MSG_START_WORKER on the handler of the creating thread. The
 * worker thread loads each pending request whose holder is IDLE, marks it LOADED and posts
 * MSG_PROCESS_PENDING back. There processPending applies the results to the views and schedules
 * another pass if requests remain. pause stops both scheduling from load and result processing
 * until resume, and release also stops the worker and drops pending requests.
 */
package com.velmetor.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quaroza.baselib.utils.FileUtils;
import com.quaroza.baselib.utils.Logger;
import com.quaroza.baselib.utils.MediaTypeUtils;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.encrypt.StorageCryptUtil;

import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads thumbnails and icons for media files and apk packages on a worker
 * thread and caches them by path.
 */
public class FileIconLoader implements Handler.Callback {

    private final static String TAG = "FileIconLoader";
    private final static int MSG_START_WORKER = 1;
    private final static int MSG_PROCESS_PENDING = 2;
    /**
     * Static, so cached holders outlive any one loader, and clearCache on one loader empties it
     * for all of them.
     */
    private final static ConcurrentHashMap<String, IconHolder> CACHE = new ConcurrentHashMap<String, IconHolder>();

    /**
     * Keyed by view, so a newer request for the same view replaces the older one. The worker
     * thread reads it while the loader's thread edits it.
     */
    private final ConcurrentHashMap<ImageView, LoadRequest> pendingRequests = new ConcurrentHashMap<ImageView, LoadRequest>();

    private Context appContext;
    /**
     * Set when a MSG_START_WORKER is queued and cleared when it is handled, so several misses
     * before then send only one message.
     */
    private boolean scheduled = false;

    final Handler handler = new Handler(this);
    ThumbExtractThread worker;
    private boolean paused;

    public FileIconLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    private void reset() {
        paused = false;
        pendingRequests.clear();
    }


    /**
     * Returns true when the view has its final image: the cached one, the default icon for a load
     * that produced nothing, or its own for a type that nothing loads. On false the view shows the
     * default icon and the holder is left IDLE for the worker.
     */
    private boolean loadFromCache(ImageView imageView, String anchor, String type) {
        IconHolder iconHolder = CACHE.get(anchor);
        if (null == iconHolder) {
            iconHolder = IconHolder.create(type);
            // Types matching none of apk, image or video get no holder. Nothing can load for them,
            // so the view is left unchanged and counts as final.
            if (null == iconHolder) return true;
            CACHE.put(anchor, iconHolder);
        } else if (iconHolder.state == IconHolder.STATE_LOADED) {
            if (iconHolder.isEmpty()) {
                setDefaultIcon(imageView, type);
                return true;
            }

            if (iconHolder.applyTo(imageView)) {
                return true;
            }

            iconHolder.setValue(null);// The drawable is collected, reset
        }
        setDefaultIcon(imageView, type);
        iconHolder.state = IconHolder.STATE_IDLE;
        return false;
    }

    private void processPending() {
        // ConcurrentHashMap iterators allow removal while iterating, so each view whose image is
        // now final leaves the queue and views still missing stay queued.
        Iterator<ImageView> iterator = ((AbstractMap<ImageView, LoadRequest>) this.pendingRequests).keySet()
                .iterator();

        while (iterator.hasNext()) {
            ImageView key = iterator.next();
            LoadRequest request = this.pendingRequests.get(key);
            if (loadFromCache(key, request.path, request.type)) {
                iterator.remove();
            }
        }

        // Schedule a worker if anything is still in the queue
        if (!this.pendingRequests.isEmpty()) {
            this.scheduleWorker();
        }
    }

    private void scheduleWorker() {
        if (!this.scheduled) {
            this.scheduled = true;
            this.handler.sendEmptyMessage(MSG_START_WORKER);
        }
    }

    /**
     * Checks by substring in the order apk, video, image. pri_video gets the video icon, while
     * pri_image, image_hd and image_ori get the image icon, and any other type leaves the view
     * unchanged.
     */
    private void setDefaultIcon(ImageView imageView, String type) {
        if (type.contains(LoadTypes.TYPE_APK)) {
            imageView.setImageResource(R.drawable.image_default);
        } else if (type.contains(LoadTypes.TYPE_VIDEO)) {
            imageView.setImageResource(R.drawable.video_default);
        } else if (type.contains(LoadTypes.TYPE_IMAGE)) {
            imageView.setImageResource(R.drawable.image_default);
        }
    }

    public boolean load(ImageView imageView, String anchor, String type) {
        // An empty path returns false without touching the view or queueing anything.
        if (TextUtils.isEmpty(anchor)) return false;

        boolean found = loadFromCache(imageView, anchor, type);
        // A miss queues the request even while paused, and resume then schedules the worker for
        // it.
        if (!found) {
            pendingRequests.put(imageView, new LoadRequest(anchor, type));
            if (!paused) {
                scheduleWorker();
            }
        } else {
            // A hit drops any older request for this view, so processPending cannot later apply
            // another path's image to it.
            pendingRequests.remove(imageView);
        }
        return found;
    }

    public void pause() {
        this.paused = true;
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_START_WORKER:
                // Clearing the flag first lets later misses queue a new pass. The worker is
                // created and started lazily, once per loader until release.
                scheduled = false;
                if (this.worker == null) {
                    this.worker = new ThumbExtractThread();
                    this.worker.start();
                }
                this.worker.enqueue();
                break;
            case MSG_PROCESS_PENDING:
                // While paused, results stay in the cache and the requests stay queued. resume
                // schedules a new worker pass, which posts this message again.
                if (!this.paused) {
                    processPending();
                }
                break;
            default:
                return false;
        }

        return true;
    }

    public void clearCache() {
        CACHE.clear();
    }

    public void resume() {
        this.paused = false;
        if (!this.pendingRequests.isEmpty()) {
            this.scheduleWorker();
        }
    }


    /**
     * After release the worker is null, so a later load starts a new thread. reset also clears the
     * paused flag set just above.
     */
    public void release() {
        this.pause();
        if (this.worker != null) {
            this.worker.quit();
            this.worker = null;
        }
        this.reset();
    }

    /**
     * The path is both the cache key and the source to load, and the type picks the holder kind
     * and the loading branch.
     */
    private static class LoadRequest {

        public String path;
        public String type;

        public LoadRequest(String path, String type) {
            this.path = path;
            this.type = type;
        }
    }

    /**
     * Holds one cached result and its load state, moving IDLE to LOADING to LOADED. A null value
     * means the load produced nothing (isEmpty), while a soft reference that was cleared makes
     * applyTo return false.
     */
    private static abstract class IconHolder {

        public static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_LOADED = 2;

        /**
         * Matches by substring with apk first, so every image and video variant, including
         * pri_image and pri_video, gets a BitmapHolder. A null or unmatched type gets none.
         */
        public static IconHolder create(String type) {
            if (null == type) return null;
            if (type.contains(LoadTypes.TYPE_APK)) {
                return new DrawableHolder();
            } else if (type.contains(LoadTypes.TYPE_IMAGE)
                    || type.contains(LoadTypes.TYPE_VIDEO)) {
                return new BitmapHolder();
            }
            return null;
        }

        public abstract boolean isEmpty();

        public abstract void setValue(Object value);

        public abstract boolean applyTo(ImageView imageView);

        int state;
    }

    private static class BitmapHolder extends IconHolder {

        SoftReference<Bitmap> ref;

        private BitmapHolder() {
            super();
        }

        @Override
        public boolean isEmpty() {
            return null == ref;
        }

        @Override
        public void setValue(Object value) {
            ref = value == null ? null : new SoftReference<Bitmap>((Bitmap) value);
        }

        @Override
        public boolean applyTo(ImageView imageView) {
            // Callers check isEmpty first, since ref is null for an empty holder. False here means
            // the bitmap was garbage-collected.
            if (null == ref.get()) return false;
            imageView.setImageBitmap(ref.get());
            return true;
        }

    }

    private static class DrawableHolder extends IconHolder {

        SoftReference<Drawable> ref;

        private DrawableHolder() {
            super();
        }

        @Override
        public boolean isEmpty() {
            return null == ref;
        }

        @Override
        public void setValue(Object value) {
            ref = value == null ? null : new SoftReference<Drawable>((Drawable) value);
        }

        @Override
        public boolean applyTo(ImageView imageView) {
            // Same rule as the bitmap holder: call only when isEmpty is false.
            if (null == ref.get()) return false;
            imageView.setImageDrawable(ref.get());
            return true;
        }
    }

    /**
     * A worker thread with its own looper, where each message makes one pass over all pending
     * requests.
     */
    private class ThumbExtractThread extends HandlerThread implements Handler.Callback {

        private Handler handler;

        public ThumbExtractThread() {
            super(TAG);
        }

        public void enqueue() {
            if (handler == null) {
                // The handler is built on first use, after start, and getLooper waits until the
                // thread's looper is ready.
                this.handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(0);
        }

        @Override
        public boolean handleMessage(Message message) {
            // Only IDLE holders are loaded, and marking them LOADING first skips them on a repeat
            // pass. A request whose cache entry is gone is skipped.
            for (LoadRequest request : pendingRequests.values()) {
                IconHolder holder = CACHE.get(request.path);
                if (null == holder || holder.state != IconHolder.STATE_IDLE)
                    continue;

                holder.state = IconHolder.STATE_LOADING;
                if (null == request.type) {
                    holder.setValue(null);
                } else if (request.type.equals(LoadTypes.TYPE_APK)) {
                    try {
                        holder.setValue(appContext.getPackageManager()
                                .getPackageInfo(request.path, 0).applicationInfo
                                .loadIcon(appContext.getPackageManager()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (request.type.equals(LoadTypes.TYPE_VIDEO)) {
                    try {
                        // MINI_KIND asks the platform for its small video thumbnail. An exception
                        // leaves the value unchanged.
                        holder.setValue(ThumbnailUtils.createVideoThumbnail(request.path,
                                MediaStore.Video.Thumbnails.MINI_KIND));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (request.type.equals(LoadTypes.TYPE_IMAGE)) {
                    // Plain images decode compact and unrotated at the default thumbnail target.
                    holder.setValue(BitmapDecoder.decodeSized(
                            request.path, new BitmapDecoder.DecodeOptions(true, false)));
                } else if (request.type.equals(LoadTypes.TYPE_IMAGE_HD)) {
                    // HD images cap the sample size at 2 and apply rotation.
                    holder.setValue(BitmapDecoder.decodeSized(
                            request.path, new BitmapDecoder.DecodeOptions(false, true)));
                } else if (request.type.equals(LoadTypes.TYPE_IMAGE_ORI)) {
                    // Original images decode with sample size 1 and rotation.
                    BitmapDecoder.DecodeOptions options =
                            new BitmapDecoder.DecodeOptions(false, true);
                    options.fullSize = true;
                    holder.setValue(BitmapDecoder.decodeSized(request.path, options));
                } else if (request.type.equals(LoadTypes.TYPE_PRI_IMAGE)) {
                    // If decoding fails, the header is checked. A file still original is decoded
                    // directly and then passed to convertHeader; an encrypted one gets one more
                    // attempt.
                    Bitmap image = BitmapDecoder.decodeMaybeEncrypted(request.path,
                            new BitmapDecoder.DecodeOptions(true, false));
                    if (null == image) {
                        if (MediaTypeUtils.isNormalImage(request.path)) {
                            Logger.log("AsyncThumbExtractor", "Wrong States : getEncryptImage ,but now is original ,"
                                    + request.path + "," + FileUtils.readFileHeader(request.path));
                            image = BitmapDecoder.decodeSized(request.path,
                                    new BitmapDecoder.DecodeOptions(true, false));
                            StorageCryptUtil.convertHeader(request.path);
                        } else if (MediaTypeUtils.isEncryptedImage(request.path)) {
                            image = BitmapDecoder.decodeMaybeEncrypted(request.path,
                                    new BitmapDecoder.DecodeOptions(true, false));
                        }
                    }
                    holder.setValue(image);
                } else if (request.type.equals(LoadTypes.TYPE_PRI_VIDEO)) {
                    if (MediaTypeUtils.isEncryptedVideo(request.path)) {// Encrypted video
                        Bitmap videoThumbnail = null;
                        // A thumbnail is taken only when convertHeader succeeds, and convertHeader
                        // is called again afterwards on both paths. Otherwise the value stays
                        // empty.
                        if (StorageCryptUtil.convertHeader(request.path)) {
                            Logger.log("AsyncThumbExtractor", "Now is a normal video: " +
                                    FileUtils.readFileHeader(request.path));
                            videoThumbnail = ThumbnailUtils.createVideoThumbnail(request.path,
                                    MediaStore.Video.Thumbnails.MINI_KIND);
                            // When the platform thumbnail fails, a frame from
                            // MediaMetadataRetriever is tried before the second convertHeader
                            // call.
                            if (null == videoThumbnail) {
                                Logger.log("AsyncThumbExtractor", "final videoThumbnail == null : " +
                                        request.path + "," + FileUtils.readFileHeader(request.path));
                                videoThumbnail = BitmapDecoder.extractVideoFrame(request.path);
                                Logger.log("AsyncThumbExtractor", "try again videoThumbnail " +
                                        (null != videoThumbnail));
                                StorageCryptUtil.convertHeader(request.path);
                            } else {
                                StorageCryptUtil.convertHeader(request.path);
                            }
                        }
                        holder.setValue(videoThumbnail);
                    } else {// Origin video
                        // Unencrypted videos take the platform thumbnail directly.
                        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(request.path,
                                MediaStore.Video.Thumbnails.MINI_KIND);
                        holder.setValue(videoThumbnail);
                    }
                }

                // Putting the holder back keeps the result even if clearCache emptied the map
                // during the pass.
                holder.state = IconHolder.STATE_LOADED;
                CACHE.put(request.path, holder);
            }

            // One message per pass hands the results back to the loader's thread.
            FileIconLoader.this.handler.sendEmptyMessage(MSG_PROCESS_PENDING);

            return true;
        }

    }

}
