/*
 * Starts or stops screen recording on each click. From Android 10 (API 29) on, it sends start and
 * stop actions to ScreenRecorderService as a foreground service and reads the state from
 * activity.isRecording. On older versions it drives the activity's own ScreenRecorder and reads
 * recorder.recording. Before any start, a visible share view is hidden and the parts layout is
 * shown.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import albetra.core.MainActivity;
import albetra.core.ScreenRecorderService;

public class RecordToggleListener implements View.OnClickListener {
    public final MainActivity activity;
    public RecordToggleListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!activity.isRecording) {
                if (activity.shareView.getVisibility() == View.VISIBLE) {
                    activity.shareView.setVisibility(View.GONE);
                    activity.partsLayout.setVisibility(View.VISIBLE);
                }
                Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                // Stopping is sent through startForegroundService as well; only the action string
                // tells the two requests apart.
                serviceIntent.setAction("RECORDER_START");
                ContextCompat.startForegroundService(activity, serviceIntent);
            } else {
                Intent serviceIntent = new Intent(activity, ScreenRecorderService.class);
                serviceIntent.setAction("RECORDER_STOP");
                ContextCompat.startForegroundService(activity, serviceIntent);
            }
        } else {
            if (!activity.recorder.recording) {
                if (activity.shareView.getVisibility() == View.VISIBLE) {
                    activity.shareView.setVisibility(View.GONE);
                    activity.partsLayout.setVisibility(View.VISIBLE);
                }
                activity.recorder.start();
            } else {
                activity.recorder.stop();
            }
        }
    }
}
