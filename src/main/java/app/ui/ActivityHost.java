package app.ui;

import albetra.core.MainActivity;

/**
 * The gallery adapter's listener; its slot listeners reach the activity through it.
 */
public class ActivityHost implements SavedImagesAdapter.SavedImagesListener {
    public final MainActivity activity;

    /**
     * Set once; the host never changes activity.
     */
    public ActivityHost(MainActivity activity) {
        this.activity = activity;
    }
}
