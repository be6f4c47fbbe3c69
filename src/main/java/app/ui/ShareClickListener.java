/*
 * Renders the current layers into one bitmap, writes it as a PNG into the shared folder of the
 * cache directory, and passes that file to ActionHelper.shareFile with the image/png type. If
 * rendering fails, a toast is shown and nothing is written.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the current avatar as a PNG through FileProvider, the way ShareVideoListener shares the
 * video.
 */
public class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bitmap is drawn again from activity.layers at the stored screen width, height and
        // orientation, not taken from the main image.
        Bitmap bitmap = ActionHelper.createAvatarBitmap(activity, activity.layers, MainActivity.screenWidth,
                MainActivity.screenHeight, MainActivity.orientation);
        if (bitmap == null) {
            Toast.makeText(activity, R.string.error_save_file, Toast.LENGTH_LONG).show();
            return;
        }
        File cacheDir = new File(activity.getCacheDir(), "shared");
        // mkdirs also creates missing parents; its result is not checked, so a failure shows up as
        // an IOException when the stream opens.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The same name is reused, so each share overwrites the previous picture.
        File output = new File(cacheDir, "shared_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            // The quality value has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ActionHelper.shareFile(activity, output, "image/png", null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
