package app.ui;

import android.content.pm.PackageManager;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import albetra.core.MainActivity;

/**
 * Popup of "image background": a picture from the files or from the camera.
 */
public class BackgroundMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public BackgroundMenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Items are told apart by their order in background_popup.xml: 0 files, 1 camera.
        // Without the permission it is asked for; the activity's permission callback goes on with
        // request 103 (files) or 105 (camera).
        if (item.getOrder() == 0) {
            // Checked on every click, since the user can revoke the permission in settings.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                activity.pickImage();
            } else {
                // The picker does not open here; the permission callback opens it under request
                // 103.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 103);
            }
        } else {
            // Any order other than 0 opens the camera, not just order 1.
            if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                activity.launchCamera();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 105);
            }
        }
        // Returning true marks the click as handled.
        return true;
    }
}
