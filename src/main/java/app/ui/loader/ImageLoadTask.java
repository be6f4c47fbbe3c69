/*
 * Sets one named part image on an ImageView. A hit in the given thumbnail store or the shared
 * cache is set at once. Otherwise the shared executor decodes the image, optionally trims it, and
 * posts back to the main handler, which fills both caches and sets the image if the load is still
 * wanted.
 */
package app.ui.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import albetra.core.App;

import app.ui.ActionHelper;
import app.ui.image.ImageCache;

import java.lang.ref.WeakReference;

/**
 * Loads one part's thumbnail off the main thread and sets it on the row's image unless cancelled.
 */
public class ImageLoadTask {
    public final Context context;
    // общий кэш приложения (переживает пересоздание активности)
    public final ImageCache cache;
    public WeakReference<ImageView> targetRef;
    public volatile boolean cancelled = false;

    public ImageLoadTask(Context context, ImageCache cache) {
        this.context = context;
        this.cache = cache;
    }

    // whole - картинка целиком (фон и превью), иначе без прозрачных краёв
    public void load(final String name, ImageView imageView, final ImageLoadListener thumbnailCache, final boolean whole,
                     final int width, final int height) {
        // A weak reference, so a queued load does not keep the view alive.
        targetRef = new WeakReference<>(imageView);
        Bitmap bitmap = thumbnailCache.getBitmap(name);
        if (bitmap == null) bitmap = cache.get(name);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Read before queuing, so the worker gets the orientation without touching the view.
        final int orientation = imageView.getResources().getConfiguration().orientation;
        App.executors.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) return;
                Bitmap result = ActionHelper.loadPartBitmap(context, name, width, height, orientation, true, true);
                // A failed decode leaves the view as it was and caches nothing.
                if (result == null) return;
                final Bitmap thumbnail = whole ? result : ActionHelper.trimBitmap(result);
                App.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both caches are filled even when the task was cancelled or the view is
                        // gone, so a later load of the same name is a hit.
                        cache.put(name, thumbnail);
                        thumbnailCache.putBitmap(name, thumbnail);
                        ImageView target = targetRef.get();
                        if (!cancelled && target != null) target.setImageBitmap(thumbnail);
                    }
                });
            }
        });
    }
}
