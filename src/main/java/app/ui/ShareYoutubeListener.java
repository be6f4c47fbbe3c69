/*
 * Passes the recorded video path and one fixed package name to ActionHelper.shareToApp on each
 * click; the clicked view itself is not used.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class ShareYoutubeListener implements View.OnClickListener {
    public final MainActivity activity;
    public ShareYoutubeListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ActionHelper.shareToApp(activity, activity.videoPath, "com.google.android.youtube");
    }
}
