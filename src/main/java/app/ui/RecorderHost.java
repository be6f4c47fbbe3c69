package app.ui;

import albetra.core.MainActivity;

/**
 * The ScreenRecorder callback: holds the activity whose record button and video preview it updates.
 */
public class RecorderHost implements ScreenRecorder.RecorderCallback {
    /**
     * Held strongly, for as long as the recorder keeps this callback.
     */
    public final MainActivity activity;

    public RecorderHost(MainActivity activity) {
        this.activity = activity;
    }
}
