/*
 * Runs screen recordings through one MediaRecorder that is created once and reset after each use,
 * so record() can configure it again for the next file. start() switches the record button to its
 * recording icon and blink animation only when record() reports success. stop() calls release()
 * and then, unless the activity is finishing, restores the button and opens a preview of the file.
 * Teardown drops the projection, so each new recording has to obtain one again.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import albetra.celebrities_famous_person_star_new.avatarsmaker.R;
import albetra.core.MainActivity;

import outline.support.common.helpers.ViewHelpers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the screen into an MP4 in the app cache through MediaProjection and MediaRecorder; needs
 * API 21 or newer. ScreenRecorderService records through record() and release() as well.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecorder {
    public Context context;
    public MediaProjectionManager projectionManager;
    /**
     * start() calls record() only when this is non-null; release() and a failed record() set it
     * back to null.
     */
    public MediaProjection projection;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    public DisplayMetrics displayMetrics;
    public Surface surface;
    /**
     * Path of the current or last recording; stop() hands it to the video preview.
     */
    public String outputPath;
    /**
     * start() and stop() cast this to RecorderHost to reach the activity, so it must be one.
     */
    public RecorderCallback callback;
    /**
     * Set true after mediaRecorder.start() and false only in release().
     */
    public boolean recording = false;

    /**
     * context must be an Activity, since start() casts it to launch the permission request.
     */
    public ScreenRecorder(Context context, RecorderCallback callback) {
        mediaRecorder = new MediaRecorder();
        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        this.context = context;
        this.callback = callback;
    }

    public interface RecorderCallback {

    }

    public void start() {
        // Without a projection, this only requests screen capture permission with request code 107
        // and returns; start has to be called again once a projection exists.
        if (projection == null) {
            try {
                ((Activity) context).startActivityForResult(projectionManager.createScreenCaptureIntent(), 107);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.error_screen_record, Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Only a successful record() switches the button to the recording icon and starts it
        // blinking; on failure the button is left as it was.
        if (record()) {
            ViewHelpers.setIcon(
                    ((RecorderHost) callback).activity,
                    ((RecorderHost) callback).activity.getResources(),
                    R.drawable.ic_recording,
                    ((RecorderHost) callback).activity.screenRecordButton
            );
            ((RecorderHost) callback).activity.screenRecordButton.startAnimation(((RecorderHost) callback).activity.blinkAnimation);
        }
    }

    /**
     * Prepares the recorder into a new file and mirrors the screen into it through the projection;
     * returns whether recording started.
     */
    public boolean record() {
        boolean prepared = false;
        // Recordings go into a video subfolder of the app cache; mkdir creates just that one
        // level, which is enough because getCacheDir returns an existing directory.
        String dirPath = ViewHelpers.appendPath(new StringBuilder().append(context.getCacheDir()), File.separator, "video");
        File file = new File(dirPath);
        boolean dirReady = file.exists() || file.mkdir();
        if (dirReady) {
            // Names follow video_name plus month-day_hour-minute-second, so two recordings started
            // in the same second get the same path.
            String videoName = context.getString(R.string.video_name) + "_" + new SimpleDateFormat("MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".mp4";
            outputPath = ViewHelpers.joinPath(dirPath, File.separator, videoName);
            prepared = true;
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            try {
                // MediaRecorder needs this order: source before output format, format before
                // encoder and size, and prepare before getSurface.
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 1536 * 1000 = 1,536,000 bits per second, at 60 frames per second and the full
                // screen size.
                mediaRecorder.setVideoEncodingBitRate(1536 * 1000);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setVideoSize(width, height);
                mediaRecorder.setVideoFrameRate(60);
                mediaRecorder.setOutputFile(outputPath);
                mediaRecorder.prepare();
                surface = mediaRecorder.getSurface();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                prepared = false;
            }
        } else {
            Toast.makeText(context, R.string.error_screen_record, Toast.LENGTH_LONG).show();
        }
        if (prepared) {
            int screenDensity = displayMetrics.densityDpi;
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // The virtual display matches the screen size and density, so it mirrors the screen
            // one to one into the recorder surface. Android 14 captures only with a callback
            // registered.
            projection.registerCallback(new MediaProjection.Callback() {
            }, null);
            virtualDisplay = projection.createVirtualDisplay(ScreenRecorder.class.getSimpleName(),
                    screenWidth, screenHeight, screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surface, null, null);
            // The recorder starts only after the virtual display is feeding its surface.
            mediaRecorder.start();
            recording = true;
        } else {
            // On failure the recorder is reset and the projection is stopped and cleared, so the
            // next start() asks for permission again.
            if (mediaRecorder != null) {
                mediaRecorder.reset();
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (projection != null) {
                projection.stop();
                projection = null;
            }
        }
        return prepared;
    }

    public void stop() {
        try {
            release();
            final String currentPath = outputPath;
            // The button and preview are skipped while the activity is finishing; any
            // RuntimeException here is only logged.
            if (!((RecorderHost) callback).activity.isFinishing()) {
                ((RecorderHost) callback).activity.screenRecordButton.setImageDrawable(VectorDrawableCompat.create(((RecorderHost) callback).activity.getResources(), R.drawable.ic_start_record, ((RecorderHost) callback).activity.getTheme()));
                ((RecorderHost) callback).activity.screenRecordButton.clearAnimation();
                MainActivity.showVideoPreview(((RecorderHost) callback).activity, currentPath);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // The teardown of stop() without the UI; ScreenRecorderService calls it too.
    public void release() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // A stop before the recorder got any frame throws; the rest is released all the same.
                e.printStackTrace();
            }
            // reset() returns the recorder to its initial state so record() can configure it anew.
            mediaRecorder.reset();
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (projection != null) {
            projection.stop();
            // Clearing the projection makes the next start() request capture permission again.
            projection = null;
        }
        recording = false;
    }
}
