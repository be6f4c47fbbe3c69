package albetra.core;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;

import app.ui.ScreenRecorder;

/**
 * Records the screen from API 29 on as a foreground service, driven by the RECORDER_* actions of
 * RecordToggleListener and MainActivity; it records through ScreenRecorder and answers with local
 * broadcasts.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ScreenRecorderService extends Service {
    public ScreenRecorder recorder;

    @Override
    public void onCreate() {
        super.onCreate();
        // One recorder per service instance, kept across its start commands.
        recorder = new ScreenRecorder(this, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start comes through startForegroundService, so each one goes to the foreground.
        NotificationChannel channel = new NotificationChannel("RECORDER", "Screen recording", NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        // startForeground has to follow startForegroundService promptly or the system stops the
        // app. Id 1 is this service's notification.
        startForeground(1, new Notification.Builder(this, "RECORDER").setSmallIcon(R.drawable.ic_recording).build());
        // Only the three RECORDER_* actions do anything; any other action just leaves the service
        // in the foreground.
        switch (intent.getAction()) {
            case "RECORDER_START":
                // MainActivity starts the capture intent for request 107 and sends its result back
                // as RECORDER_PARSE_INTENT.
                send(new Intent("RECORDER_START_ACTIVITY").putExtra("RECORDER_DATA", recorder.projectionManager.createScreenCaptureIntent()));
                break;
            case "RECORDER_PARSE_INTENT":
                // A missing RECORDER_CODE reads as 0, which is RESULT_CANCELED.
                recorder.projection = recorder.projectionManager.getMediaProjection(intent.getIntExtra("RECORDER_CODE", 0), intent.getParcelableExtra("RECORDER_DATA"));
                // A refused capture gives no projection, and nothing is recorded.
                if (recorder.projection != null && recorder.record()) {
                    send(new Intent("RECORDER_STARTED"));
                } else {
                    // Stopping here lets onDestroy release the media recorder.
                    stopSelf();
                }
                break;
            case "RECORDER_STOP":
                try {
                    recorder.release();
                    // outputPath is read after release, so listeners get the path of the finished
                    // file.
                    send(new Intent("RECORDER_STOPPED").putExtra("RECORDER_DATA", recorder.outputPath));
                } catch (RuntimeException e) {
                    // If release fails, the service still stops but no RECORDER_STOPPED is sent.
                    e.printStackTrace();
                }
                stopSelf();
                break;
        }
        // The system does not restart the service after killing it; a new recording needs a new
        // RECORDER_START.
        return START_NOT_STICKY;
    }

    public void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // This runs on every stop of the service, including when no recording started.
        recorder.mediaRecorder.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
