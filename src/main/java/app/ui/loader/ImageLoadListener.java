package app.ui.loader;

import android.graphics.Bitmap;

/**
 * Where ImageLoadTask finds and leaves the thumbnails it loads.
 */
public interface ImageLoadListener {
    /**
     * A null return means not cached; ImageLoadTask then tries the shared cache and loads the
     * image.
     */
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
