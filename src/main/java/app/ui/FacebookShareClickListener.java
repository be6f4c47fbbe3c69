/*
 * Shares the file at the activity's videoPath, which is read at tap time and not when the listener
 * is built, to the app whose package name is passed to ActionHelper.shareToApp.
 */
package app.ui;

import android.view.View;

import albetra.core.MainActivity;

public class FacebookShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FacebookShareClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        ActionHelper.shareToApp(activity, activity.videoPath, "com.facebook.katana");
    }
}
