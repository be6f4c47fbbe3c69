package app.ui;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Stops the rays' rotation and releases the sound when the "bought" dialog goes.
 */
public class BoughtDismissListener implements DialogInterface.OnDismissListener {
    public final View view;
    public final MediaPlayer mediaPlayer;

    public BoughtDismissListener(View view, MediaPlayer mediaPlayer) {
        this.view = view;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends the rays' rotation animation when the dialog goes.
        view.clearAnimation();
        // No sound is made when sounds are off.
        if (mediaPlayer != null) {
            // A released player cannot be used again; each dialog needs its own.
            mediaPlayer.release();
        }
    }
}
