package app.render;

import android.content.Context;
import android.widget.ImageView;

import albetra.core.AppExecutors;
import albetra.core.model.ImagePart;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A saved slot's thumbnail to draw: its parts, where to put it, and the cache key; LoadRunnable
 * does the work.
 */
public class ImageLoadTask {
    public final Context context;
    public final AppExecutors executors;
    /**
     * Weak, so a pending load does not keep a reused row's view or a closed screen alive.
     */
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<Context> contextRef;
    public ImageRenderer renderer;
    public List<ImagePart> parts;
    public String cacheKey;
    /**
     * Volatile because it is read on the worker thread and again in the main-thread update.
     */
    public volatile boolean cancelled = false;

    public ImageLoadTask(Context context, AppExecutors executors) {
        this.context = context;
        this.executors = executors;
    }
}
