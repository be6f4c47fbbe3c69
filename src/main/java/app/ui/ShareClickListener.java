package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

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
        Bitmap bitmap = ActionHelper.createAvatarBitmap(activity, activity.layers, MainActivity.screenWidth,
                MainActivity.screenHeight, MainActivity.orientation);
        if (bitmap == null) {
            Toast.makeText(activity, R.string.error_save_file, Toast.LENGTH_LONG).show();
            return;
        }
        File cacheDir = new File(activity.getCacheDir(), "shared");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The same name is reused, so each share overwrites the previous picture.
        File output = new File(cacheDir, "shared_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Uri imageUri = FileProvider.getUriForFile(activity, "albetra.celebrities_famous_person_star_new.avatarsmaker.provider", output);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), activity.getString(R.string.application_id)));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(shareIntent);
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
