/*
 * Starts saving the recorded video when clicked. From Android 10 (API 29) on, it opens the folder
 * picker with request code 108 and saves nothing itself. Below that, it saves straight away when
 * write storage permission is held and otherwise requests it with code 102.
 */
package app.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import albetra.core.MainActivity;

public class StorageAccessListener implements View.OnClickListener {
    public final MainActivity activity;

    public StorageAccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // The persistable flag allows the granted folder access to be made persistent.
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            activity.startActivityForResult(intent, 108);
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ActionHelper.saveVideo(activity, activity.videoPath);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        102);
            }
        }
    }
}
