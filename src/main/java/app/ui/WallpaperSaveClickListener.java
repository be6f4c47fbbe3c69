/*
 * Renders the current avatar at screen size into the cache file wallpaper.png, then builds a
 * request from that file's Uri and starts it with the activity. Any failing step shows the
 * wallpaper_was_not_set toast and stops. The steps that can fail are creating the file, rendering,
 * which may give null, and writing the PNG, which may throw.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperSaveClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public WallpaperSaveClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final File file = new File(activity.getCacheDir(), "wallpaper.png");
        // An existing file is reused; the PNG written below overwrites it.
        if (!file.exists()) {
            boolean success;
            try {
                success = file.createNewFile();
            } catch (final IOException e) {
                success = false;
                e.printStackTrace();
            }

            if (!success) {
                Toast.makeText(activity.getApplicationContext(), R.string.wallpaper_was_not_set, Toast.LENGTH_LONG)
                        .show();
                return;
            }
        }

        // Renders from the current layers with the stored screen width, height and orientation.
        // The result may be null, which the check below reports.
        final Bitmap result = ActionHelper.createAvatarBitmap(activity, activity.layers,
                MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.orientation);
        if (result == null) {
            Toast.makeText(activity, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 has no effect here.
                result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (final IOException | NullPointerException e) {
                e.printStackTrace();
                // Without the rendered file there is nothing to crop.
                Toast.makeText(activity, R.string.wallpaper_was_not_set, Toast.LENGTH_LONG).show();
                return;
            } finally {
                // The finally block flushes and closes the stream even on the early return above.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            final d.d.a.a.e_2 cropRequest = d.b.b.d.a_2.a(Uri.fromFile(file));
            cropRequest.a(16, 9);
            // Both arguments get the same value: the screen width in portrait, otherwise the
            // screen height.
            cropRequest.b((MainActivity.orientation == Configuration.ORIENTATION_PORTRAIT) ? MainActivity.screenWidth : MainActivity.screenHeight,
                    (MainActivity.orientation == Configuration.ORIENTATION_PORTRAIT) ? MainActivity.screenWidth : MainActivity.screenHeight);
            cropRequest.c(activity);
            return;
        }

    }
}
