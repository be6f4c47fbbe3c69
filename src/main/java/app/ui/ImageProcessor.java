package app.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import albetra.core.AppExecutors;
import albetra.core.model.ImagePart;

import app.ui.image.ImageCache;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One drawing of the main image: the parts, the screen size and where to show it; ImageTask does
 * the work.
 */
public class ImageProcessor {
    public final AppExecutors executors;
    public final Handler handler;
    /**
     * Volatile because the drawing thread and the main thread both read it; once set, the drawn
     * picture is not shown.
     */
    public volatile boolean cancelled = false;
    public Listener listener;
    /**
     * Held weakly, so a drawing still pending does not keep the view or the context alive.
     */
    public WeakReference<ImageView> imageViewRef;
    public ImageCache cache;
    public List<ImagePart> parts;
    public WeakReference<Context> contextRef;
    public int width, height, orientation;

    public ImageProcessor(AppExecutors executors, Handler handler) {
        this.executors = executors;
        this.handler = handler;
    }

    public interface Listener {
        // изображение нарисовано и показано
        void onImageDrawn();
    }
}
