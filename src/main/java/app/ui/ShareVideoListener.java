/*
 * Shares the recorded video through an ACTION_SEND intent. It first copies the file at
 * activity.videoPath to shared/shared_files.mp4 in the app cache. It then exposes that copy
 * through a FileProvider content URI, grants the receiving app read permission, and attaches a
 * share text built from string resources. Every share writes over the same copy.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareVideoListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareVideoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File input = new File(activity.videoPath);
        File cacheDir = new File(activity.getCacheDir(), "shared");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File output = new File(cacheDir, "shared_files.mp4");
        FileOutputStream out = null;
        InputStream in = null;
        try {
            output.createNewFile();
            out = new FileOutputStream(output);
            in = new FileInputStream(input);
            // Copies in 1 KB chunks; read returns -1 at the end, so a 2,500-byte file is read as
            // 1,024, 1,024 and 452 bytes and then the loop stops.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // The authority string must match the provider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri videoUri = FileProvider.getUriForFile(activity, "albetra.celebrities_famous_person_star_new.avatarsmaker.provider", output);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text, activity.getString(R.string.app_tag), activity.getString(R.string.developer_tag), activity.getString(R.string.application_id)));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(shareIntent);
        } catch (IOException e) {
            // On an I/O error it is only logged and no share is started; the finally block still
            // closes both streams.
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
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
