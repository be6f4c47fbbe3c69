package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Draws the processor's parts off the main thread, then on the main thread sets the picture on
 * the main image and tells the listener, unless the processor was cancelled.
 */
public class ImageTask implements Runnable {
    public final ImageProcessor processor;

    public ImageTask(ImageProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        final ImageProcessor p = processor;
        Context context = p.contextRef.get();
        // Checked before drawing, so a cancelled drawing or a context already gone costs no work.
        if (p.cancelled || context == null) return;
        final Bitmap bitmap = ActionHelper.createAvatarBitmap(context, p.parts, p.width, p.height, p.orientation, p.cache);
        p.handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, since cancel can come while the bitmap is
                // drawn; a null bitmap or view still notifies the listener.
                if (p.cancelled) return;
                ImageView imageView = p.imageViewRef.get();
                if (imageView != null && bitmap != null) imageView.setImageBitmap(bitmap);
                if (p.listener != null) p.listener.onImageDrawn();
            }
        });
    }
}
