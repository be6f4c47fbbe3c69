/*
 * Background HandlerThread for image requests. Once its looper is ready it creates requestHandler
 * on it, and it keeps responseHandler, the shared cache and the target size for answering those
 * requests.
 */
package app.ui.image;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Thread for loading images; its requests are answered on responseHandler.
 */
public class ImageLoader<T> extends HandlerThread {
    public final Context context;
    public final Handler responseHandler;
    public final ImageCache cache;
    public final int width, height;
    public Handler requestHandler;
    public Listener<T> listener;

    public ImageLoader(Context context, Handler responseHandler, ImageCache cache, int width, int height) {
        super("ImageLoader");
        this.context = context;
        this.responseHandler = responseHandler;
        this.cache = cache;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onLooperPrepared() {
        // requestHandler stays null until the thread has started and prepared its looper, so
        // requests can only be queued after that.
        requestHandler = new Handler(getLooper());
    }

    // отмена ещё не выполненных запросов
    public void clearQueue() {
        // The null check makes this a no-op before the looper exists.
        if (requestHandler != null) requestHandler.removeCallbacksAndMessages(null);
    }

    public interface Listener<T> {
    }
}
