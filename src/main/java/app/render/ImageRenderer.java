package app.render;

import android.graphics.Bitmap;

/**
 * Where LoadRunnable finds and leaves the drawn slot thumbnails, by cache key.
 */
public interface ImageRenderer {
    /**
     * Null means not cached; LoadRunnable then draws the thumbnail and puts it here.
     */
    Bitmap getBitmap(String key);

    void putBitmap(String key, Bitmap bitmap);
}
