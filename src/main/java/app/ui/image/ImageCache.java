/*
 * LRU bitmap cache keyed by name, whose size budget is counted in bytes; it serves as both the
 * loader's and the renderer's bitmap store.
 */
package app.ui.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import app.render.ImageRenderer;
import app.ui.loader.ImageLoadListener;

/**
 * Bitmaps by name, at most maxSize bytes in all.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoadListener, ImageRenderer {

    public ImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Each entry counts its pixel bytes, so maxSize is a byte budget: a 100x100 ARGB_8888
        // bitmap costs 40000.
        return value.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
