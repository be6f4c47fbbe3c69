package app.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import albetra.core.MainActivity;

import app.ui.ActionHelper;

/**
 * Draws the slot's parts into its thumbnail (or takes it from the renderer's cache) and sets it
 * on the slot's image on the main thread unless the task was cancelled.
 */
public class LoadRunnable implements Runnable {
    public final ImageLoadTask task;

    public LoadRunnable(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final ImageLoadTask t = task;
        Context context = t.contextRef.get();
        // Checked before the costly draw; a cancel that comes later is caught again on the main
        // thread.
        if (t.cancelled || context == null) return;
        Bitmap bitmap = t.renderer.getBitmap(t.cacheKey);
        if (bitmap == null) {
            // слоты в сетке из двух столбцов
            bitmap = ActionHelper.createAvatarBitmap(context, t.parts, MainActivity.screenWidth / 2,
                    MainActivity.screenHeight / 2, MainActivity.orientation);
            // Drawing ran out of memory, so the slot keeps its old image.
            if (bitmap == null) return;
            t.renderer.putBitmap(t.cacheKey, bitmap);
        }
        final Bitmap result = bitmap;
        // Views may only be touched on the main thread.
        new Handler(t.context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = t.imageViewRef.get();
                // If cancelled after drawing, or if the view is gone, the bitmap stays cached but
                // is not shown.
                if (!t.cancelled && imageView != null) imageView.setImageBitmap(result);
            }
        });
    }
}
